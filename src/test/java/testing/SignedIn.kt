package testing

import androidx.lifecycle.SavedStateHandle
import backend.Backend
import com.brivorio.base.net.AuthInterceptor
import com.brivorio.base.net.Status
import com.brivorio.portal.data.net.LoginRsp
import com.brivorio.portal.data.net.UserInfoRsp
import com.brivorio.portal.fragment.MeViewModel
import com.brivorio.portal.login.viewmodel.RegisterViewModel

/** The demo account signed in as LoginActivity leaves it, with its details as MeFragment loads them. */
object SignedIn {

    fun userInfo(login: LoginRsp = TestHost.logIn()): UserInfoRsp {
        TestHost.store(login)
        AuthInterceptor.clearDirtyCache()
        val vm = MeViewModel(SavedStateHandle())
        // await attaches its observer before getUserInfo runs, so the answer cannot be missed.
        // data!! fails if the answer has no data.
        return TestHost.await(vm.userInfoLiveData) { vm.getUserInfo() }.data!!
    }

    /** a new account, registered as the register screen does (RegisterViewModel), then signed in the same way */
    fun newAccount(backend: Backend, name: String = "newbie", phone: String = "13900000001"): UserInfoRsp {
        val vm = RegisterViewModel(SavedStateHandle()).apply { agree = true; smsRequest.phone = phone }
        vm.getSmsCode()
        // The code is known only to the backend, so this waits until the backend has stored one
        // for this phone.
        TestHost.until { backend.sentCode(phone) != null }
        vm.cancelTimer()
        vm.registerRequest.apply { userName = name; phoneNo = phone; checkCode = backend.sentCode(phone)!! }
        // Only a SUCCESS answer ends the wait, so an error runs into the 10 s timeout. With this
        // backend, a name that is already taken never succeeds.
        TestHost.await(vm.registerLiveData, { it.status == Status.SUCCESS }) { vm.register("Newbie@2026", "Newbie@2026") }
        // The password must be the same one passed to register above.
        return userInfo(TestHost.logIn(name, "Newbie@2026"))
    }
}

package testing

import androidx.lifecycle.SavedStateHandle
import com.brivorio.base.net.AuthInterceptor
import com.brivorio.portal.data.net.UserInfoRsp
import com.brivorio.portal.fragment.MeViewModel

/** The demo account signed in as LoginActivity leaves it, with its details as MeFragment loads them. */
object SignedIn {

    fun userInfo(): UserInfoRsp {
        TestHost.store(TestHost.logIn())
        AuthInterceptor.clearDirtyCache()
        val vm = MeViewModel(SavedStateHandle())
        return TestHost.await(vm.userInfoLiveData) { vm.getUserInfo() }.data!!
    }
}

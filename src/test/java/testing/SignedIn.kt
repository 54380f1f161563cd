package testing

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import app.util3.CryptoUtil
import app.util3.PreferenceHelper
import com.brivorio.base.net.AuthInterceptor
import com.brivorio.portal.data.net.UserInfoRsp
import com.brivorio.portal.fragment.MeViewModel
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** The demo account signed in as LoginActivity leaves it, with its details as MeFragment loads them. */
object SignedIn {

    fun userInfo(): UserInfoRsp {
        val rsp = TestHost.logIn()
        PreferenceHelper.getDefault().preferences.edit()
            .putString("Auth", CryptoUtil.encrypt(rsp.Auth)).putString("RefreshToken", CryptoUtil.encrypt(rsp.RefreshToken))
            .putString("Authorization", CryptoUtil.encrypt(rsp.Authorization)).putString("userId", rsp.userId).commit()
        AuthInterceptor.clearDirtyCache()
        val vm = MeViewModel(SavedStateHandle())
        return TestHost.await(vm.userInfoLiveData) { vm.getUserInfo() }.data!!
    }

    /** runs the main looper until [done] holds, for at most 10 s */
    fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}

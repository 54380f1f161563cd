package testing

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import app.util3.CryptoUtil
import app.util3.PreferenceHelper
import backend.Backend
import com.brivorio.base.constant.MetaDataConstant
import com.brivorio.base.net.AuthInterceptor
import com.brivorio.base.net.Resource
import com.brivorio.base.net.Status
import com.brivorio.portal.R
import com.brivorio.portal.data.net.LoginRsp
import com.brivorio.portal.login.viewmodel.LoginViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/**
 * The app's host in tests: the stand-in backend up on the manifest's ports.
 */
object TestHost {

    fun start(): Backend {
        AuthInterceptor.clearDirtyCache()
        // Null URLs are skipped and shared ports get a single server. Creating the server fails if
        // a backend from an earlier run still holds a port.
        return Backend.start(
            MetaDataConstant.baseUrl, MetaDataConstant.authUrl, MetaDataConstant.consoleUrl, MetaDataConstant.marketUrl
        )
    }

    /** logs in as the app does (LoginViewModel) and returns its answer, SUCCESS or ERROR */
    fun logInAnswer(name: String = "demo", password: String = "Demo@2026"): Resource<LoginRsp> {
        val vm = LoginViewModel(SavedStateHandle()).apply { agree = true; updateName(name); updatePassword(password) }
        // Waits past LOADING only, so both a SUCCESS and an ERROR answer are returned.
        return await(vm.loginLiveData, { it.status != Status.LOADING }) { vm.login() }
    }

    /** logs in as the app does (LoginViewModel) and returns the server's answer */
    fun logIn(name: String = "demo", password: String = "Demo@2026"): LoginRsp =
        logInAnswer(name, password).also { assertEquals(it.message, Status.SUCCESS, it.status) }.data!!

    /** taps the send-SMS-code button, waits until the code to [phone] is sent and the button counts down, returns it */
    fun sendSmsCode(activity: Activity, backend: Backend, phone: String): String {
        val send = activity.findViewById<TextView>(R.id.tv_send_sms)
        send.performClick()
        // Both conditions must hold: the code has been sent, and the button text is all digits,
        // meaning the countdown has started.
        until { backend.sentCode(phone) != null && send.text.matches(Regex("\\d+")) }
        return backend.sentCode(phone)!!
    }

    /** stores a login as LoginActivity does: the tokens encrypted, the user id plain */
    fun store(rsp: LoginRsp) {
        // commit writes before returning, unlike apply, so the very next read sees the stored
        // login.
        PreferenceHelper.getDefault().preferences.edit()
            .putString("Auth", CryptoUtil.encrypt(rsp.Auth)).putString("RefreshToken", CryptoUtil.encrypt(rsp.RefreshToken))
            .putString("Authorization", CryptoUtil.encrypt(rsp.Authorization)).putString("userId", rsp.userId).commit()
    }

    /** runs the main looper until [done] holds, for at most 10 s */
    fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            // The clock is only checked while done() is false, so a condition that already holds
            // never times out.
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            // idle() runs only main-looper work. The sleep gives background threads such as
            // network calls time to post their results.
            Thread.sleep(10)
        }
    }

    /** runs the main looper until [live] takes a new value that meets [until], for at most 10 s */
    fun <T> await(live: LiveData<T>, until: (T) -> Boolean = { true }, action: () -> Unit): T {
        val seen = ArrayList<T>()
        val observer = androidx.lifecycle.Observer<T> { seen.add(it) }
        // observeForever delivers any value already held straight away. The clear below drops it,
        // so only values set after action count.
        live.observeForever(observer)
        seen.clear()
        action()
        val end = System.currentTimeMillis() + 10_000
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                // Returns the first matching value in the order seen. Earlier values that do not
                // match are passed over.
                seen.firstOrNull(until)?.let { return it }
                Thread.sleep(10)
            }
            // Lists every value seen, so an ERROR or a stuck LOADING shows in the failure.
            throw AssertionError("no matching value, saw $seen")
        } finally {
            // The finally block removes the observer on return or timeout alike, so observers do
            // not pile up on a shared LiveData.
            live.removeObserver(observer)
        }
    }
}

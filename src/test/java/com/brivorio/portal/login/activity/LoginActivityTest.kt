/*
 * Tests for the login screen. setUp gives each test a fresh backend and a fully set up
 * LoginActivity that the helpers act on through its binding. The tests cover the button enabling
 * once both fields are filled, the policy dialog before a first login, encrypted token storage and
 * the flags left for other screens, slide verification after repeated failures driven by synthetic
 * touches, and the links to the agreement, forgot-password and registration screens.
 */
package com.brivorio.portal.login.activity

import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import app.util3.CryptoUtil
import app.util3.PreferenceHelper
import backend.Backend
import com.brivorio.base.webview.WebViewActivity
import com.brivorio.portal.R
import com.brivorio.portal.fragment.CloudMarketFragment
import com.brivorio.portal.fragment.MeFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.TestHost
import testing.TestHost.until

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private lateinit var backend: Backend
    /**
     * JUnit creates a new test instance per test, so each test gets its own activity from setUp.
     */
    private lateinit var activity: LoginActivity

    @Before
    fun setUp() {
        backend = TestHost.start()
        activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = backend.stop()

    private fun fill(name: String, password: String) {
        activity.binding.etName.setText(name)
        activity.binding.etPassword.setText(password)
    }

    /**
     * Toasts are cleared before the click, so a wait for a non-null toast sees only this attempt's
     * message.
     */
    private fun login(password: String) {
        activity.binding.etPassword.setText(password)
        ShadowToast.reset()
        activity.binding.btnLogin.performClick()
    }

    /**
     * After this tap, a login click goes straight to the request, as the second test relies on,
     * instead of showing the policy dialog that the first test sees.
     */
    private fun agree() {
        activity.binding.ivAgreement.performClick()
    }

    @Test
    fun logInAfterAgreeingStoresTokensEncryptedAndCloses() {
        activity.binding.etName.setText("demo")
        // The button stays disabled with only a name and becomes enabled once a password is typed
        // too.
        assertFalse(activity.binding.btnLogin.isEnabled)
        activity.binding.etPassword.setText("Demo@2026")
        assertTrue(activity.binding.btnLogin.isEnabled)

        // The first click, before agreeing, shows the policy dialog. Tapping agree closes it, and
        // only the next click logs in.
        activity.binding.btnLogin.performClick()
        val policy = ShadowDialog.getLatestDialog()
        assertTrue(policy.isShowing)
        policy.findViewById<View>(R.id.btn_agree).performClick()
        assertFalse(policy.isShowing)

        activity.binding.btnLogin.performClick()
        until { activity.isFinishing }

        val prefs = PreferenceHelper.getDefault().preferences
        // Both tokens are stored encrypted. Decrypting must give a non-empty value, and the ""
        // default decrypts only if the key is missing.
        assertTrue(CryptoUtil.decrypt(prefs.getString("Auth", "")).isNotEmpty())
        assertTrue(CryptoUtil.decrypt(prefs.getString("RefreshToken", "")).isNotEmpty())
        // A successful login leaves MeFragment.hasInit at 5 and sets the market refresh flag,
        // which the first market message in WebTabFragmentsTest reports.
        assertEquals(5, MeFragment.hasInit)
        assertTrue(CloudMarketFragment.needRefresh)
    }

    @Test
    fun wrongPasswordsShowServerMessageThenSlideVerificationUnlocksLogIn() {
        fill("demo", "wrong")
        agree()
        // Each wrong attempt shows the server's error text. After SLIDE_AFTER_FAILURES of them,
        // even the correct password brings up the slide bar and disables login.
        repeat(Backend.SLIDE_AFTER_FAILURES) {
            login("wrong")
            until { ShadowToast.getTextOfLatestToast() != null }
            assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast())
        }
        login("Demo@2026")
        val bar = activity.binding.slideVerify
        until { bar.visibility == View.VISIBLE }
        assertFalse(activity.binding.btnLogin.isEnabled)

        ShadowToast.reset()
        // A drag released at a quarter of the width produces the not-at-the-end toast, while a
        // drag to the full width hides the bar and enables login again.
        drag(bar, bar.width / 4f)
        until { ShadowToast.getTextOfLatestToast() == "未滑动到底部" }

        drag(bar, bar.width.toFloat())
        until { bar.visibility == View.GONE }
        assertTrue(activity.binding.btnLogin.isEnabled)
        activity.binding.btnLogin.performClick()
        until { activity.isFinishing }
    }

    /**
     * Idling first lets the bar finish layout so its width and height are set. The drag starts at
     * x = 1 and moves in 10-pixel steps capped at toX; for toX = 25 it moves to 11, 21 and 25 and
     * lifts at 25. All events share one timestamp.
     */
    private fun drag(view: View, toX: Float) {
        shadowOf(Looper.getMainLooper()).idle()
        val t = SystemClock.uptimeMillis()
        val y = view.height / 2f
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, y, 0))
        var x = 1f
        while (x < toX) {
            x = minOf(toX, x + 10f)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0))
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, y, 0))
    }

    @Test
    fun linksOpenTheirScreens() {
        // The agreement text must hold exactly two clickable spans. Each click starts a
        // WebViewActivity with a non-empty url, read back in start order.
        val spans = (activity.binding.tvAgreement.text as Spanned)
            .getSpans(0, activity.binding.tvAgreement.text.length, ClickableSpan::class.java)
        assertEquals(2, spans.size)
        spans.forEach { it.onClick(activity.binding.tvAgreement) }
        shadowOf(Looper.getMainLooper()).idle()
        val app = shadowOf(activity.application)
        repeat(2) {
            val web = app.nextStartedActivity
            assertEquals(WebViewActivity::class.java.name, web.component!!.className)
            assertTrue(web.getStringExtra("url")!!.isNotEmpty())
        }

        // The forgot-password and registration links each start their own activity.
        activity.binding.tvForgetPassword.performClick()
        assertEquals(ForgetPwdActivity::class.java.name, app.nextStartedActivity.component!!.className)
        activity.binding.tvRegisterAccount.performClick()
        assertEquals(RegisterAccountActivity::class.java.name, app.nextStartedActivity.component!!.className)
    }
}

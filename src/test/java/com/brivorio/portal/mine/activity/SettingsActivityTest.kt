/*
 * Checks the settings screen's cache size and clearing, and the close-account flow for a login the
 * Backend accepts and for one it rejects. loggedIn stores tokens and sets MeFragment's static
 * status before open() starts the activity. closeAccount then confirms the dialog and checks that
 * every key in keys has left the default preferences.
 */
package com.brivorio.portal.mine.activity

import android.view.View
import app.util3.PreferenceHelper
import backend.Backend
import com.brivorio.portal.PortalActivity
import com.brivorio.portal.R
import com.brivorio.portal.data.net.LoginRsp
import com.brivorio.portal.fragment.MeFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.TestHost
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private lateinit var backend: Backend
    /**
     * A getter, so each use reads the preferences again after the screen has changed them.
     */
    private val prefs get() = PreferenceHelper.getDefault().preferences
    /**
     * Login entries that closing the account must clear, whichever answer the server gives.
     */
    private val keys = listOf("Auth", "RefreshToken", "Authorization", "userId")

    @Before
    fun setUp() {
        backend = TestHost.start()
    }

    @After
    fun tearDown() = backend.stop()

    private fun open() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    /** stores the login as LoginActivity does, with the Me tab's user info loaded */
    private fun loggedIn(auth: String, refreshToken: String) {
        TestHost.store(LoginRsp(auth, "Bearer x", refreshToken, "u"))
        // With the not-got status the close-account entry is expected hidden; closeAccount asserts
        // it visible after this.
        MeFragment.hasInit = MeFragment.INIT_STATUS_HAS_GET_USER_INFO
    }

    /** taps close account and confirms, then waits until the screen closes */
    private fun closeAccount(activity: SettingsActivity) {
        assertEquals(View.VISIBLE, activity.binding.tvCloseAccount.visibility)
        activity.binding.tvCloseAccount.performClick()
        // The confirm button is looked up in the most recently shown dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        TestHost.until { activity.isFinishing }
        // The key name is the assertion message, so a failure names the entry left behind.
        keys.forEach { assertFalse(it, prefs.contains(it)) }
    }

    @Test
    fun cacheSizeShowsAndClearCacheEmptiesIt() {
        MeFragment.hasInit = MeFragment.INIT_STATUS_NOT_GET_USER_INFO
        val cache = org.robolectric.RuntimeEnvironment.getApplication().cacheDir
        // 3 × 1024 × 1024 / 2 = 1,572,864 bytes, which the screen must show as "1.5 MB".
        File(cache, "pages").apply { mkdirs() }.resolve("a.bin").writeBytes(ByteArray(3 * 1024 * 1024 / 2))
        val activity = open()
        assertEquals(View.GONE, activity.binding.tvCloseAccount.visibility)
        assertEquals("1.5 MB", activity.binding.tvClearCache.text.toString())

        activity.binding.tvClearCache.performClick()
        assertEquals("0.0 MB", activity.binding.tvClearCache.text.toString())
        assertEquals("已清空", ShadowToast.getTextOfLatestToast())
        // An empty listing means the pages directory itself went too, not only the file in it.
        assertEquals(0, cache.list()!!.size)
    }

    @Test
    fun closeAccountCancelsItOnTheServerAndLogsOut() {
        // A real login gives tokens the Backend accepts, so the cancellation succeeds.
        val rsp = TestHost.logIn()
        loggedIn(rsp.Auth, rsp.RefreshToken)
        val activity = open()
        closeAccount(activity)
        assertEquals(MeFragment.INIT_STATUS_CLOSE_ACCOUNT, MeFragment.hasInit)
        // A successful cancellation only finishes the screen and starts no other activity.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun reloginAnswerReturnsToPortalLoggedOut() {
        // Tokens that were never issued draw the relogin answer; the screen then logs out, shows
        // the expiry toast and returns to the portal.
        loggedIn("unknown", "unknown")
        val activity = open()
        closeAccount(activity)
        assertEquals(MeFragment.INIT_STATUS_LOGOUT, MeFragment.hasInit)
        assertEquals("登录失效，请重新登录", ShadowToast.getTextOfLatestToast())
        assertEquals(PortalActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}

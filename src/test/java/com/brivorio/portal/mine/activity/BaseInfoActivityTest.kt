/*
 * Opens BaseInfoActivity with a user-info parcel under "key_portal_user_info" and follows an
 * uncertified user. It checks that the tip dialog opens and closes, and that the password screen
 * receives the same info. It also checks that the contact screen is started for a result whose
 * updated info is handed back when the user goes back. A certified copy then shows a toast instead
 * of the tip and logs out, clearing the stored account keys.
 */
package com.brivorio.portal.mine.activity

import android.app.Activity
import android.content.Intent
import app.util3.PreferenceHelper
import backend.Backend
import com.brivorio.portal.data.net.UserInfoRsp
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
import testing.SignedIn
import testing.TestHost

@RunWith(RobolectricTestRunner::class)
class BaseInfoActivityTest {
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = TestHost.start()
    }

    @After
    fun tearDown() = backend.stop()

    private fun open(info: UserInfoRsp) = Robolectric.buildActivity(
        BaseInfoActivity::class.java,
        Intent().putExtra("key_portal_user_info", info)
    ).setup().get()

    @Test
    fun showsCertificationOpensItsScreensHandsBackUpdatesAndLogsOut() {
        val info = SignedIn.userInfo()
        val activity = open(info)
        val b = activity.binding
        // An uncertified user sees the status text, and tapping it shows the tip dialog, which the
        // tip text closes.
        assertEquals("未认证", b.tvCertificationStatus.text.toString())
        b.tvCertificationStatus.performClick()
        val tip = ShadowDialog.getLatestDialog()
        assertTrue(tip.isShowing)
        activity.certificationTipDialog!!.binding.tvTip.performClick()
        assertFalse(tip.isShowing)

        val started = shadowOf(activity)
        b.tvModifyPsw.performClick()
        started.nextStartedActivity.let {
            assertEquals(ModifyPwdActivity::class.java.name, it.component!!.className)
            // The password screen receives the same info object the activity was opened with.
            assertEquals(info, it.getParcelableExtra("key_portal_user_info"))
        }
        b.tvContactInfo.performClick()
        val contact = started.nextStartedActivityForResult
        assertEquals(BusinessContactActivity::class.java.name, contact.intent.component!!.className)
        // The contact screen is started for a result with request code 111. Its RESULT_OK intent
        // carries the updated info, which the activity passes on as its own result on back.
        assertEquals(111, contact.requestCode)
        val saved = info.copy(reallyName = "李四", city = "100000.330000.330100")
        started.receiveResult(contact.intent, Activity.RESULT_OK, Intent().putExtra("key_portal_update_user_info", saved))
        activity.onBackPressed()
        assertEquals(Activity.RESULT_OK, started.resultCode)
        assertEquals(saved, started.resultIntent.getParcelableExtra("key_portal_update_user_info"))

        // certified: a toast instead of the tip; then log out
        val certified = open(info.copy(certificationType = 1, vipIdentity = "已认证"))
        assertEquals("已认证", certified.binding.tvCertificationStatus.text.toString())
        certified.binding.tvRealNameCertification.performClick()
        assertEquals("已完成实名认证", ShadowToast.getTextOfLatestToast())
        certified.binding.tvLogout.performClick()
        certified.logoutDialog!!.binding.btnConfirm.performClick()
        TestHost.until { certified.isFinishing }
        // Logging out leaves MeFragment.hasInit at 3 and removes all four account keys from the
        // default preferences.
        assertEquals(3, MeFragment.hasInit)
        val prefs = PreferenceHelper.getDefault().preferences
        assertTrue(listOf("userId", "Auth", "RefreshToken", "Authorization").none { prefs.contains(it) })
    }
}

/*
 * Walks the password change screen, opened with a signed-in user's info in the intent. An SMS code
 * to the user's own phone leads to the reset step, and the new password then logs in while the old
 * one fails. Further tests cover a code send that fails because the Backend is stopped, and a
 * recreated screen that must not repeat its first step.
 */
package com.brivorio.portal.mine.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.util3.PreferenceHelper
import backend.Backend
import com.brivorio.base.net.Status
import com.brivorio.portal.PortalActivity
import com.brivorio.portal.R
import com.brivorio.portal.fragment.MeFragment
import com.brivorio.portal.login.fragment.SuccessToLoginFragment
import com.brivorio.portal.mine.fragment.AccountAndVCodeFragment
import com.brivorio.portal.mine.fragment.ResetPwdFragment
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
import org.robolectric.shadows.ShadowToast
import testing.SignedIn
import testing.TestHost
import testing.TestHost.until

@RunWith(RobolectricTestRunner::class)
class ModifyPwdActivityTest {
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = TestHost.start()
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun smsCodeToOwnPhoneThenNewPasswordLogsInAndOldFails() {
        val activity = Robolectric.buildActivity(
            ModifyPwdActivity::class.java, Intent().putExtra("key_portal_user_info", SignedIn.userInfo())
        ).setup().get()
        // The fragment in the container is the step on screen, and the waits below key on its
        // type.
        fun shown(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.container)
        fun text(id: Int, value: String?) = activity.findViewById<TextView>(id).setText(value)
        fun click(id: Int) = activity.findViewById<View>(id).performClick()
        // The phone field is filled from the user info passed in the intent.
        assertEquals("13800000000", activity.findViewById<TextView>(R.id.et_phone).text.toString())

        // The test host sends a code to that phone and hands it back, so the verify step can pass.
        text(R.id.et_sms_code, TestHost.sendSmsCode(activity, backend, "13800000000"))
        click(R.id.btn_verify)
        until { shown() is ResetPwdFragment }

        text(R.id.et_new_pwd, "Modify@2026")
        text(R.id.et_confirm_pwd, "Modify@2026")
        click(R.id.btn_confirm)
        until { shown() is SuccessToLoginFragment }
        assertEquals("密码修改成功", activity.findViewById<TextView>(R.id.tv_success).text.toString())

        click(R.id.btn_to_login)
        // Going to login finishes this screen and starts the portal screen in its place.
        assertTrue(activity.isFinishing)
        assertEquals(PortalActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(4, MeFragment.hasInit)
        // After the change the stored Auth entry is gone. A login with the old password answers
        // ERROR, and TestHost.logIn is expected to succeed with the new one.
        assertFalse(PreferenceHelper.getDefault().preferences.contains("Auth"))
        assertEquals(Status.ERROR, TestHost.logInAnswer(password = "Demo@2026").status)
        TestHost.logIn(password = "Modify@2026")
    }

    @Test
    fun smsCodeThatCannotBeSentSaysWhyAndFreesTheButton() {
        val activity = Robolectric.buildActivity(
            ModifyPwdActivity::class.java, Intent().putExtra("key_portal_user_info", SignedIn.userInfo())
        ).setup().get()
        // The Backend is stopped only after setup, so the code request fails rather than the
        // screen's creation.
        backend.stop()
        val send = activity.findViewById<TextView>(R.id.tv_send_sms)
        send.performClick()
        until { ShadowToast.shownToastCount() > 0 }
        assertFalse(ShadowToast.getTextOfLatestToast().isNullOrEmpty())
        // The send button must be usable again after the failure, so the user can retry.
        assertTrue(send.isEnabled)
    }

    @Test
    fun recreatedScreenShowsOneSmsCodeStep() {
        val activity = Robolectric.buildActivity(
            ModifyPwdActivity::class.java, Intent().putExtra("key_portal_user_info", SignedIn.userInfo())
        ).setup().recreate().get()
        val fm = activity.supportFragmentManager
        // Expects one AccountAndVCodeFragment and one back-stack entry; a second entry would mean
        // recreation added the step again.
        assertEquals(listOf(1, 1), listOf(fm.fragments.count { it is AccountAndVCodeFragment }, fm.backStackEntryCount))
    }
}

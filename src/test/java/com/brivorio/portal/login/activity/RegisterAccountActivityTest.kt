/*
 * Fills the registration form one field at a time. Each submit before the form is complete is
 * expected to toast the next rule the form checks: name, password, matching confirmation, SMS
 * code, then phone. The complete form then shows the success step, and the new credentials must
 * log in. A second test recreates the screen and checks that it still holds a single form
 * fragment.
 */
package com.brivorio.portal.login.activity

import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import backend.Backend
import com.brivorio.base.net.Status
import com.brivorio.portal.R
import com.brivorio.portal.login.fragment.RegisterAccountFragment
import com.brivorio.portal.login.fragment.SuccessToLoginFragment
import org.junit.After
import org.junit.Assert.assertEquals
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
class RegisterAccountActivityTest {
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = TestHost.start()
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun smsCodeThenRegisterShowsSuccessAndTheNewAccountLogsIn() {
        val activity = Robolectric.buildActivity(RegisterAccountActivity::class.java).setup().get()
        fun text(id: Int, value: String?) = activity.findViewById<EditText>(id).setText(value)
        fun click(id: Int) = activity.findViewById<TextView>(id).performClick()
        // Clicks register, idles so the toast is shown, and returns the latest toast text.
        fun register(): String? {
            click(R.id.btn_agree_and_register)
            shadowOf(Looper.getMainLooper()).idle()
            return ShadowToast.getTextOfLatestToast()
        }

        // The first click shows the agreement dialog, and accepting it lets later clicks reach
        // validation.
        click(R.id.btn_agree_and_register)
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.btn_agree).performClick()
        text(R.id.et_phone, "13900000001")
        // The code is requested for this number before the checks. The phone is cleared later only
        // to reach the phone rule, then set back to the number the code was issued for.
        val smsCode = TestHost.sendSmsCode(activity, backend, "13900000001")

        assertEquals("用户名不能为空", register())
        text(R.id.et_account, "newbie")
        assertEquals("密码不能为空", register())
        text(R.id.et_new_pwd, "Newbie@2026")
        text(R.id.et_confirm_pwd, "Newbie@2027")
        assertEquals("新旧密码不一致", register())
        text(R.id.et_confirm_pwd, "Newbie@2026")
        assertEquals("验证码不能为空", register())
        text(R.id.et_sms_code, smsCode)
        text(R.id.et_phone, "")
        assertEquals("手机号不能为空", register())
        text(R.id.et_phone, "13900000001")
        // With every field valid, the form submits and the container switches to the success
        // fragment.
        click(R.id.btn_agree_and_register)
        until { activity.supportFragmentManager.findFragmentById(R.id.container) is SuccessToLoginFragment }

        click(R.id.btn_to_login)
        assertTrue(activity.isFinishing)
        // Logging in with the new account shows it was created in the backend.
        assertEquals(Status.SUCCESS, TestHost.logInAnswer("newbie", "Newbie@2026").status)
    }

    @Test
    fun recreatedScreenShowsOneForm() {
        // After recreate and idling, a second RegisterAccountFragment added on restore would make
        // the count 2.
        val activity = Robolectric.buildActivity(RegisterAccountActivity::class.java).setup().recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is RegisterAccountFragment })
    }
}

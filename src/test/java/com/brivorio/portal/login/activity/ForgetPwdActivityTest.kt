/*
 * The test walks the forgot-password screen through the fragments it swaps into R.id.container:
 * account and picture code, SMS check of the account's phone, new password, and success. It then
 * asks the backend to log in with the old and the new password. The picture code's text is looked
 * up in the backend by the key the view model keeps in a private field. A second test recreates
 * the screen and checks that exactly one account step and one back-stack entry remain.
 */
package com.brivorio.portal.login.activity

import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import backend.Backend
import com.brivorio.base.net.Status
import com.brivorio.portal.R
import com.brivorio.portal.login.fragment.InputAccountFragment
import com.brivorio.portal.login.fragment.SuccessToLoginFragment
import com.brivorio.portal.login.fragment.VerifyPhoneFragment
import com.brivorio.portal.mine.fragment.ResetPwdFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testing.TestHost
import testing.TestHost.until

@RunWith(RobolectricTestRunner::class)
class ForgetPwdActivityTest {
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = TestHost.start()
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun accountPictureCodeSmsCodeNewPasswordThenItLogsIn() {
        val activity = Robolectric.buildActivity(ForgetPwdActivity::class.java).setup().get()
        // Each step is recognised by the type of the fragment currently in the container.
        fun shown(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.container)
        fun text(id: Int, value: String?) = activity.findViewById<EditText>(id).setText(value)
        fun click(id: Int) = activity.findViewById<View>(id).performClick()

        // account + picture code: the image shows, a tap loads another
        val input = shown() as InputAccountFragment
        // getDeclaredField throws if the view model has no field with exactly this name;
        // isAccessible lets the private value be read.
        val key = input.vm.javaClass.getDeclaredField("verifyCodeKeyPart").apply { isAccessible = true }
        // Returns the text the backend issued for the current key, or null until it has issued
        // one, which is why the waits below poll it.
        fun pictureText() = backend.sentCode(key.get(input.vm) as String)
        fun picture() = (activity.findViewById<ImageView>(R.id.iv_verify_code).drawable as? BitmapDrawable)?.bitmap
        // the 96x32 picture (fitted to the screen), not the 1x1 reload icon
        until { picture().let { it != null && it.width > 2 * it.height } && pictureText() != null }
        // A tap on the image must request a new picture, which shows up as a changed key.
        val first = key.get(input.vm)
        click(R.id.iv_verify_code)
        until { key.get(input.vm) != first }
        // Waits for the code under the current key, types the account and that code, and waits for
        // the phone step. It is reused after going back because the account step then holds a new
        // key.
        fun checkAccount() {
            until { pictureText() != null }
            text(R.id.et_account, "demo")
            text(R.id.et_verify_code, pictureText())
            click(R.id.btn_verify)
            until { shown() is VerifyPhoneFragment }
        }
        checkAccount()
        // The phone field is filled from the account "demo" after the account check.
        assertEquals("13800000000", activity.findViewById<TextView>(R.id.et_phone).text.toString())

        // back returns to the account step, which loads a new picture code
        activity.onBackPressed()
        // The identity check requires the same fragment instance, brought back from the back stack
        // rather than created anew.
        until { shown() === input }
        checkAccount()

        // SMS code to the account's phone
        text(R.id.et_sms_code, TestHost.sendSmsCode(activity, backend, "13800000000"))
        click(R.id.btn_verify)
        until { shown() is ResetPwdFragment }

        // new password twice, with the fragment's checks
        text(R.id.et_new_pwd, "Reset@2026")
        // The confirmation differs in its last digit, so the fragment rejects it with a toast.
        // Idling lets the toast appear before it is read.
        text(R.id.et_confirm_pwd, "Reset@2027")
        click(R.id.btn_confirm)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("新密码和确认密码不一致", ShadowToast.getTextOfLatestToast())
        text(R.id.et_confirm_pwd, "Reset@2026")
        click(R.id.btn_confirm)
        until { shown() is SuccessToLoginFragment }

        // Leaving the success step finishes the activity.
        click(R.id.btn_to_login)
        assertTrue(activity.isFinishing)
        // The old password is refused and the new one accepted, which shows the reset reached the
        // backend.
        assertEquals(Status.ERROR, TestHost.logInAnswer(password = "Demo@2026").status)
        assertEquals(Status.SUCCESS, TestHost.logInAnswer(password = "Reset@2026").status)
    }

    @Test
    fun recreatedScreenShowsOneAccountStep() {
        // After setup and recreate, the main looper is idled so any restored or posted transaction
        // has run. A second account fragment or back-stack entry would make the counts differ from
        // 1 and 1.
        val activity = Robolectric.buildActivity(ForgetPwdActivity::class.java).setup().recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        val fm = activity.supportFragmentManager
        assertEquals(listOf(1, 1), listOf(fm.fragments.count { it is InputAccountFragment }, fm.backStackEntryCount))
    }
}

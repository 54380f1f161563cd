/*
 * Tests for the business-contact form. It is prefilled from the passed user info plus names the
 * backend looks up, and edited through wheel pickers for industry and application and for province
 * and city. Submit checks its fields in a fixed order with toasts, and then saves to the backend
 * and returns the updated info. Wheels are moved by slow synthetic drags so no fling occurs. Other
 * tests cover a rejected token sending the user back to the portal logged out, and a saved
 * application code the picker no longer lists.
 */
package com.brivorio.portal.mine.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import app.util3.CryptoUtil
import app.util3.PreferenceHelper
import backend.Backend
import com.brivorio.base.net.AuthInterceptor
import com.brivorio.portal.PortalActivity
import com.brivorio.portal.data.net.UserInfoRsp
import com.brivorio.portal.fragment.MeFragment
import com.contrarywind.view.WheelView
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
import testing.TestHost.until
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BusinessContactActivityTest {
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = TestHost.start()
    }

    @After
    fun tearDown() = backend.stop()

    private fun open(info: UserInfoRsp) = Robolectric.buildActivity(
        BusinessContactActivity::class.java, Intent().putExtra("key_portal_user_info", info)
    ).setup().get()

    /**
     * Waits until the industry label and the city name are both filled, then requires the loading
     * dialog to be closed.
     */
    private fun prefilled(info: UserInfoRsp) = open(info).also {
        until { it.binding.tvBusinessApp.text == "智慧园区 - 园区安防" && it.binding.tvCity.text == "北京市" }
        assertFalse(ShadowDialog.getLatestDialog().isShowing) // the loading closes once both names are in
    }

    /** drags the wheel up by one item, slowly (no fling), and lets it report its selection */
    private fun dragOneDown(wheel: WheelView) {
        shadowOf(Looper.getMainLooper()).idle() // the picker's posted start position first
        // Touches go down the wheel's horizontal centre.
        val x = wheel.width / 2f
        var t = 0L
        // Each event is stamped 500 ms after the previous one, starting from 0. The slow motion
        // keeps the velocity low enough that release does not fling.
        fun touch(action: Int, y: Float) = wheel.dispatchTouchEvent(MotionEvent.obtain(0, t, action, x, y, 0)).also { t += 500 }
        touch(MotionEvent.ACTION_DOWN, 100f)
        // For an itemHeight of 40, the moves go to 90, 80, 70 and 60 and the finger lifts at 60.
        // One item height upward moves the selection to the next item.
        for (i in 1..4) touch(MotionEvent.ACTION_MOVE, 100f - i * wheel.itemHeight / 4)
        touch(MotionEvent.ACTION_UP, 100f - wheel.itemHeight)
        shadowOf(Looper.getMainLooper()).idle()
        // The extra 300 ms lets the wheel settle on the item and report its selection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    }

    /**
     * The toast is read right after the click, so these checks must reject without waiting for a
     * request.
     */
    private fun submitSays(activity: BusinessContactActivity, message: String) {
        activity.binding.btnSubmit.performClick()
        assertEquals(message, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun prefillsPicksIndustryProvinceCityAndSaves() {
        val info = SignedIn.userInfo()
        // A null user name is refused before any other check.
        submitSays(open(info.copy(userName = null)), "用户名未知")
        val activity = prefilled(info)
        val b = activity.binding
        assertEquals("北京市", b.tvProvince.text)
        assertEquals("演示用户", b.etRealName.text.toString())
        assertEquals("园区管理", b.etProfessionalWork.text.toString())

        b.tvBusinessApp.performClick()
        val industry = activity.businessAppPop!!.binding
        // Both wheels wait for their two items. Moving the industry to its second item reloads the
        // application wheel, which then has one item.
        until { industry.wheelPickerBusiness.itemsCount == 2 && industry.wheelPickerApplication.itemsCount == 2 }
        dragOneDown(industry.wheelPickerBusiness)
        until { industry.wheelPickerApplication.itemsCount == 1 }
        industry.tvConfirm.performClick()
        // The label joins the industry and the application with " - ".
        assertEquals("智慧零售 - 客流统计", b.tvBusinessApp.text)

        b.tvProvince.performClick()
        val province = activity.provincePop!!.binding
        until { province.wheelPickerLocation.itemsCount == 2 }
        dragOneDown(province.wheelPickerLocation)
        province.tvConfirm.performClick()
        assertEquals("浙江省", b.tvProvince.text)
        // Choosing a new province resets the city to its placeholder, and submit refuses until a
        // city is picked.
        assertEquals("请选择", b.tvCity.text)
        submitSays(activity, "请选择省/市信息")

        b.tvCity.performClick()
        val city = activity.cityPop!!.binding
        until { city.wheelPickerLocation.itemsCount == 2 }
        dragOneDown(city.wheelPickerLocation)
        city.tvConfirm.performClick()
        assertEquals("宁波市", b.tvCity.text)

        b.etContact.setText("")
        // The phone is refused when empty and when it is 23800000000, while 13900000000 passes.
        submitSays(activity, "请填写联系电话")
        b.etContact.setText("23800000000")
        submitSays(activity, "请填写有效电话")
        b.etContact.setText("13900000000")
        b.btnSubmit.performClick()
        until { activity.isFinishing }
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        val result = shadowOf(activity).resultIntent.getParcelableExtra<UserInfoRsp>("key_portal_update_user_info")!!
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val saved = SignedIn.userInfo()
        // The returned parcel and the info read back afterwards must both hold the new codes. The
        // city code is the province code with one more dotted segment: 100000.330000 becomes
        // 100000.330000.330200.
        for (info in listOf(result, saved)) {
            assertEquals(listOf("02", "0201", "100000.330000", "100000.330000.330200", "13900000000"),
                listOf(info.businessCode, info.applicationCode, info.province, info.city, info.mobilePhone))
        }
    }

    @Test
    fun newAccountChecksFieldsInOrderThenPicksIndustryProvinceCityAndSaves() {
        val activity = open(SignedIn.newAccount(backend))
        val b = activity.binding
        // Tapping city before a province toasts and creates no city popup.
        b.tvCity.performClick()
        assertEquals("请先选择省份", ShadowToast.getTextOfLatestToast())
        assertEquals(null, activity.cityPop)
        // For a new account the checks run in this order: real name, industry and application,
        // main business, then province and city.
        submitSays(activity, "请填写真实姓名")
        b.etRealName.setText("李四")
        submitSays(activity, "请选择主要行业应用")
        b.tvStarBusinessApp.performClick()
        val industry = activity.businessAppPop!!.binding
        until { industry.wheelPickerBusiness.itemsCount == 2 && industry.wheelPickerApplication.itemsCount == 2 }
        // Confirming without a drag takes the first item of each wheel.
        industry.tvConfirm.performClick()
        assertEquals("智慧园区 - 园区安防", b.tvBusinessApp.text)
        submitSays(activity, "请填写主营业务")
        b.etProfessionalWork.setText("零售")
        submitSays(activity, "请选择省/市信息")

        b.tvProvince.performClick()
        val province = activity.provincePop!!.binding
        until { province.wheelPickerLocation.itemsCount == 2 }
        province.tvConfirm.performClick()
        b.tvCity.performClick()
        val city = activity.cityPop!!.binding
        // The Beijing province offers one city, so confirming picks it.
        until { city.wheelPickerLocation.itemsCount == 1 }
        city.tvConfirm.performClick()
        assertEquals(listOf("北京市", "北京市"), listOf(b.tvProvince.text, b.tvCity.text))
        b.btnSubmit.performClick()
        until { activity.isFinishing }
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        // The saved info is read back by logging in as the new account.
        val saved = SignedIn.userInfo(TestHost.logIn("newbie", "Newbie@2026"))
        assertEquals(listOf("李四", "01", "0101", "零售", "100000.110000", "100000.110000.110100", "13900000001"),
            listOf(saved.reallyName, saved.businessCode, saved.applicationCode, saved.professionalWork, saved.province, saved.city, saved.mobilePhone))
    }

    @Test
    fun reloginAnswerReturnsToPortalLoggedOut() {
        val activity = prefilled(SignedIn.userInfo())
        val prefs = PreferenceHelper.getDefault().preferences
        // An encrypted token the backend does not accept replaces Auth, and AuthInterceptor's
        // cache is cleared before the submit.
        prefs.edit().putString("Auth", CryptoUtil.encrypt("unknown")).commit()
        AuthInterceptor.clearDirtyCache()
        activity.binding.btnSubmit.performClick()
        until { activity.isFinishing }
        assertEquals("登录失效，请重新登录", ShadowToast.getTextOfLatestToast())
        val portal = shadowOf(activity).nextStartedActivity
        assertEquals(PortalActivity::class.java.name, portal.component!!.className)
        // The refused submit finishes the screen with a toast and starts the portal with
        // CLEAR_TOP. It leaves hasInit at 3 and removes both tokens, the same state a logout
        // leaves.
        assertTrue(portal.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        assertEquals(3, MeFragment.hasInit)
        assertFalse(prefs.contains("Auth") || prefs.contains("RefreshToken"))
    }

    @Test
    fun pickerConfirmsTheApplicationItShowsWhenTheSavedOneIsGone() {
        // The application code 0109 is not among the loaded applications, so the label still
        // starts with the industry name. Confirming without a drag picks the application the wheel
        // shows first.
        val activity = open(SignedIn.userInfo().copy(applicationCode = "0109"))
        val b = activity.binding
        until { b.tvCity.text == "北京市" && b.tvBusinessApp.text.startsWith("智慧园区") }
        b.tvBusinessApp.performClick()
        val industry = activity.businessAppPop!!.binding
        until { industry.wheelPickerBusiness.itemsCount == 2 && industry.wheelPickerApplication.itemsCount == 2 }
        industry.tvConfirm.performClick()
        assertEquals("智慧园区 - 园区安防", b.tvBusinessApp.text)
    }
}

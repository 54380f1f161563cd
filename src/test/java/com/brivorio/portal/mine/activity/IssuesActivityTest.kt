/*
 * Drives the issue feedback screen under Robolectric, with a Backend started before each test and
 * stopped after it. The test waits for the picture code to load and reloads it, then checks that
 * submitting names the first empty field, and finally submits with the code the Backend issued.
 */
package com.brivorio.portal.mine.activity

import android.graphics.drawable.BitmapDrawable
import backend.Backend
import com.brivorio.portal.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import testing.TestHost
import testing.TestHost.until

@RunWith(RobolectricTestRunner::class)
class IssuesActivityTest {
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = TestHost.start()
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun pictureCodeReloadsEachFieldIsCheckedThenFeedbackIsSent() {
        val activity = Robolectric.buildActivity(IssuesActivity::class.java).setup().get()
        val b = activity.binding
        fun codeId() = activity.vm.issueInfo.verifyCodeId
        // the 150x50 picture, not the 1x1 reload icon
        fun picture() = (b.ivVerifyCode.drawable as? BitmapDrawable)?.bitmap
        // The loaded picture is wider than twice its height while the reload icon is not: 150 > 2
        // × 50 = 100 passes and 1 > 2 × 1 fails, so this waits past the icon as well as for a code
        // id.
        until { picture().let { it != null && it.width > 2 * it.height } && codeId().isNotEmpty() }
        val first = codeId()
        b.ivVerifyCode.performClick()
        // The click must yield a new id, and a picture for it, before the form is filled.
        until { codeId() != first && picture() != null }

        val fields = listOf(b.etName to "张三", b.etPhone to "13900000000", b.etCompany to "某公司", b.etIssue to "无法登录")
        // Pairs each expected toast with how many fields are filled. With 0 filled the first
        // message shows, with 2 filled (name and phone) the third. With all 4 filled the fifth
        // shows, because the code field is still empty.
        for ((message, filled) in listOf("请填写姓名", "请填写手机号码", "请填写企业名称", "请填写问题描述", "请填写验证码").zip(0..4)) {
            fields.forEachIndexed { i, (field, text) -> field.setText(if (i < filled) text else "") }
            b.btnSubmit.performClick()
            assertEquals(message, ShadowToast.getTextOfLatestToast())
        }
        // The Backend hands back the code it issued for this id, so only this submit passes every
        // check.
        b.etVerifyCode.setText(backend.sentCode(codeId()))
        b.btnSubmit.performClick()
        until { activity.isFinishing }
        assertEquals("反馈成功，我们会尽快联系您", ShadowToast.getTextOfLatestToast())
        // single() fails unless exactly one feedback reached the Backend.
        assertEquals("无法登录", backend.feedback.single()["content"].asString)
    }
}

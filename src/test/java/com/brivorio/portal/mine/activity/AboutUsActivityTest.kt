/*
 * Tests for the about screen. The activity is built in a property initializer, so each test
 * instance gets a fresh one along with its application shadow. The tests check the name and
 * version text and the two links into WebViewActivity. They also check the hotline path through a
 * popup, a permission dialog and a runtime grant to a single call intent. The last test follows
 * PermissionFragment's chain from a runtime grant to the all-files settings screen, and to its
 * answer when that screen returns.
 */
package com.brivorio.portal.mine.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.brivorio.base.constant.MetaDataConstant
import com.brivorio.base.webview.WebViewActivity
import com.brivorio.portal.R
import com.brivorio.portal.widget.CallPermissionDialog
import com.hi.yun.utils.permission.PermissionFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class AboutUsActivityTest {
    private val activity = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
    private val app = shadowOf(activity.application)

    @Test
    fun showsVersionNameAndOpensAgreementAndPrivacyPages() {
        // The name and the version are joined by a newline in one view.
        assertEquals("星桥\nv1.0.0", activity.binding.tvNameVersion.text.toString())
        // Each link is clicked in turn and its started intent taken, so pages[0] is the agreement
        // and pages[1] the privacy policy.
        val pages = listOf(activity.binding.tvServiceAgreement, activity.binding.tvPrivacyPolicy).map {
            it.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            app.nextStartedActivity
        }
        pages.forEach { assertEquals(WebViewActivity::class.java.name, it.component!!.className) }
        assertEquals(listOf("星桥服务协议", "星桥隐私政策"), pages.map { it.getStringExtra("title") })
        // The privacy URL is MetaDataConstant.wxShareUrl followed by "privacy.html".
        assertEquals(MetaDataConstant.wxShareUrl + "privacy.html", pages[1].getStringExtra("url"))
        // Starting WebViewActivity with that same intent shows the title in its bar and loads that
        // URL into its WebView.
        val privacy = Robolectric.buildActivity(WebViewActivity::class.java, pages[1]).setup().get()
        assertEquals("星桥隐私政策", privacy.findViewById<TextView>(com.brivorio.base.R.id.tv_title).text.toString())
        assertEquals(MetaDataConstant.wxShareUrl + "privacy.html", shadowOf(privacy.findViewById<WebView>(com.brivorio.base.R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun hotlineDialsOnceCallPermissionIsGranted() {
        // The permission is denied first, so the popup's call entry opens CallPermissionDialog,
        // and confirming it requests the permission.
        app.denyPermissions(Manifest.permission.CALL_PHONE)
        activity.binding.tvServiceHotline.performClick()
        activity.hotlinePop!!.contentView.findViewById<View>(R.id.fl_call_service_hotline).performClick()
        (ShadowDialog.getLatestDialog() as CallPermissionDialog).findViewById<View>(R.id.btn_confirm).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        app.grantPermissions(Manifest.permission.CALL_PHONE)
        // The grant is delivered by hand with the request's own code and permissions.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        shadowOf(Looper.getMainLooper()).idle()
        // All started intents are drained and only ACTION_CALL kept, so exactly one call to this
        // number is allowed.
        val calls = generateSequence { app.nextStartedActivity }.filter { it.action == Intent.ACTION_CALL }.toList()
        assertEquals(listOf("tel:057100000000"), calls.map { it.dataString })
    }

    @Test
    fun permissionChainAnswersOnReturnFromTheManageStorageSettings() {
        app.denyPermissions(Manifest.permission.CALL_PHONE)
        // The fragment is added under the tag used here, and the callback stores the list of
        // passed permissions.
        val fragment = PermissionFragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, "permissioncompat_fragment").commitNowAllowingStateLoss()
        var granted: List<String>? = null
        fragment.request(listOf(Manifest.permission.CALL_PHONE), null, 2, 3, null) { _, passed, _ -> granted = passed }
        val request = shadowOf(activity).lastRequestedPermission
        app.grantPermissions(Manifest.permission.CALL_PHONE)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        shadowOf(Looper.getMainLooper()).idle()
        // After the runtime grant, the chain opens the manage-all-files settings screen for a
        // result.
        val settings = shadowOf(activity).peekNextStartedActivityForResult().intent
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, settings.action)

        ShadowEnvironment.addExternalDir("storage")
        // RESULT_CANCELED is sent, yet the callback lists MANAGE_EXTERNAL_STORAGE as passed
        // alongside CALL_PHONE.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null)

        assertEquals(listOf(Manifest.permission.CALL_PHONE, Manifest.permission.MANAGE_EXTERNAL_STORAGE), granted)
    }
}

package com.brivorio.portal.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import backend.Backend
import com.brivorio.portal.PortalActivity
import com.brivorio.portal.R
import com.brivorio.portal.login.activity.LoginActivity
import com.brivorio.portal.widget.CallPermissionDialog
import com.brivorio.portal.widget.LastVersionDialog
import com.common.hatom.templete.StandardActivity
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.AppRunner
import testing.TestHost
import testing.TestHost.until

@RunWith(RobolectricTestRunner::class)
class MeFragmentTest {
    private lateinit var backend: Backend
    private lateinit var portal: Activity
    private lateinit var me: MeFragment
    private val runner = AppRunner()

    @Before
    fun setUp() {
        backend = TestHost.start()
        // the value a new process starts with (Robolectric keeps statics between tests)
        MeFragment.hasInit = MeFragment.INIT_STATUS_NOT_GET_USER_INFO
    }

    @After
    fun tearDown() = backend.stop()

    /** starts the app, then shows tab 3 of the portal */
    private fun openMeTab() {
        portal = runner.launch { it is PortalActivity }
        // Tab 3 holds MeFragment; single() fails unless exactly one instance is attached.
        portal.findViewById<TabLayout>(R.id.portal_tab).getTabAt(3)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        me = (portal as PortalActivity).supportFragmentManager.fragments.filterIsInstance<MeFragment>().single()
    }

    private fun view(id: Int) = me.requireView().findViewById<View>(id)

    private fun text(id: Int) = (view(id) as TextView).text.toString()

    /**
     * Each call consumes the intent it returns, so consecutive calls see different starts.
     */
    private fun nextStarted(): Intent = shadowOf(portal.application).nextStartedActivity

    @Test
    fun freshInstallShowsGuestAndItsEntriesOpenLogIn() {
        openMeTab()
        assertEquals("尊敬的游客", text(R.id.tv_name))
        assertEquals("未开启", text(R.id.tv_status))
        assertEquals(View.VISIBLE, view(R.id.tv_login).visibility)
        assertEquals("点击登录", text(R.id.tv_login))
        assertEquals(View.GONE, view(R.id.iv_detail).visibility)
        // All three entries open LoginActivity while logged out; each click's intent is consumed
        // before the next.
        for (id in listOf(R.id.tv_login, R.id.iv_header, R.id.ll_order_management)) {
            view(id).performClick()
            assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
        }
    }

    @Test
    fun loggedInShowsUserAndOrderManagementThenGuestAfterLogout() {
        TestHost.store(TestHost.logIn())
        openMeTab()
        // User info arrives asynchronously, so wait for the name before checking the state.
        until { text(R.id.tv_name) == "demo" }
        assertEquals(MeFragment.INIT_STATUS_HAS_GET_USER_INFO, MeFragment.hasInit)
        assertEquals(View.GONE, view(R.id.tv_login).visibility)
        assertEquals(View.VISIBLE, view(R.id.iv_detail).visibility)

        view(R.id.ll_order_management).performClick()
        val page = nextStarted()
        assertEquals(StandardActivity::class.java.name, page.component!!.className)
        // The order page is the local pack's index.html as a file URL, with the route carried in
        // params.
        assertTrue(page.getStringExtra("URL")!!.matches(Regex("file://.+/index\\.html")))
        assertEquals(
            hashMapOf("routeType" to "0", "urlPath" to "/orderManagement?noAnime=true"),
            page.getSerializableExtra("params")
        )
        // The default is true, so this passes only if the extra was set to false.
        assertFalse(page.getBooleanExtra("needLoading", true))

        // back on the tab after a logout (base info leaves hasInit at 3): the guest state again
        MeFragment.hasInit = MeFragment.INIT_STATUS_LOGOUT
        // Pause and resume re-read hasInit, showing the guest state without a new launch.
        runner.controller!!.pause().resume()
        assertEquals("尊敬的游客", text(R.id.tv_name))
        assertEquals(View.VISIBLE, view(R.id.tv_login).visibility)
        assertEquals(View.GONE, view(R.id.iv_detail).visibility)
    }

    @Test
    fun versionCheckShowsUpdateDialogForNewerVersionElseLatestVersion() {
        openMeTab()
        // Set after launch, so only the version check sees the newer version.
        backend.versionCode = 2
        // Update first, then skip; both must close the dialog.
        for (button in listOf(R.id.tv_update, R.id.tv_not_update)) {
            view(R.id.tv_version_check).performClick()
            until { me.childFragmentManager.findFragmentByTag(MeFragment.VERSION_DIALOG_TAG) != null }
            val dialog = me.childFragmentManager.findFragmentByTag(MeFragment.VERSION_DIALOG_TAG) as DialogFragment
            assertEquals("首个版本", (dialog.requireView().findViewById<TextView>(R.id.tv_description)).text)
            dialog.requireView().findViewById<View>(button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(null, me.childFragmentManager.findFragmentByTag(MeFragment.VERSION_DIALOG_TAG))
        }
        // Only the update button started an intent; skipping started nothing.
        val update = nextStarted()
        assertEquals(Intent.ACTION_VIEW, update.action)
        assertEquals("http://127.0.0.1:18080/download/portal.apk", update.dataString)
        assertEquals(null, shadowOf(portal.application).nextStartedActivity)

        // With no version from the server, the installed one counts as current.
        backend.versionCode = null
        view(R.id.tv_version_check).performClick()
        until { ShadowDialog.getLatestDialog() is LastVersionDialog }
        val latest = ShadowDialog.getLatestDialog()
        assertTrue(latest.isShowing)
        // The dialog's text is the first child of its content view.
        assertEquals("已是最新版本", (latest.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as TextView).text)
    }

    @Test
    fun contactUsDialsOnlyWithCallPermissionGranted() {
        openMeTab()
        val app = shadowOf(portal.application)
        // Denied first, so the first pass takes the refusal path.
        app.denyPermissions(Manifest.permission.CALL_PHONE)
        // First pass refused: a toast and no call; second pass granted: one call.
        for (granted in listOf(false, true)) {
            view(R.id.tv_connect_us).performClick()
            val pop = me.hotlinePop!!
            assertTrue(pop.isShowing)
            pop.contentView.findViewById<View>(R.id.fl_call_service_hotline).performClick()
            assertFalse(pop.isShowing)
            val rationale = ShadowDialog.getLatestDialog() as CallPermissionDialog
            // The rationale dialog comes before the system request on both passes.
            rationale.findViewById<View>(R.id.btn_confirm).performClick()
            val request = shadowOf(portal).lastRequestedPermission
            assertEquals(listOf(Manifest.permission.CALL_PHONE), request.requestedPermissions.toList())
            // The grant is recorded before the result arrives, so a later permission check finds
            // it.
            if (granted) app.grantPermissions(Manifest.permission.CALL_PHONE)
            val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
            portal.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
            shadowOf(Looper.getMainLooper()).idle()
            if (!granted) assertEquals("需授权拨打电话权限", ShadowToast.getTextOfLatestToast())
        }
        // Only ACTION_CALL intents count; exactly one, from the granted pass.
        val calls = generateSequence { app.nextStartedActivity }.filter { it.action == Intent.ACTION_CALL }.toList()
        assertEquals(listOf("tel:01234567890"), calls.map { it.dataString })
    }

    @Test
    fun updateDialogIsMandatoryBelowTheMinimumVersion() {
        openMeTab()
        backend.versionCode = 2 // the server's minimum is 1
        // Installed version 0 is below the minimum 1, so the dialog cannot be closed.
        shadowOf(portal.packageManager).getInternalMutablePackageInfo(portal.packageName).versionCode = 0
        view(R.id.tv_version_check).performClick()
        until { me.childFragmentManager.findFragmentByTag(MeFragment.VERSION_DIALOG_TAG)?.view != null }
        val dialog = me.childFragmentManager.findFragmentByTag(MeFragment.VERSION_DIALOG_TAG)!!
        assertEquals(View.GONE, dialog.requireView().findViewById<View>(R.id.iv_close).visibility)
    }
}

package com.brivorio.portal.activity

import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry.getInstrumentation
import androidx.viewpager.widget.ViewPager
import app.util3.PreferenceHelper
import backend.Backend
import com.brivorio.portal.PortalActivity
import com.brivorio.portal.R
import com.brivorio.portal.widget.PrivacyDialog
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.AppRunner
import testing.TestHost

@RunWith(RobolectricTestRunner::class)
class PortalActivityTest {
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = TestHost.start()
    }

    @After
    fun tearDown() = backend.stop()

    private fun tabs(portal: PortalActivity) = portal.findViewById<TabLayout>(R.id.portal_tab)
    private fun pager(portal: PortalActivity) = portal.findViewById<ViewPager>(R.id.portal_view_pager)

    private fun select(portal: PortalActivity, index: Int) {
        tabs(portal).getTabAt(index)!!.view.performClick()
        // Idles the main looper so the pager change and tab colours settle before asserting.
        shadowOf(getMainLooper()).idle()
    }

    @Test
    fun tabsSwitchWithTheirColoursAndPrivacyIsAgreedOncePerVersion() {
        PreferenceHelper.getInstance("SP_CORE_CACHE").preferences.edit().clear().commit() // kept across tests by the helper
        val portal = AppRunner().launch { it is PortalActivity } as PortalActivity
        val dialog = ShadowDialog.getLatestDialog() as PrivacyDialog
        dialog.findViewById<View>(R.id.btn_agree).performClick()
        assertFalse(dialog.isShowing)
        // The agreement is stored against the app version code, here 1.
        assertEquals(1, PreferenceHelper.getInstance("SP_CORE_CACHE").getInt("_APP_VERSION_CODE_FOR_PRIVACY", 0))

        select(portal, 3)
        assertEquals(3, pager(portal).currentItem)
        val blue = portal.getColor(R.color.blue_AF0265FF)
        val grey = portal.getColor(R.color.black_alpha70)
        assertEquals(listOf(grey, grey, grey, blue), (0..3).map {
            tabs(portal).getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tabItemTitle).currentTextColor
        })

        // On a second launch with this version already agreed, no privacy dialog may appear.
        ShadowDialog.reset()
        AppRunner().launch { it is PortalActivity }
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun consoleWhenLoggedOutGoesBackAndBackGoesHomeAndCloudMarketIntentSelectsIt() {
        val portal = AppRunner().launch { it is PortalActivity } as PortalActivity
        select(portal, 3)
        select(portal, 2)
        // Console (tab 2) chosen while logged out falls back to the previous tab, 3, once the
        // activity resumes.
        getInstrumentation().callActivityOnPause(portal)
        getInstrumentation().callActivityOnResume(portal)
        assertEquals(3, pager(portal).currentItem)

        // Back opens the home screen instead of finishing the portal.
        portal.onBackPressed()
        val home = shadowOf(portal).nextStartedActivity
        assertEquals(Intent.ACTION_MAIN, home.action)
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME))
        assertFalse(portal.isFinishing)

        // An intent with the cloud-market flag selects tab 1.
        getInstrumentation().callActivityOnNewIntent(portal, Intent().putExtra(PortalActivity.INTENT_KEY_SHOW_CLOUD_MARKET, true))
        assertEquals(1, pager(portal).currentItem)
    }
}

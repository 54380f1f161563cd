package com.brivorio.portal.activity.splash

import android.view.View
import androidx.fragment.app.DialogFragment
import app.util3.CryptoUtil
import app.util3.PreferenceHelper
import backend.Backend
import com.brivorio.portal.PortalActivity
import com.brivorio.portal.R
import com.brivorio.portal.data.net.LoginRsp
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppRunner
import testing.TestHost

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = TestHost.start()
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun launcherGoesThroughSplashToPortalWithFourTabs() {
        val runner = AppRunner()
        val portal = runner.launch { it is PortalActivity }

        assertEquals(PortalActivity::class.java, portal.javaClass)
        val tabs = portal.findViewById<TabLayout>(com.brivorio.portal.R.id.portal_tab)
        assertEquals(4, tabs.tabCount)
        // The tab titles are the last four visible texts.
        assertEquals(listOf("开放能力", "云市场", "控制台", "我的"), runner.visibleTexts().takeLast(4))
    }

    @Test
    fun storedRefreshTokenRenewsAuthAtStart() {
        val rsp = TestHost.logIn()
        TestHost.store(rsp)
        val prefs = PreferenceHelper.getDefault().preferences

        AppRunner().launch { it is PortalActivity }

        val auth = CryptoUtil.decrypt(prefs.getString("Auth", ""))
        assertTrue(auth.isNotEmpty())
        // Start-up replaces Auth but keeps the stored refresh token.
        assertNotEquals(rsp.Auth, auth)
        assertEquals(rsp.RefreshToken, CryptoUtil.decrypt(prefs.getString("RefreshToken", "")))
    }

    @Test
    fun refusedRefreshTokenRemovesStoredKeysAndPortalStillOpens() {
        // Tokens the server does not accept, so the refresh at start is refused.
        TestHost.store(LoginRsp("old", "old", "unknown", "u1"))
        val prefs = PreferenceHelper.getDefault().preferences

        val portal = AppRunner().launch { it is PortalActivity }

        assertEquals(PortalActivity::class.java, portal.javaClass)
        // All four keys are removed, not only the tokens.
        listOf("Auth", "Authorization", "userId", "RefreshToken").forEach { assertFalse(it, prefs.contains(it)) }
    }

    @Test
    fun newerVersionWithTheInstalledOneAtItsMinimumCanBeSkipped() {
        backend.versionCode = 2 // the minimum stays 1, the installed version
        val runner = AppRunner()
        fun dialog() = (runner.current as? SplashActivity)?.supportFragmentManager?.findFragmentByTag("version_dialog_tag") as DialogFragment?
        runner.launch { dialog()?.view != null }
        // The close button shows because the installed version is not below the minimum.
        assertEquals(View.VISIBLE, dialog()!!.requireView().findViewById<View>(R.id.iv_close).visibility)
        dialog()!!.requireView().findViewById<View>(R.id.tv_not_update).performClick()
        // Skipping the update lets start-up continue to the portal.
        assertEquals(PortalActivity::class.java, runner.follow(20) { it is PortalActivity }.javaClass)
    }
}

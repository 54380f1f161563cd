package com.brivorio.portal.activity.splash

import backend.Backend
import com.brivorio.portal.PortalActivity
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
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
        assertEquals(listOf("开放能力", "云市场", "控制台", "我的"), runner.visibleTexts().takeLast(4))
    }
}

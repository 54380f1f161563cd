/*
 * The first test sets the market refresh flag and launches the portal. For each web tab it checks
 * the index URL and route, then finishes the page by hand. It then selects tabs and unwraps the
 * last JavaScript evaluated in each WebView into the bridge message, checking how the market's
 * refresh value changes between visits. The second test instantiates each portal tab class through
 * a plain FragmentFactory.
 */
package com.brivorio.portal.fragment

import android.os.Looper.getMainLooper
import androidx.fragment.app.FragmentFactory
import backend.Backend
import com.brivorio.base.webapp.WebAppManager
import com.brivorio.portal.PortalActivity
import com.brivorio.portal.R
import com.common.hatom.core.MelleraFragment
import com.common.mellera.core.MelleraRouter
import com.google.android.material.tabs.TabLayout
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppRunner
import testing.TestHost

/** The cloud market and console tabs: their package page, and what onResume tells the page through the bridge. */
@RunWith(RobolectricTestRunner::class)
class WebTabFragmentsTest {
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = TestHost.start()
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun webTabsLoadThePackagePageAndTellItOnResume() {
        // The flag is set before launch, so the first onResume of the market is expected to report
        // refresh true.
        CloudMarketFragment.needRefresh = true // as after a log-in or log-out
        val portal = AppRunner().launch { it is PortalActivity } as PortalActivity
        val index = WebAppManager.instance.getH5Url("/yunyaoapp/index.html")
        /** the tab's web fragment, its page finished as the engine would (the bridge script goes in) */
        fun page(container: Int, urlPath: String): MelleraFragment {
            val web: MelleraFragment = MelleraRouter.getInstance().getCurrentFragment(container, portal.supportFragmentManager)
            assertEquals(index, shadowOf(web.webView).lastLoadedUrl)
            assertEquals(hashMapOf("routeType" to "0", "urlPath" to urlPath), web.requireArguments().getSerializable("params"))
            // Robolectric's WebView runs no page, so onPageFinished is called by hand, passing the
            // index URL as the finished URL.
            shadowOf(web.webView).webViewClient.onPageFinished(web.webView, index)
            return web
        }
        // Each tab has its own container. The two tabs share the index page and differ only in
        // urlPath.
        val market = page(R.id.fl_container_cloud_market, "/cloudMarket")
        val console = page(R.id.fl_container_console, "/console")
        /** selects the tab and returns the message the page got last */
        fun select(tab: Int, web: MelleraFragment): JSONObject {
            // The tab view is clicked as a user would click it. Idling then lets the onResume
            // message posted to the page run before the last script is read.
            portal.findViewById<TabLayout>(R.id.portal_tab).getTabAt(tab)!!.view.performClick()
            shadowOf(getMainLooper()).idle()
            val js = shadowOf(web.webView).lastEvaluatedJavascript
            // The script is expected to be MelleraBridge._handleMessageFromNative(<literal>).
            // Stripping the prefix and suffix leaves a JSON string literal. Wrapping it in [ ] and
            // reading element 0 unescapes it, and the result is parsed as the message object. A
            // differently shaped script makes the parse throw.
            val literal = js.removePrefix("MelleraBridge._handleMessageFromNative(").removeSuffix(");")
            return JSONObject(JSONArray("[$literal]").getString(0)).also { assertEquals("onResume", it.getString("handlerName")) }
        }

        // The market reports refresh true on its first visit and false on its second, so the flag
        // is reported once and then cleared. The console message in between carries no data.
        assertEquals("{\"refresh\":true,\"cw\":true}", select(1, market).getString("data"))
        assertFalse(select(2, console).has("data"))
        assertEquals("{\"refresh\":false,\"cw\":true}", select(1, market).getString("data"))
    }

    @Test
    fun fragmentManagerCanRecreateEachTab() {
        // as when the portal is restored
        listOf(OpenAbilityFragment::class, CloudMarketFragment::class, ConsoleFragment::class, MeFragment::class).forEach {
            // FragmentFactory.instantiate builds the class through its public no-argument
            // constructor, which is how the fragment manager recreates fragments after restore. A
            // tab class without such a constructor makes this throw.
            assertTrue(it.isInstance(FragmentFactory().instantiate(javaClass.classLoader!!, it.java.name)))
        }
    }
}

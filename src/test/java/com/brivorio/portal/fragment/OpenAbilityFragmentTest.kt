/*
 * Robolectric tests for the open-ability tab of the portal, each run against a backend started in
 * setUp and stopped in tearDown. The first test reads every title in the menu grid. It then checks
 * that tapping a title row starts nothing, and that tapping an entry starts StandardActivity with
 * the package index page and a route in its "params" extra. Finally it starts that page and checks
 * that it loads the URL and passes the same params to its web fragment. The second test detaches
 * and reattaches the tab and checks that the rebuilt grid still has all eleven items.
 */
package com.brivorio.portal.fragment

import android.content.Intent
import android.os.Looper.getMainLooper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.brivorio.base.webapp.WebAppManager
import com.brivorio.portal.PortalActivity
import com.brivorio.portal.R
import com.common.hatom.core.MelleraFragment
import com.common.hatom.templete.StandardActivity
import com.common.mellera.core.MelleraRouter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppRunner
import testing.TestHost

@RunWith(RobolectricTestRunner::class)
class OpenAbilityFragmentTest {
    /**
     * Created fresh for each test by TestHost.start() and stopped in tearDown.
     */
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = TestHost.start()
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun menuGridShowsItsItemsAndAnItemOpensThePackagePageWithItsRoute() {
        // The predicate selects PortalActivity as the activity this test works with.
        val portal = AppRunner().launch { it is PortalActivity }
        val grid = portal.findViewById<RecyclerView>(R.id.recyclerView)
        // A RecyclerView only binds rows near the screen. This helper scrolls, idles the main
        // looper so the posted scroll runs, and lays the grid out again, so the holder for that
        // adapter position exists; the !! fails the test if it is still unbound.
        fun item(position: Int) = grid.run {
            scrollToPosition(position)
            shadowOf(getMainLooper()).idle()
            layout(left, top, right, bottom)
            findViewHolderForAdapterPosition(position)!!.itemView
        }
        // The expected list is compared against every adapter position, so a missing, extra or
        // reordered item fails the test.
        assertEquals(
            listOf("基础能力", "物联网", "视频服务", "人工智能", "场景化组件", "门禁管理", "测温管理", "信息发布", "低代码开发工具", "移动应用", "数据可视化"),
            (0 until grid.adapter!!.itemCount).map { item(it).findViewById<TextView>(R.id.tv_title).text.toString() })
        // nextStartedActivity removes the intent it returns, so each call sees only the intent its
        // own click started, or null if the click started nothing.
        fun open(position: Int): Intent? {
            item(position).performClick()
            return shadowOf(portal).nextStartedActivity
        }

        assertNull(open(0)) // a title
        // Both entries are expected to open this one index page; they differ only in the route
        // inside "params".
        val index = WebAppManager.instance.getH5Url("/yunyaoapp/index.html")
        // Position 9 is the tenth title in the list above.
        val mobile = open(9)!!
        assertEquals(StandardActivity::class.java.name, mobile.component!!.className)
        assertEquals(index, mobile.getStringExtra("URL"))
        // The default here is true, so the assertion holds only if the intent explicitly carries
        // false.
        assertFalse(mobile.getBooleanExtra("needLoading", true))
        // The route is "0" and the urlPath carries the whole in-page path, including its nested
        // query, as a single string.
        assertEquals(hashMapOf("routeType" to "0", "urlPath" to "/productDetail?appUrl=/product/moveopen?id=mobile&poly=true&noAnime=true"),
            mobile.getSerializableExtra("params"))
        val iot = open(1)!!
        assertEquals(index, iot.getStringExtra("URL"))
        val params = hashMapOf("routeType" to "0", "urlPath" to "/openAbility?ability=iot&noAnime=true")
        assertEquals(params, iot.getSerializableExtra("params"))

        // not made visible: see H5ContainerTest.openIndex
        val page = Robolectric.buildActivity(StandardActivity::class.java, iot).create().start().resume().get()
        // Idling runs the fragment transaction the activity posted during create, so the current
        // fragment in fl_container exists before it is looked up.
        shadowOf(getMainLooper()).idle()
        val web: MelleraFragment = MelleraRouter.getInstance().getCurrentFragment(R.id.fl_container, page.supportFragmentManager)
        // The WebView loads the index page itself, and the route stays only in the fragment
        // arguments, unchanged from the intent.
        assertEquals(index, shadowOf(web.webView).lastLoadedUrl)
        assertEquals(params, web.requireArguments().getSerializable("params"))
    }

    @Test
    fun menuGridKeepsElevenItemsWhenItsViewIsRecreated() {
        // The cast is needed for supportFragmentManager; launch itself is not typed to
        // PortalActivity.
        val portal = AppRunner().launch { it is PortalActivity } as PortalActivity
        // single() fails unless exactly one OpenAbilityFragment is attached.
        val tab = portal.supportFragmentManager.fragments.filterIsInstance<OpenAbilityFragment>().single()
        // Detach and attach destroy and rebuild the fragment's view. commitNow applies each step
        // at once, so requireView returns the new view, whose adapter must be filled again.
        portal.supportFragmentManager.beginTransaction().detach(tab).commitNow()
        portal.supportFragmentManager.beginTransaction().attach(tab).commitNow()
        assertEquals(11, tab.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }
}

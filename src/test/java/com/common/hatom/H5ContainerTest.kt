package com.common.hatom

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Color
import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.brivorio.base.webview.WebViewActivity
import com.common.hatom.bean.RouteConfig
import com.common.hatom.core.MelleraFragment
import com.common.hatom.jsbridge.BridgeWebView
import com.common.hatom.templete.StandardActivity
import com.common.hatom.templete.bottomnavigation.BottomNavigationActivity
import com.common.hatom.templete.topbar.TopBarActivity
import com.common.mellera.core.MelleraRouter
import com.common.mellera.unzip.H5Pack
import com.mellera.router.HRouter
import com.mellera.router.common.DefaultUriRequest
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class H5ContainerTest {

    private lateinit var app: Application

    /** App.onCreate has set up the container: Mellera.init and the router (App.kt:95-111). */
    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
    }

    /** SplashViewModel.kt:56 + SplashActivity.kt:97-109: unpack the assets package and register its routes. */
    @Suppress("UNCHECKED_CAST")
    private fun unzipAndRegister(): H5Pack {
        val job = HRouter.callMethod("/core/unzipH5", "unzipAssets", "") as Deferred<H5Pack?>
        val pack = runBlocking { job.await() }!!
        val root = "file://" + pack.localPath
        Mellera.registerRoutes(listOf(RouteConfig(pack.webAppJson.h5packCode, root, "$root/pageRouter.json")))
        val deadline = System.currentTimeMillis() + 5000
        while (Mellera.getRouteDataForPageUrl("$root/tab1.html") == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        return pack
    }

    @Test
    fun unzipAssetsUnpacksThePackageAndRegistersItsRoutes() {
        val pack = unzipAndRegister()
        val root = "file://" + pack.localPath

        assertEquals("yunyaoapp", pack.webAppJson.h5packCode)
        assertTrue(File(pack.localPath, "index.html").isFile)
        assertEquals("standard", Mellera.getRouteDataForPageUrl("$root/index.html").type)
        assertEquals("topbar", Mellera.getRouteDataForPageUrl("$root/detail.html").type)
        assertEquals(2, Mellera.getRouteDataGroupForPageUrl("$root/tab0.html").routes.size())
    }

    /** Opens the package's index page as OpenAbilityFragment does and lets the page's bridge come up. */
    private fun openIndex(root: String): Pair<StandardActivity, BridgeWebView> {
        val intent = Intent(app, StandardActivity::class.java).putExtra(Mellera.EXTRA_URL, "$root/index.html")
        // not made visible: StandardActivity's global-layout listener requests a new layout on every pass,
        // so an attached window would keep the main looper busy for ever
        val activity = Robolectric.buildActivity(StandardActivity::class.java, intent).create().start().resume().get()
        shadowOf(getMainLooper()).idle()
        return activity to pageOf(activity)
    }

    /** The web view of the activity's current page, once the engine has finished it (the client chain injects the bridge script). */
    private fun pageOf(activity: FragmentActivity): BridgeWebView {
        val webView = MelleraRouter.getInstance().getCurrentFragment(R.id.fl_container, activity.supportFragmentManager).webView
        shadowOf(webView).webViewClient.onPageFinished(webView, webView.url)
        return webView
    }

    private var callbacks = 0

    /** The page's bridge script posts this; returns the answer it gets back at once for that callback id, or null. */
    private fun sendFromPage(webView: BridgeWebView, plugin: String, action: String, data: Any = JSONObject(), callbackId: String = "cb_${++callbacks}"): JSONObject? {
        val message = JSONObject().put("handlerName", plugin).put("callbackId", callbackId)
            .put("data", JSONObject().put("action", action).put("data", data).toString())
        val native = shadowOf(webView).getJavascriptInterface(BridgeWebView.NATIVE_INTERFACE) as BridgeWebView.NativeInterface
        val before = shadowOf(webView).lastEvaluatedJavascript
        native.postMessage(message.toString())
        shadowOf(getMainLooper()).runOneTask() // the posted message only: what it sets off runs after the answer is read
        val js = shadowOf(webView).lastEvaluatedJavascript
        shadowOf(getMainLooper()).idle()
        if (js == before) return null
        val answer = toPage(js)
        assertEquals(callbackId, answer.getString("responseId"))
        return JSONObject(answer.getString("responseData"))
    }

    /** the message a native -> JS call hands the page */
    private fun toPage(js: String): JSONObject {
        val literal = js.removePrefix("MelleraBridge._handleMessageFromNative(").removeSuffix(");")
        return JSONObject(JSONArray("[$literal]").getString(0))
    }

    @Test
    fun bridgeMessageReachesPluginAndItsAnswerComesBack() {
        val (_, webView) = openIndex("file://" + unzipAndRegister().localPath)

        val result = sendFromPage(webView, "AppInfoPlugin", "getAppInfo", JSONObject(), "cb_1")!!

        assertEquals(0, result.getInt("code"))
        assertEquals(app.packageName, JSONObject(result.getString("data")).getString("packageName"))
    }

    @Test
    fun routerPushPageOpensTheTemplateItsRouteNames() {
        val root = "file://" + unzipAndRegister().localPath
        val (activity, webView) = openIndex(root)

        val result = sendFromPage(webView, "Router", "pushPage", JSONObject().put("target", "html:yunyaoapp:///detail.html"), "cb_2")!!

        assertEquals(0, result.getInt("code"))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(TopBarActivity::class.java.name, next.component!!.className)
        assertEquals("$root/detail.html", next.getStringExtra(Mellera.EXTRA_URL))
        val topBar = Robolectric.buildActivity(TopBarActivity::class.java, next).setup().get()
        assertEquals("Detail", topBar.findViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun pushPageOpensEachTemplateAndPopAndShowActOnTheStack() {
        val root = "file://" + unzipAndRegister().localPath
        val (index, indexView) = openIndex(root)
        fun push(from: BridgeWebView, page: String) =
            assertEquals(0, sendFromPage(from, "Router", "pushPage", JSONObject().put("target", "html:yunyaoapp:///$page"))!!.getInt("code"))
        fun current(activity: FragmentActivity) = MelleraRouter.getInstance().getCurrentFragment(R.id.fl_container, activity.supportFragmentManager)
        fun <T : Activity> started(from: Activity, cls: Class<T>): T {
            val next = shadowOf(from).nextStartedActivity
            assertEquals(cls.name, next.component!!.className)
            return Robolectric.buildActivity(cls, next).setup().get()
        }

        // standard: pushed into the same container, popPage takes it off again
        push(indexView, "index.html")
        assertEquals(2, index.supportFragmentManager.fragments.size)
        assertEquals(0, sendFromPage(pageOf(index), "Router", "popPage")!!.getInt("code"))
        assertEquals(listOf(current(index)), index.supportFragmentManager.fragments)

        // topbar: its buttons from the route's data, a click reaches the page; popPage to the index page goes back to its activity
        push(indexView, "detail.html")
        val topBar = started(index, TopBarActivity::class.java)
        val detailView = pageOf(topBar)
        assertEquals(View.GONE, topBar.findViewById<View>(R.id.tv_rightbutton).visibility)
        topBar.findViewById<TextView>(R.id.tv_leftbutton).apply { assertEquals("Back", text.toString()) }.performClick()
        assertEquals("leftButtonOnClick", toPage(shadowOf(detailView).lastEvaluatedJavascript).getString("handlerName"))
        assertEquals(0, sendFromPage(detailView, "Router", "popPage", JSONObject().put("target", "html:yunyaoapp:///index.html"))!!.getInt("code"))
        val back = shadowOf(topBar).nextStartedActivity
        assertEquals(StandardActivity::class.java.name, back.component!!.className)
        assertTrue(back.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)

        // bottom navigation: one tab per route of the group; its plugin and showPage switch tabs
        push(indexView, "tab0.html")
        val tabs = started(index, BottomNavigationActivity::class.java)
        val bar = tabs.findViewById<ViewGroup>(R.id.bottomnavigationview)
        fun tab(i: Int, id: Int) = bar.getChildAt(i).findViewById<TextView>(id)
        assertEquals(listOf("Tab0", "Tab1"), (0 until bar.childCount).map { tab(it, R.id.tv_title).text.toString() })
        val tabView = pageOf(tabs)
        assertEquals("$root/tab0.html", current(tabs).url)
        assertEquals(0, sendFromPage(tabView, "BottomNavigationPlugin", "selectItem", JSONObject().put("position", 1))!!.getInt("code"))
        assertEquals("$root/tab1.html", current(tabs).url)
        assertEquals(Color.parseColor("#0265FF"), tab(1, R.id.tv_title).currentTextColor)
        assertEquals(0, sendFromPage(tabView, "BottomNavigationPlugin", "setBadge", JSONObject().put("position", 0).put("number", 120))!!.getInt("code"))
        assertEquals("99+", tab(0, R.id.tv_badge).text.toString())
        val config = JSONObject().put("title", JSONObject().put("text", "Home").put("textColorSelected", "#000000").put("textColorUnselected", "#111111"))
        assertEquals(0, sendFromPage(tabView, "BottomNavigationPlugin", "setItemConfig", JSONObject().put("position", 0).put("bottomNavigation", config))!!.getInt("code"))
        assertEquals("Home", tab(0, R.id.tv_title).text.toString())
        assertEquals(null, sendFromPage(tabView, "Router", "showPage", JSONObject().put("target", "html:yunyaoapp:///tab0.html")))
        assertEquals("$root/tab0.html", current(tabs).url)
        assertEquals(0, sendFromPage(tabView, "Router", "popPage")!!.getInt("code"))
        assertTrue(tabs.isFinishing)
        // the plugin answers a fail where the page has no tabs
        assertEquals(-1, sendFromPage(indexView, "BottomNavigationPlugin", "selectItem", JSONObject().put("position", 0))!!.getInt("code"))
    }

    @Test
    fun coreWebViewRouteOpensTheWebPageWithItsTitle() {
        DefaultUriRequest(app, "/core/webView").putExtra("url", "file:///android_asset/about.html")
            .putExtra("title", "关于我们").putExtra("showTitle", true).start()

        val next = shadowOf(app).nextStartedActivity
        assertNotNull(next)
        assertEquals(WebViewActivity::class.java.name, next.component!!.className)
        val page = Robolectric.buildActivity(WebViewActivity::class.java, next).setup().get()
        assertEquals("关于我们", page.findViewById<TextView>(com.brivorio.base.R.id.tv_title).text.toString())
        assertEquals("file:///android_asset/about.html", shadowOf(page.findViewById<android.webkit.WebView>(com.brivorio.base.R.id.webView)).lastLoadedUrl)
    }
}

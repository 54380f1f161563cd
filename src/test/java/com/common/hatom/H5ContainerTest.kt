package com.common.hatom

import android.app.Application
import android.content.Intent
import android.os.Looper.getMainLooper
import android.widget.TextView
import com.brivorio.base.webview.WebViewActivity
import com.common.hatom.bean.RouteConfig
import com.common.hatom.core.MelleraFragment
import com.common.hatom.jsbridge.BridgeWebView
import com.common.hatom.templete.StandardActivity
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
        val fragment: MelleraFragment = MelleraRouter.getInstance().getCurrentFragment(R.id.fl_container, activity.supportFragmentManager)
        val webView = fragment.webView
        // the engine finishes the page: the client chain injects the bridge script
        shadowOf(webView).webViewClient.onPageFinished(webView, "$root/index.html")
        return activity to webView
    }

    /** The page's bridge script posts this; returns the answer it gets back for that callback id. */
    private fun sendFromPage(webView: BridgeWebView, plugin: String, action: String, data: JSONObject, callbackId: String): JSONObject {
        val message = JSONObject().put("handlerName", plugin).put("callbackId", callbackId)
            .put("data", JSONObject().put("action", action).put("data", data).toString())
        val native = shadowOf(webView).getJavascriptInterface(BridgeWebView.NATIVE_INTERFACE) as BridgeWebView.NativeInterface
        native.postMessage(message.toString())
        shadowOf(getMainLooper()).idle()
        val js = shadowOf(webView).lastEvaluatedJavascript
        val literal = js.removePrefix("MelleraBridge._handleMessageFromNative(").removeSuffix(");")
        val answer = JSONObject(JSONArray("[$literal]").getString(0))
        assertEquals(callbackId, answer.getString("responseId"))
        return JSONObject(answer.getString("responseData"))
    }

    @Test
    fun bridgeMessageReachesPluginAndItsAnswerComesBack() {
        val (_, webView) = openIndex("file://" + unzipAndRegister().localPath)

        val result = sendFromPage(webView, "AppInfoPlugin", "getAppInfo", JSONObject(), "cb_1")

        assertEquals(0, result.getInt("code"))
        assertEquals(app.packageName, JSONObject(result.getString("data")).getString("packageName"))
    }

    @Test
    fun routerPushPageOpensTheTemplateItsRouteNames() {
        val root = "file://" + unzipAndRegister().localPath
        val (activity, webView) = openIndex(root)

        val result = sendFromPage(webView, "Router", "pushPage", JSONObject().put("target", "html:yunyaoapp:///detail.html"), "cb_2")

        assertEquals(0, result.getInt("code"))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(TopBarActivity::class.java.name, next.component!!.className)
        assertEquals("$root/detail.html", next.getStringExtra(Mellera.EXTRA_URL))
        val topBar = Robolectric.buildActivity(TopBarActivity::class.java, next).setup().get()
        assertEquals("Detail", topBar.findViewById<TextView>(R.id.tv_title).text.toString())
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

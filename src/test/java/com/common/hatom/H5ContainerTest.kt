/*
 * Exercises the H5 container end to end under Robolectric. The packaged web app is unpacked from
 * assets and its routes registered, a template activity opens a page, and messages are posted into
 * the bridge's native interface as the page script would post them. Answers are read back from the
 * last JavaScript evaluated on the web view and decoded with toPage, so each test checks both what
 * a plugin did on the Android side and the code or data it answered. unzipAndRegister, openIndex
 * and pageOf run in that order before sendFromPage, since routes must exist before a page opens
 * and the bridge comes up only once the page counts as finished.
 */
package com.common.hatom

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.graphics.Bitmap
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper.getMainLooper
import android.provider.MediaStore
import android.provider.Settings
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.brivorio.base.constant.MetaDataConstant
import com.brivorio.base.webview.WebViewActivity
import com.common.hatom.bean.RouteConfig
import com.common.hatom.core.MelleraPluginManager
import com.common.hatom.jsbridge.BridgeWebView
import com.common.hatom.plugin.notify.NotificationUtils
import com.common.hatom.utils.MelleraStringUtil
import com.common.hatom.utils.SharedPreferenceUtil
import com.common.hatom.templete.StandardActivity
import com.common.hatom.templete.bottomnavigation.BottomNavigationActivity
import com.common.hatom.templete.bottomnavigation.bean.BottomNavigationConfig
import com.common.hatom.templete.topbar.TopBarActivity
import com.common.mellera.core.MelleraRouter
import com.common.mellera.unzip.H5Pack
import com.mellera.router.HRouter
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.ObjectOutputStream
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.runBlocking
import lib.web.core.webview.PreloadManager
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.TestHost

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
        // The router call starts the unpacking and returns a Deferred. Awaiting it blocks the test
        // thread, and the !! fails the test at once if no package came out.
        val job = HRouter.callMethod("/core/unzipH5", "unzipAssets", "") as Deferred<H5Pack?>
        val pack = runBlocking { job.await() }!!
        val root = "file://" + pack.localPath
        Mellera.registerRoutes(listOf(RouteConfig(pack.webAppJson.h5packCode, root, "$root/pageRouter.json")))
        // Route data may become readable only after registerRoutes returns, so this polls every 20
        // ms for tab1.html's route. After 5 s it returns anyway, leaving the assertions that
        // follow to fail rather than hang.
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
        // Each page's route carries its template type from pageRouter.json: standard for index,
        // topbar for detail.
        assertEquals("standard", Mellera.getRouteDataForPageUrl("$root/index.html").type)
        assertEquals("topbar", Mellera.getRouteDataForPageUrl("$root/detail.html").type)
        // tab0's route sits in a group of two, which later gives the bottom navigation its two
        // tabs.
        assertEquals(2, Mellera.getRouteDataGroupForPageUrl("$root/tab0.html").routes.size())
    }

    /** Opens the package's index page as OpenAbilityFragment does and lets the page's bridge come up. */
    private fun openIndex(root: String): Pair<StandardActivity, BridgeWebView> {
        val intent = Intent(app, StandardActivity::class.java).putExtra(Mellera.EXTRA_URL, "$root/index.html")
        // not made visible: StandardActivity's global-layout listener requests a new layout on every pass,
        // so an attached window would keep the main looper busy for ever
        val activity = Robolectric.buildActivity(StandardActivity::class.java, intent).create().start().resume().get()
        // Runs the work posted during creation, so the page's fragment is in the container before
        // pageOf looks it up.
        shadowOf(getMainLooper()).idle()
        return activity to pageOf(activity)
    }

    /** The web view of the activity's current page, once the engine has finished it (the client chain injects the bridge script). */
    private fun pageOf(activity: FragmentActivity): BridgeWebView {
        val webView = MelleraRouter.getInstance().getCurrentFragment(R.id.fl_container, activity.supportFragmentManager).webView
        // Robolectric's web view loads nothing, so onPageFinished is called by hand with the
        // view's own url; without it the bridge would not come up.
        shadowOf(webView).webViewClient.onPageFinished(webView, webView.url)
        return webView
    }

    /**
     * Numbers the default callback ids. JUnit builds a new test instance for each test, so ids
     * start again at cb_1, and a caller that passes its own id does not advance the count.
     */
    private var callbacks = 0

    /** The page's bridge script posts this; returns the answer it gets back at once for that callback id, or null. */
    private fun sendFromPage(webView: BridgeWebView, plugin: String, action: String, data: Any = JSONObject(), callbackId: String = "cb_${++callbacks}"): JSONObject? {
        // The plugin name goes in handlerName, while the action and its data travel together as
        // one JSON string under data.
        val message = JSONObject().put("handlerName", plugin).put("callbackId", callbackId)
            .put("data", JSONObject().put("action", action).put("data", data).toString())
        val native = shadowOf(webView).getJavascriptInterface(BridgeWebView.NATIVE_INTERFACE) as BridgeWebView.NativeInterface
        // Drains earlier work first, so the snapshot taken next is not changed afterwards by
        // something unrelated.
        shadowOf(getMainLooper()).idle()
        val before = shadowOf(webView).lastEvaluatedJavascript
        native.postMessage(message.toString())
        shadowOf(getMainLooper()).runOneTask() // the posted message only: what it sets off runs after the answer is read
        val js = shadowOf(webView).lastEvaluatedJavascript
        shadowOf(getMainLooper()).idle()
        // No new evaluation means the plugin answered nothing at once, as when it waits for a
        // permission or a dialog. Such calls return null, and their answer is read later from
        // lastEvaluatedJavascript.
        if (js == before) return null
        val answer = toPage(js)
        // The answer must carry this message's id, so an answer meant for another callback fails
        // here.
        assertEquals(callbackId, answer.getString("responseId"))
        // responseData is itself a JSON string and is parsed a second time.
        return JSONObject(answer.getString("responseData"))
    }

    /** the message a native -> JS call hands the page */
    private fun toPage(js: String): JSONObject {
        // Strips the call around the argument, which is a JS string literal holding JSON.
        val literal = js.removePrefix("MelleraBridge._handleMessageFromNative(").removeSuffix(");")
        // Wrapping the literal as a one-element JSON array lets the parser undo its quotes and
        // escapes, so "{\"responseId\":\"cb_1\"}" comes out as {"responseId":"cb_1"}.
        return JSONObject(JSONArray("[$literal]").getString(0))
    }

    @Test
    fun bridgeMessageReachesPluginAndItsAnswerComesBack() {
        val (_, webView) = openIndex("file://" + unzipAndRegister().localPath)

        val result = sendFromPage(webView, "AppInfoPlugin", "getAppInfo", JSONObject(), "cb_1")!!

        assertEquals(0, result.getInt("code"))
        // The plugin's data is once more a JSON string, holding packageName among other fields.
        assertEquals(app.packageName, JSONObject(result.getString("data")).getString("packageName"))
    }

    @Test
    fun routerPushPageOpensTheTemplateItsRouteNames() {
        val root = "file://" + unzipAndRegister().localPath
        val (activity, webView) = openIndex(root)

        // The target names the package by its h5packCode plus a path; the router resolves it under
        // root, as the extra checked below shows.
        val result = sendFromPage(webView, "Router", "pushPage", JSONObject().put("target", "html:yunyaoapp:///detail.html"), "cb_2")!!

        assertEquals(0, result.getInt("code"))
        val next = shadowOf(activity).nextStartedActivity
        // detail.html's route is of the topbar type, so the router starts TopBarActivity rather
        // than pushing a fragment.
        assertEquals(TopBarActivity::class.java.name, next.component!!.className)
        assertEquals("$root/detail.html", next.getStringExtra(Mellera.EXTRA_URL))
        val topBar = Robolectric.buildActivity(TopBarActivity::class.java, next).setup().get()
        // The title comes from the route's data, not from the page.
        assertEquals("Detail", topBar.findViewById<TextView>(R.id.tv_title).text.toString())
        // its buttons come from the route's data too, and a click reaches the page
        val detailView = pageOf(topBar)
        assertEquals(View.GONE, topBar.findViewById<View>(R.id.tv_rightbutton).visibility)
        topBar.findViewById<TextView>(R.id.tv_leftbutton).apply { assertEquals("Back", text.toString()) }.performClick()
        // A click on the left button reaches the page as a native-to-JS message whose handlerName
        // is leftButtonOnClick.
        assertEquals("leftButtonOnClick", toPage(shadowOf(detailView).lastEvaluatedJavascript).getString("handlerName"))
        // popPage to the index page goes back to the activity that holds it
        assertEquals(0, sendFromPage(detailView, "Router", "popPage", JSONObject().put("target", "html:yunyaoapp:///index.html"))!!.getInt("code"))
        val back = shadowOf(topBar).nextStartedActivity
        assertEquals(StandardActivity::class.java.name, back.component!!.className)
        // With CLEAR_TOP the existing StandardActivity comes to the front and the activities above
        // it are removed.
        assertTrue(back.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
    }

    @Test
    fun pushPageToStandardAndTabRoutesAndPopAndShowActOnTheStack() {
        val root = "file://" + unzipAndRegister().localPath
        val (index, indexView) = openIndex(root)
        fun push(from: BridgeWebView, page: String) =
            assertEquals(0, sendFromPage(from, "Router", "pushPage", JSONObject().put("target", "html:yunyaoapp:///$page"))!!.getInt("code"))
        fun current(activity: FragmentActivity) = MelleraRouter.getInstance().getCurrentFragment(R.id.fl_container, activity.supportFragmentManager)

        // standard: pushed into the same container, popPage takes it off again
        push(indexView, "index.html")
        // A standard route opens in the same container, so the pushed page sits beside the first
        // fragment.
        assertEquals(2, index.supportFragmentManager.fragments.size)
        // pageOf(index) is now the pushed page, which popPage takes off again.
        assertEquals(0, sendFromPage(pageOf(index), "Router", "popPage")!!.getInt("code"))
        assertEquals(listOf(current(index)), index.supportFragmentManager.fragments)

        // bottom navigation: one tab per route of the group; its plugin and showPage switch tabs
        push(indexView, "tab0.html")
        val next = shadowOf(index).nextStartedActivity
        assertEquals(BottomNavigationActivity::class.java.name, next.component!!.className)
        val tabs = Robolectric.buildActivity(BottomNavigationActivity::class.java, next).setup().get()
        val bar = tabs.findViewById<ViewGroup>(R.id.bottomnavigationview)
        fun tab(i: Int, id: Int) = bar.getChildAt(i).findViewById<TextView>(id)
        // One tab per route of tab0's group, each titled from its route's data.
        assertEquals(listOf("Tab0", "Tab1"), (0 until bar.childCount).map { tab(it, R.id.tv_title).text.toString() })
        val tabView = pageOf(tabs)
        // The tabs activity opens on the page that was pushed.
        assertEquals("$root/tab0.html", current(tabs).url)
        assertEquals(0, sendFromPage(tabView, "BottomNavigationPlugin", "selectItem", JSONObject().put("position", 1))!!.getInt("code"))
        assertEquals("$root/tab1.html", current(tabs).url)
        // The newly selected tab's title takes the selected color expected here.
        assertEquals(Color.parseColor("#0265FF"), tab(1, R.id.tv_title).currentTextColor)
        assertEquals(0, sendFromPage(tabView, "BottomNavigationPlugin", "setBadge", JSONObject().put("position", 0).put("number", 120))!!.getInt("code"))
        // A badge number of 120 is shown as "99+".
        assertEquals("99+", tab(0, R.id.tv_badge).text.toString())
        val config = JSONObject().put("title", JSONObject().put("text", "Home").put("textColorSelected", "#000000").put("textColorUnselected", "#111111"))
        // setItemConfig replaces tab 0's title text and colors with the given config.
        assertEquals(0, sendFromPage(tabView, "BottomNavigationPlugin", "setItemConfig", JSONObject().put("position", 0).put("bottomNavigation", config))!!.getInt("code"))
        assertEquals("Home", tab(0, R.id.tv_title).text.toString())
        assertEquals(0, sendFromPage(tabView, "Router", "showPage", JSONObject().put("target", "html:yunyaoapp:///tab0.html"))!!.getInt("code"))
        assertEquals("$root/tab0.html", current(tabs).url)
        // popPage on the only page of the tabs activity finishes that activity.
        assertEquals(0, sendFromPage(tabView, "Router", "popPage")!!.getInt("code"))
        assertTrue(tabs.isFinishing)
        // the plugin answers a fail where the page has no tabs
        assertEquals(-1, sendFromPage(indexView, "BottomNavigationPlugin", "selectItem", JSONObject().put("position", 0))!!.getInt("code"))
    }

    @Test
    fun frameworkPluginActionsAnswerThroughTheBridgeAsTheirCodeSays() {
        val root = "file://" + unzipAndRegister().localPath
        val (index, page) = openIndex(root)
        fun send(plugin: String, action: String, data: Any = JSONObject()) = sendFromPage(page, plugin, action, data)
        // code and data use !!, so a call that answers nothing at once fails in them; send returns
        // that null as it is.
        fun code(plugin: String, action: String, data: Any = JSONObject()) = send(plugin, action, data)!!.getInt("code")
        fun data(answer: JSONObject?) = JSONObject(answer!!.getString("data"))
        // Asking for permissions starts an activity with this platform action, which Robolectric
        // records among the started activities.
        val asking = "android.content.pm.action.REQUEST_PERMISSIONS"
        // Pops started intents until one that is not a permission request. It throws once the
        // queue runs empty, so each call expects a launch to be waiting.
        fun started() = generateSequence { shadowOf(index).nextStartedActivity }.first { it.action != asking }
        /** the user grants what the plugin asked for; returns the answer that then reaches the page */
        fun grant(): JSONObject {
            val request = shadowOf(index).lastRequestedPermission
            shadowOf(app).grantPermissions(*request.requestedPermissions)
            // Replacing action with extra turns the key into the platform's
            // ...extra.REQUEST_PERMISSIONS_NAMES. The results array is all 0, which is
            // PackageManager.PERMISSION_GRANTED.
            val result = Intent().putExtra("${asking}_NAMES".replace("action", "extra"), request.requestedPermissions)
                .putExtra("${asking}_RESULTS".replace("action", "extra"), IntArray(request.requestedPermissions.size))
            // The result is dispatched under the key the platform uses for requestPermissions, so
            // it reaches the activity's permission callback and the plugin's pending answer.
            shadowOf(index).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, result)
            shadowOf(getMainLooper()).idle()
            // The answer held back until the grant is the last script evaluated on the page.
            return JSONObject(toPage(shadowOf(page).lastEvaluatedJavascript).getString("responseData"))
        }

        assertEquals(0, code("PageLifecyclePlugin", "onCall", JSONObject().put("message", "firstPageFinished")))
        // The firstPageFinished message hides the loading view.
        assertEquals(View.GONE, index.findViewById<View>(R.id.ll_loading).visibility)

        assertEquals(0, code("DataSharePlugin", "saveData", JSONObject().put("user", "yun")))
        // getData takes the keys to read, ignores their values and answers with the saved ones.
        assertEquals("yun", send("DataSharePlugin", "getData", JSONObject().put("user", ""))!!.getJSONObject("data").getString("user"))

        assertEquals(0, code("SystemPlugin", "phoneCall", JSONObject().put("phoneNumber", "10086")))
        // phoneCall opens the dialer with a tel: URI and does not place the call.
        started().let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("tel:10086", it.dataString) }
        assertEquals(0, code("SystemPlugin", "shareText", JSONObject().put("text", "hi")))
        // shareText starts a chooser, and the text sits in the wrapped intent under EXTRA_INTENT.
        assertEquals("hi", started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        // the host's media store: the first image inserted gets id 1
        val picture = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")
        // registerOutputStream gives the inserted URI a stream to write the picture into.
        shadowOf(index.contentResolver).apply { setNextDatabaseIdForInserts(0); registerOutputStream(picture, ByteArrayOutputStream()) }
        // A 2×2 PNG, encoded to Base64 below, is the picture sent.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertEquals(0, code("SystemPlugin", "sharePic", JSONObject().put("pic", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT))))
        // The shared stream is the inserted media URI with id 1.
        assertEquals(picture, started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))

        assertEquals(0, code("StatusBarPlugin", "setStatusBarMode", JSONObject().put("iconMode", "dark")))
        // The dark icon mode sets the light-status-bar flag, which draws dark icons.
        assertTrue(index.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0)
        // Data sent as a plain string instead of a JSON object gets this answer.
        assertEquals("JSON format invalid", send("StatusBarPlugin", "setStatusBarMode", "dark")!!.getString("data"))

        assertTrue(data(send("DeviceInfoPlugin", "getNetInfo")).has("clientIP"))
        assertTrue(data(send("DeviceInfoPlugin", "getScreenInfo")).getInt("screenWidth") > 0)
        // getDeviceInfo needs a permission first, so its answer comes only through grant().
        assertNull(send("DeviceInfoPlugin", "getDeviceInfo"))
        assertTrue(data(grant()).has("uuid"))

        val locations = shadowOf(index.getSystemService(LocationManager::class.java))
        // Both location permissions are denied, so getLocation has to ask for them first.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        locations.setLocationEnabled(true)
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        fun fix(lat: Double) = Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = 114.3; time = System.currentTimeMillis() }
        // This last known passive fix at latitude 30.5 is what the answer after the grant reports.
        locations.setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, fix(30.5))
        assertNull(send("GetLocationInfoPlugin", "getLocation"))
        assertEquals(30.5, data(grant()).getDouble("latitude"), 0.0)
        locations.simulateLocation(fix(31.0))
        // With permission now held, a fresh GPS fix at 31.0 is answered at once.
        assertEquals(31.0, data(send("GetLocationInfoPlugin", "getLocation")).getDouble("latitude"), 0.0)
        assertNull(send("GetLocationInfoPlugin", "turnOffLocation"))
        // After turnOffLocation no location listener is left registered.
        assertTrue(locations.getLocationUpdateListeners().isEmpty())
        assertNull(send("GetLocationInfoPlugin", "getLocationPermission"))
        // getLocationPermission answers nothing and opens the location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started().action)

        val note = JSONObject().put("title", "T").put("content", "C").put("className", StandardActivity::class.java.name).put("data", "d")
        assertEquals("通知已发送", send("NotifyPlugin", "notify", note)!!.getString("data"))
        // single() fails unless exactly one notification was posted.
        val sent = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("T", sent.extras.getString(Notification.EXTRA_TITLE))
        // The data handed to the plugin travels in the notification's pending intent under
        // PENDING_INTENT_KEY_DATA.
        assertEquals("d", shadowOf(sent.contentIntent).savedIntent.getStringExtra(NotificationUtils.PENDING_INTENT_KEY_DATA))

        // router: preload fills the pool, openPage takes the preloaded view, backHistory and clearCache, a native page's result, exit
        assertEquals(0, code("Router", "preload", JSONObject().put("target", "html:yunyaoapp:///detail.html")))
        // The preloaded view is the newest pool entry.
        val preloaded = PreloadManager.webViewPool.entries.last
        assertEquals("$root/detail.html", preloaded.url)
        // openPage answers nothing at once; the page it shows must be the very web view that
        // preload made.
        assertNull(send("Router", "openPage", JSONObject().put("target", "html:yunyaoapp:///detail.html")))
        assertSame(preloaded.webView, pageOf(index))
        assertEquals(0, code("Router", "clearCache"))
        // clearCache reaches both the index page and the page opened over it.
        assertTrue(shadowOf(page).wasClearCacheCalled() && shadowOf(pageOf(index)).wasClearCacheCalled())
        assertEquals(0, sendFromPage(pageOf(index), "Router", "backHistory")!!.getInt("code"))
        // backHistory goes back to the first page, leaving one fragment.
        assertEquals(1, index.supportFragmentManager.fragments.size)
        assertEquals(0, code("Router", "pushPage", JSONObject().put("target", "native:/core/webView").put("params", JSONObject().put("title", "T"))))
        val native = started()
        assertEquals(WebViewActivity::class.java.name, native.component!!.className)
        // The native page's result carries a params Bundle, which the router answers to the page
        // as JSON data.
        shadowOf(index).receiveResult(native, Activity.RESULT_OK, Intent().putExtra("params", Bundle().apply { putString("k", "v") }))
        shadowOf(getMainLooper()).idle()
        assertEquals("v", data(JSONObject(toPage(shadowOf(page).lastEvaluatedJavascript).getString("responseData"))).getString("k"))
        assertEquals(0, code("Router", "exitWebApp", JSONObject().put("done", true)))
        // exitWebApp puts its data, as a JSON string, in the activity result's data extra and
        // finishes the activity.
        assertEquals("{\"done\":true}", shadowOf(index).resultIntent.getStringExtra("data"))
        assertTrue(index.isFinishing)
    }

    @Test
    fun routerAnswersEachCallAndOpensOnlyThePageItsTargetNames() {
        val root = "file://" + unzipAndRegister().localPath
        val (index, page) = openIndex(root)
        fun send(from: BridgeWebView, action: String, target: String) = sendFromPage(from, "Router", action, JSONObject().put("target", target))
        fun started() = shadowOf(index).nextStartedActivity
        val pm = shadowOf(app.packageManager)
        // The package is installed with only its application info, so it has no launcher activity
        // unless one is added.
        fun install(pkg: String) = pm.installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = ApplicationInfo().apply { packageName = pkg } })

        // another app: its launcher activity opens and the page hears so; a named activity only of the app itself
        install("com.example.other")
        val main = ComponentName("com.example.other", "com.example.other.Main")
        pm.addActivityIfNotPresent(main)
        // The launcher filter makes Main the activity that a launch of the package resolves to.
        pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        // native:/ followed by a package name alone opens that package's launcher activity.
        assertEquals(0, send(page, "pushPage", "native:/com.example.other")!!.getInt("code"))
        assertEquals(main, started().component)
        // A class name inside another package answers -1 and starts nothing.
        assertEquals(-1, send(page, "pushPage", "native:/com.example.other/com.example.other.Main")!!.getInt("code"))
        assertNull(started())
        // A class name in this app's own package is started directly.
        assertEquals(0, send(page, "pushPage", "native:/${app.packageName}/${TopBarActivity::class.java.name}")!!.getInt("code"))
        assertEquals(TopBarActivity::class.java.name, started().component!!.className)
        // an app with nothing to launch gets the router's own answer
        install("com.example.nolauncher")
        // A package with no launcher activity gets the router's failure text.
        assertEquals("应用无法启动", send(page, "pushPage", "native:/com.example.nolauncher")!!.getString("data"))

        // popPage to a native page that is not there answers its failure only
        assertEquals(-1, send(page, "popPage", "native:/core/none")!!.getInt("code"))
        // showPage answers a target that is no html page
        assertEquals(-1, send(page, "showPage", "native:/core/webView")!!.getInt("code"))
        // a full web address: preload loads it, popPage goes back to the page that holds it
        val web = "https://example.com/app/index.html"
        // An html: target may be a full web address instead of a package path; preload puts it in
        // the pool unchanged.
        assertEquals(0, send(page, "preload", "html:$web")!!.getInt("code"))
        assertEquals(web, PreloadManager.webViewPool.entries.last.url)
        val intent = Intent(app, StandardActivity::class.java).putExtra(Mellera.EXTRA_URL, web)
        val holder = Robolectric.buildActivity(StandardActivity::class.java, intent).create().start().resume().get()
        shadowOf(getMainLooper()).idle()
        assertEquals(0, send(pageOf(holder), "pushPage", "html:yunyaoapp:///index.html")!!.getInt("code"))
        // The pushed page joins the holder's container beside the web page.
        assertEquals(2, holder.supportFragmentManager.fragments.size)
        assertEquals(0, send(pageOf(holder), "popPage", "html:$web")!!.getInt("code"))
        // popPage to the web address returns to the fragment that holds it.
        assertEquals(web, MelleraRouter.getInstance().getCurrentFragment(R.id.fl_container, holder.supportFragmentManager).url)
    }

    @Test
    fun pluginsAnswerOnceWithWhatWasAskedAndNeitherLoseNorCrashOnItsData() {
        val root = "file://" + unzipAndRegister().localPath
        val (index, page) = openIndex(root)
        fun send(plugin: String, action: String, data: Any = JSONObject()) = sendFromPage(page, plugin, action, data)

        // data share: several keys come back in one answer, each with its value
        send("DataSharePlugin", "saveData", JSONObject().put("a", "1").put("b", "2"))
        // The keys are asked for with empty values and come back with the saved ones in one
        // answer.
        val values = send("DataSharePlugin", "getData", JSONObject().put("a", "").put("b", ""))!!.getJSONObject("data")
        assertEquals("1", values.getString("a"))
        assertEquals("2", values.getString("b"))

        // a picture that does not decode: the plugin's own answer
        assertEquals("图片保存失败", send("SystemPlugin", "sharePic", JSONObject().put("pic", ""))!!.getString("data"))

        // two notifications stay apart, each opening with its own data
        fun note(n: Int) = JSONObject().put("title", "T$n").put("content", "C").put("className", StandardActivity::class.java.name).put("data", "d$n")
        send("NotifyPlugin", "notify", note(1))
        send("NotifyPlugin", "notify", note(2))
        val sent = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        // Each notification is picked by its title, so the check does not depend on their order.
        fun dataOf(title: String) = shadowOf(sent.first { it.extras.getString(Notification.EXTRA_TITLE) == title }.contentIntent)
            .savedIntent.getStringExtra(NotificationUtils.PENDING_INTENT_KEY_DATA)
        assertEquals("d1", dataOf("T1"))
        // Each notification keeps its own data, so the second did not overwrite the first one's
        // pending intent.
        assertEquals("d2", dataOf("T2"))

        // map apps: a BD-09 point opens at its GCJ-02 place; an empty one shows the sheet, then the message
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            // A labelled map package is installed, so the sheet lists one entry.
            packageName = "com.autonavi.minimap"; applicationInfo = ApplicationInfo().apply { packageName = "com.autonavi.minimap"; nonLocalizedLabel = "amap" }
        })
        fun pick(point: JSONObject): Uri? {
            // getMapApp answers nothing at once and shows a sheet of the installed map apps.
            assertNull(send("GetMapAppPlugin", "getMapApp", point))
            // The list has no visible window, so it is measured and laid out by hand for its first
            // row to exist; clicking that row picks the only app.
            ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.list_view).apply { measure(1000, 1000); layout(0, 0, 1000, 1000) }.getChildAt(0).performClick()
            // nextStartedActivity is null when the pick started nothing, and pick then returns
            // null.
            return shadowOf(index).nextStartedActivity?.data
        }
        val map = pick(JSONObject().put("coordType", "BD-09").put("latitude", "39.915").put("longitude", "116.404"))!!
        // BD-09 (39.915, 116.404) must open at GCJ-02 (39.908657, 116.397627), within 1e-6.
        assertEquals(39.908657, map.getQueryParameter("lat")!!.toDouble(), 1e-6)
        assertEquals(116.397627, map.getQueryParameter("lon")!!.toDouble(), 1e-6)
        // Empty coordinates start nothing, and the toast checked next says why.
        assertNull(pick(JSONObject().put("latitude", "").put("longitude", "")))
        assertEquals("经度或纬度为空", ShadowToast.getTextOfLatestToast())

        // device info: a dismissed permission dialog (no results) is a denial; a grant with no callback left for the page is no crash
        val asking = "android.content.pm.action.REQUEST_PERMISSIONS"
        fun answer(granted: Boolean) {
            val request = shadowOf(index).lastRequestedPermission
            // A dismissed dialog hands back empty name and result arrays.
            val names = if (granted) request.requestedPermissions else arrayOf()
            if (granted) shadowOf(app).grantPermissions(*names)
            val result = Intent().putExtra("${asking}_NAMES".replace("action", "extra"), names)
                .putExtra("${asking}_RESULTS".replace("action", "extra"), IntArray(names.size))
            shadowOf(index).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, result)
            shadowOf(getMainLooper()).idle()
        }
        assertNull(send("DeviceInfoPlugin", "getDeviceInfo"))
        answer(granted = false)
        // With nothing granted, the plugin answers -1.
        assertEquals(-1, JSONObject(toPage(shadowOf(page).lastEvaluatedJavascript).getString("responseData")).getInt("code"))
        assertNull(send("DeviceInfoPlugin", "getDeviceInfo"))
        // Emptying the plugin's pending callbacks leaves the later grant nothing to answer.
        MelleraPluginManager.plugins["DeviceInfoPlugin"]!!.fragmentCallBackFunctionMap.clear()
        val before = shadowOf(page).lastEvaluatedJavascript
        answer(granted = true)
        // The grant must go through without evaluating anything on the page and without throwing.
        assertEquals(before, shadowOf(page).lastEvaluatedJavascript)
    }

    @Test
    fun appPluginsAndMapAppsHandTheirIntentsOnAndPayEndsUnpaid() {
        // This test needs the Backend for paying; finally stops it even when an assertion fails.
        val backend = TestHost.start()
        try {
            val (index, page) = openIndex("file://" + unzipAndRegister().localPath)
            // The dialogs below are added to this fragment's child fragment manager.
            val fragment = MelleraRouter.getInstance().getCurrentFragment(R.id.fl_container, index.supportFragmentManager)
            fun send(plugin: String, action: String, data: JSONObject) = sendFromPage(page, plugin, action, data)
            fun started() = shadowOf(index).nextStartedActivity
            fun install(pkg: String, vararg signed: Signature) = shadowOf(app.packageManager).installPackage(PackageInfo().apply {
                packageName = pkg; signatures = arrayOf(*signed); applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = pkg }
            })
            // requireView throws when the dialog was never shown, which fails the test.
            fun dialog(tag: String) = (fragment.childFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()

            // system browser: http(s) only
            assertNull(send("SystemBrowserPlugin", "launch", JSONObject().put("url", "tel:10086")))
            // nextStartedActivity pops launches in order, so finding the https launch first shows
            // that tel: started nothing.
            assertNull(send("SystemBrowserPlugin", "launch", JSONObject().put("url", "https://example.com/a")))
            started().let { assertEquals("https://example.com/a", it.dataString); assertTrue(it.hasCategory(Intent.CATEGORY_BROWSABLE)) }

            // map apps: none installed gives a toast; an installed one opens at the WGS-84 point turned into GCJ-02
            val point = JSONObject().put("coordType", "WGS-84").put("latitude", "39.9").put("longitude", "116.4")
            assertNull(send("GetMapAppPlugin", "getMapApp", point))
            // With no map app installed, the plugin only shows a toast.
            assertEquals("该手机没有安装导航软件", ShadowToast.getTextOfLatestToast())
            install("com.autonavi.minimap")
            assertNull(send("GetMapAppPlugin", "getMapApp", point))
            val sheet = ShadowDialog.getLatestDialog()
            sheet.findViewById<RecyclerView>(R.id.list_view).apply { measure(1000, 1000); layout(0, 0, 1000, 1000) }.getChildAt(0).performClick()
            val map = Uri.parse(started().dataString)
            assertEquals("androidamap", map.scheme)
            // WGS-84 (39.9, 116.4) must open at GCJ-02 (39.901403, 116.406243), within 1e-6.
            assertEquals(39.901403, map.getQueryParameter("lat")!!.toDouble(), 1e-6)
            assertEquals(116.406243, map.getQueryParameter("lon")!!.toDouble(), 1e-6)
            // Picking an app closes the sheet.
            assertFalse(sheet.isShowing)

            // pay: the dialog, then the billing stand-in's answer; the order stays unpaid
            install("com.eg.android.AlipayGphone")
            val order = JSONObject().put("orderCode", "O1").put("orderMoney", "9.90").put("orderCutOffTime", "2026-12-31")
            fun pay(button: Int): JSONObject {
                // pay answers nothing at once and shows PayDialogFragment with the order's money.
                assertNull(send("PayPlugin", "pay", order))
                assertEquals("9.90", dialog("PayDialogFragment").findViewById<TextView>(com.brivorio.base.R.id.pay_dialog_money).text.toString())
                val before = shadowOf(page).lastEvaluatedJavascript
                dialog("PayDialogFragment").findViewById<View>(button).performClick()
                // The answer comes only after the button's work completes asynchronously, so the
                // test waits for a new evaluation.
                TestHost.until { shadowOf(page).lastEvaluatedJavascript != before }
                return JSONObject(toPage(shadowOf(page).lastEvaluatedJavascript).getString("responseData"))
            }
            assertEquals("启动支付成功", pay(com.brivorio.base.R.id.alipay_button).getString("data"))
            // The launched URI carries the order code and an unpaid status.
            assertEquals("alipays://platformapi/startapp?orderNo=O1&status=unpaid", started().dataString)
            // The other pay button reaches the same answer.
            assertEquals("启动支付成功", pay(com.brivorio.base.R.id.wxpay_button).getString("data"))

            // WeChat share: a toast without WeChat; with it, the dialog, and the web page goes to WeChat
            val share = JSONObject().put("pageUrl", "p/1").put("pageTitle", "T")
            assertNull(send("WxSharePlugin", "share", share))
            assertEquals("请先安装微信应用", ShadowToast.getTextOfLatestToast())
            // The SDK's own WX_APP_SIGNATURE value is read by reflection, so the installed package
            // carries the signature the SDK looks for.
            val wechat = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE").apply { isAccessible = true }
            install("com.tencent.mm", Signature(wechat.get(null) as String))
            assertNull(send("WxSharePlugin", "share", share))
            dialog("WxShareDialogFragment").findViewById<View>(com.brivorio.base.R.id.wxshare_friend_button).performClick()
            // The launch is recorded on the application, not the activity, so it is read from app.
            val toWeChat = shadowOf(app).nextStartedActivity
            assertEquals("com.tencent.mm.plugin.base.stub.WXEntryActivity", toWeChat.component!!.className)
            // The shared page URL is wxShareUrl with pageUrl appended.
            assertEquals(MetaDataConstant.wxShareUrl + "p/1", toWeChat.getStringExtra("_wxwebpageobject_webpageUrl"))
        } finally {
            backend.stop()
        }
    }

    @Test
    fun templatesOpenRoutesWithoutDataOrTabEntryAndKeepATabsNewConfig() {
        val dir = File(app.filesDir, "plainapp").apply { mkdirs() }
        // ${'$'} writes a literal dollar sign, so the types read bottomNavigation$$g$$0 and
        // bottomNavigation$$g$$1, giving two tabs of group g. Only the first carries tab data, and
        // plain.html's route has no data at all.
        File(dir, "pageRouter.json").writeText("""{"routes": [{"type": "topbar", "path": "/plain.html"},
            {"type": "bottomNavigation${'$'}${'$'}g${'$'}${'$'}0", "path": "/t0.html", "data": {"bottomNavigation": {"title": {"text": "A", "textColorSelected": "#000000", "textColorUnselected": "#999999"}}}},
            {"type": "bottomNavigation${'$'}${'$'}g${'$'}${'$'}1", "path": "/t1.html", "data": {}}]}""")
        val root = "file://" + dir.path
        // The routes are registered straight on the router, with no package unpacked.
        MelleraRouter.getInstance().registerRoutes(app, root, "$root/pageRouter.json")
        fun <T : Activity> open(type: Class<T>, page: String) = Robolectric.buildActivity(type, Intent(app, type).putExtra(Mellera.EXTRA_URL, "$root/$page")).setup().get()

        // A route without data gives an empty title.
        assertEquals("", open(TopBarActivity::class.java, "plain.html").findViewById<TextView>(R.id.tv_title).text.toString())
        // An unregistered page must open without throwing.
        open(TopBarActivity::class.java, "none.html")
        // With no route there is no group, so no tabs are built.
        assertEquals(0, open(BottomNavigationActivity::class.java, "none.html").findViewById<ViewGroup>(R.id.bottomnavigationview).childCount)
        // the route without a tab entry still gets its tab; a tab's new config stays when the user switches tabs
        val tabs = open(BottomNavigationActivity::class.java, "t0.html")
        val bar = tabs.findViewById<ViewGroup>(R.id.bottomnavigationview)
        // t1.html has no bottomNavigation data and still gets the second tab.
        assertEquals(2, bar.childCount)
        val config = JSONObject().put("title", JSONObject().put("text", "Home").put("textColorSelected", "#000000").put("textColorUnselected", "#111111"))
        // The config is parsed into BottomNavigationConfig and set on the activity directly.
        tabs.setItemConfig(0, lib.json.core.JsonUtils.fromJson(config.toString(), BottomNavigationConfig::class.java))
        bar.getChildAt(1).performClick()
        // After the switch to tab 1, tab 0 keeps the new text and shows the new unselected color
        // #111111 rather than the route's #999999.
        bar.getChildAt(0).findViewById<TextView>(R.id.tv_title).apply { assertEquals("Home", text.toString()); assertEquals(Color.parseColor("#111111"), currentTextColor) }
    }

    @Test
    fun utilitiesRemoveStripAndSerializeWhatTheyAreHanded() {
        SharedPreferenceUtil.putValue(app, "k", "v")
        SharedPreferenceUtil.remove("k", app)
        // After remove, the default "" comes back.
        assertEquals("", SharedPreferenceUtil.getValue(app, "k", ""))
        // The asset prefix is dropped whole, leaving the path inside the assets.
        assertEquals("h5/a.png", MelleraStringUtil.getFilterFileStr("file:///android_asset/h5/a.png"))
        assertEquals("/data/a.png", MelleraStringUtil.getFilterFileStr("file:///data/a.png?x=1"))
        // ObjectOutputStream throws NotSerializableException if anything reachable from the H5Pack
        // cannot be serialized, so finishing without an exception is the check.
        ObjectOutputStream(ByteArrayOutputStream()).writeObject(unzipAndRegister())
    }
}

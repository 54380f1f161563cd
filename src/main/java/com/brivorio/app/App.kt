/*
 * Sets up process-wide services when the application process starts: onCreate registers with the
 * WeChat open API, starts the image loader and the hatom library, gives WebView a per-process data
 * directory, then starts crash reporting and the router before setting the root path. Settings
 * live in the companion object and are read statically elsewhere, and mRootPath keeps its initial
 * value until onCreate has run. registerFlutter builds, starts and caches a Flutter engine under a
 * fixed key and stores it in flutterEngine, which must not be read before that method has filled
 * it.
 */
package com.brivorio.app

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.AsyncTask
import android.os.Build
import android.util.Log
import android.webkit.WebView
import app.util3.AppHolder
import com.common.hatom.Mellera
import com.common.mellera.unzip.WebAppJson
import com.mellera.imageloader.loader.MelleraImageLoader
import com.mellera.router.HRouter
import com.mellera.router.common.DefaultRootUriHandler
import com.mellera.router.components.DefaultOnCompleteListener
import com.mellera.router.core.RootUriHandler
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.flutter.FlutterInjector
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.platform.PlatformViewsController
import core.library.api.entity.CrashConfig

class App : Application() {
    private fun initBugly() {
        val context = applicationContext
        val packageName = context.packageName
        val processName = AppHolder.processName()
        val conf = CrashConfig()
        synchronized(conf) {
            // The process counts as the main one when its name is unknown or equals the package
            // name; for a process named "com.brivorio.app:push" this is false.
            conf.isMainProcess = processName == null || processName == packageName
        }
        synchronized(conf) {
            conf.platformKey = AppHolder.getMetaData("APP_PLATFORM_KEY")
        }
        synchronized(conf) { conf.channelId = AppHolder.channelId() }
        synchronized(conf) { conf.packageName = AppHolder.packageName() }
        AppHolder.initCrash(context, "YOUR_BUGLY_APP_ID", false, conf)
    }

    private fun initHRouter() {
        val rootUriHandler: RootUriHandler = DefaultRootUriHandler(this)
        rootUriHandler.setGlobalOnCompleteListener(DefaultOnCompleteListener.INSTANCE)
        HRouter.init(rootUriHandler)
        // lazyInit runs on an AsyncTask worker thread, so its work stays off the main thread
        // during onCreate.
        object : AsyncTask<Void?, Void?, Void?>() {
            override fun doInBackground(vararg params: Void?): Void? {
                HRouter.lazyInit()
                return null
            }
        }.execute()
    }

    private fun regToWx() {
        var wx_api: IWXAPI = WXAPIFactory.createWXAPI(this, WX_APP_ID, true) // 注册到微信
        var ret = wx_api.registerApp(WX_APP_ID)
        Log.i(TAG, "register wx:$ret")
        // Registration is repeated each time the WeChat refresh broadcast arrives; the receiver
        // overwrites the captured ret, so the log shows the latest result.
        registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                ret = wx_api.registerApp(WX_APP_ID)
                Log.i(TAG, "register wx:$ret")
            }
        }, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
    }

    private fun registerFlutter() {
        // No custom loader or JNI, a fresh platform views controller, no extra Dart VM arguments,
        // automatic plugin registration on, and no wait for restoration data.
        flutterEngine = FlutterEngine(
            this, null,
            null, PlatformViewsController(), null, true, false
        )
        // The initial route is sent before the Dart entrypoint runs, so the app starts on "/".
        flutterEngine.navigationChannel.channel.invokeMethod("setInitialRoute", "/", null)
        val dartExecutor: DartExecutor = flutterEngine.dartExecutor
        val flutterInjector: FlutterInjector = FlutterInjector.instance()
        val flutterLoader = flutterInjector.flutterLoader()
        // The engine constructor initialises the shared loader; if it still reports uninitialised,
        // the bundle path cannot be resolved and startup aborts.
        if (!flutterLoader.initialized()) {
            throw AssertionError(
                "DartEntrypoints can only be created once a FlutterEngine is " + "created."
            )
        }
        // Runs the Dart function named main from the app bundle; the engine runs without any view
        // attached.
        dartExecutor.executeDartEntrypoint(
            DartExecutor.DartEntrypoint(
                flutterLoader
                    .findAppBundlePath(), "main"
            )
        )

        /* 缓存 */FlutterEngineCache.getInstance().put("brivorio_app_flutter_engine", flutterEngine)
    }

    /**
     * Assigned only by registerFlutter; because it is lateinit, reading it before then throws.
     */
    lateinit var flutterEngine: FlutterEngine // 保存全局的引擎
    override fun onCreate() {
        super.onCreate()
        regToWx()
        MelleraImageLoader.init(this)
        AppHolder.application = this
        Mellera.openLog()
        // From Android P on, each process other than the main one must use its own WebView data
        // directory, and the suffix must be set before any WebView is created in that process,
        // which is why this comes early in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = AppHolder.processName()
            if (AppHolder.packageName() != processName) {
                WebView.setDataDirectorySuffix(processName)
            }
        }
        Mellera.init(this) // 初始化hatom
        initBugly()
        initHRouter()
        // Written last, so code that reads mRootPath during the earlier steps still sees the
        // initial value.
        mRootPath = "https://203.0.113.10:7777"
    }

    override fun onTerminate() { // 程序终止的时候执行
        super.onTerminate()
    }

    override fun onLowMemory() { // 低内存的时候执行
        super.onLowMemory()
    }

    companion object {
        var mRootPath = ""
        /**
         * Stays null until some other code assigns it, so readers must handle null.
         */
        var mWebAppJson: WebAppJson? = null
        @JvmStatic
        val TAG = App::class.java.simpleName
        @JvmStatic
        val WX_APP_ID = "YOUR_WX_APP_ID"
        const val LOGIN_METHOD_CHANNEL = "com.brivorio.app/loginResult"//channel名称,自定义
    }
}

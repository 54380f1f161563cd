/*
 * Hosts the Flutter login screen and answers two method channels from Dart. On loginResult, a
 * success stores the returned credentials in the default preferences and closes the activity,
 * while close and cancel only close it and fail only logs. On appInfo it returns device and app
 * details as a map. Intents are meant to be built through withNewEngine, which starts a fresh
 * engine at route "/".
 */
package com.brivorio.portal.activity

import android.text.TextUtils
import android.util.Log

import app.util3.AppHolder
import app.util3.CryptoUtil
import app.util3.PreferenceHelper

import com.brivorio.base.constant.MetaDataConstant

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

class FlutterLoginActivity : FlutterActivity() {
    companion object {
        /**
         * Returns the custom builder so callers can pass this activity class to the new-engine
         * intent path.
         */
        fun withNewEngine(activityClass: Class<out FlutterActivity>?): MyNewEngineIntentBuilder {
            return MyNewEngineIntentBuilder(activityClass)
        }
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {

        // Login outcome reported by the Flutter side; tokens are stored in the shared preferences
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "com.brivorio.app/loginResult")
            .setMethodCallHandler { call, result ->
                when (call.method) {
                    "login_close" -> {
                        Log.e("FlutterLoginActivity", "login cancel:${call.arguments}")
                        finish()
                    }
                    "login_success" -> {
                        // call.argument yields null when Dart omits a key, so any of these four
                        // values may be null.
                        val auth = call.argument<String>("Auth")
                        val refreshToken = call.argument<String>("RefreshToken")
                        val authorization = call.argument<String>("Authorization")
                        val userId = call.argument<String>("userId")
                        Log.i(
                            "FlutterLoginActivity",
                            "login success"
                        )
                        // Each key is written in its own edit and committed synchronously, so all
                        // four values are on disk before finish() runs. Auth, RefreshToken and
                        // Authorization pass through CryptoUtil.encrypt, while userId is stored as
                        // received.
                        PreferenceHelper.getDefault().preferences.edit()
                            .putString("Auth", CryptoUtil.encrypt(auth))
                            .commit()
                        PreferenceHelper.getDefault().preferences.edit()
                            .putString("RefreshToken", CryptoUtil.encrypt(refreshToken))
                            .commit()
                        PreferenceHelper.getDefault().preferences.edit()
                            .putString("Authorization", CryptoUtil.encrypt(authorization))
                            .commit()
                        PreferenceHelper.getDefault().preferences.edit()
                            .putString("userId", userId)
                            .commit()
                        finish()
                    }
                    "login_cancel" -> {
                        Log.e("FlutterLoginActivity", "login cancel:${call.arguments}")
                        finish()
                    }
                    "login_fail" -> {
                        // Unlike the other outcomes, this case does not call finish(), so the
                        // activity stays open.
                        Log.e("FlutterLoginActivity", "login fail:${call.arguments}")
                    }
                    else -> {
                        // Dart receives notImplemented as a MissingPluginException for any unknown
                        // method name.
                        result.notImplemented()
                    }
                }
            }
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "com.brivorio.app/appInfo")
            .setMethodCallHandler { call, result ->
                when (call.method) {
                    "appInfo" -> {
                        // If the first call returns null or empty, the code makes one more call;
                        // whatever that second call returns is sent on.
                        var mac = AppHolder.getMacAddress()
                        if (TextUtils.isEmpty(mac)) {
                            mac = AppHolder.getMacAddress()
                        }
                        // Dart receives a map with the keys mac, os, version and host, where host
                        // is MetaDataConstant.authUrl.
                        result.success(
                            mapOf(
                                "mac" to mac,
                                "os" to "android",
                                "version" to AppHolder.getVersionName(),
                                "host" to MetaDataConstant.authUrl
                            )
                        )
                    }
                    else -> {
                        result.notImplemented()
                    }
                }
            }
        // Both channel handlers are set on the engine before the base configuration runs.
        super.configureFlutterEngine(flutterEngine)
    }

    override fun getInitialRoute(): String? {
        return "/"
    }

    /**
     * The !! throws a NullPointerException when a null class is passed.
     */
    class MyNewEngineIntentBuilder(activityClass: Class<out FlutterActivity>?) :
        FlutterActivity.NewEngineIntentBuilder(activityClass!!)
}

package com.brivorio.portal.activity

import app.util3.CryptoUtil
import app.util3.PreferenceHelper
import com.brivorio.base.constant.MetaDataConstant
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FlutterLoginActivityTest {

    /**
     * Keeps the last answer; notImplemented is stored as a marker string so it differs from a null
     * result.
     */
    private class Answer : MethodChannel.Result {
        var value: Any? = null

        override fun success(result: Any?) {
            value = result
        }

        override fun notImplemented() {
            value = "notImplemented"
        }
    }

    @Test
    fun loginSuccessStoresTokensAndAppInfoAnswers() {
        val activity = Robolectric.buildActivity(FlutterLoginActivity::class.java).setup().get()
        val messenger = activity.flutterEngine!!.dartExecutor.binaryMessenger

        val info = Answer()
        messenger.send("com.brivorio.app/appInfo", MethodCall("appInfo", null), info)
        val map = info.value as Map<*, *>
        assertEquals("android", map["os"])
        assertEquals("1.0.0", map["version"])
        assertEquals(MetaDataConstant.authUrl, map["host"])
        assertTrue(map.containsKey("mac"))

        // Authorization is sent but not checked; userId is stored as plain text, the two tokens
        // encrypted.
        val tokens = mapOf("Auth" to "a1", "RefreshToken" to "r1", "Authorization" to "z1", "userId" to "u1")
        messenger.send("com.brivorio.app/loginResult", MethodCall("login_success", tokens), Answer())

        val prefs = PreferenceHelper.getDefault().preferences
        assertEquals("a1", CryptoUtil.decrypt(prefs.getString("Auth", "")))
        assertEquals("r1", CryptoUtil.decrypt(prefs.getString("RefreshToken", "")))
        assertEquals("u1", prefs.getString("userId", ""))
        // A successful login finishes the activity.
        assertTrue(activity.isFinishing)
    }
}

/*
 * Stand-in for the Flutter engine (io.flutter.*), which can't be had here: a plain stand-in with only the
 * members the app calls. There is no Dart VM; method channels deliver calls to their handlers through
 * BinaryMessenger.send, as the Dart side would.
 */
package io.flutter.embedding.android

import android.app.Activity
import android.os.Bundle
import io.flutter.embedding.engine.FlutterEngine

open class FlutterActivity : Activity() {
    var flutterEngine: FlutterEngine? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        flutterEngine = FlutterEngine(this).also { configureFlutterEngine(it) }
    }

    open fun configureFlutterEngine(flutterEngine: FlutterEngine) {
    }

    open fun getInitialRoute(): String? = null

    open class NewEngineIntentBuilder(protected val activityClass: Class<out FlutterActivity>)
}

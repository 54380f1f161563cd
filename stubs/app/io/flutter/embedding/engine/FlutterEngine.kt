/*
 * Stand-in for the Flutter engine (io.flutter.*), which can't be had here: a plain stand-in with only the
 * members the app calls. There is no Dart VM; method channels deliver calls to their handlers through
 * BinaryMessenger.send, as the Dart side would.
 */
package io.flutter.embedding.engine

import android.content.Context
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.loader.FlutterLoader
import io.flutter.embedding.engine.systemchannels.NavigationChannel
import io.flutter.plugin.platform.PlatformViewsController

class FlutterEngine @JvmOverloads constructor(
    context: Context,
    flutterLoader: FlutterLoader? = null,
    flutterJNI: Any? = null,
    platformViewsController: PlatformViewsController? = null,
    dartVmArgs: Array<String>? = null,
    automaticallyRegisterPlugins: Boolean = true,
    waitForRestorationData: Boolean = false
) {
    val dartExecutor = DartExecutor()

    val navigationChannel = NavigationChannel(dartExecutor)
}

class FlutterEngineCache private constructor() {
    private val engines = HashMap<String, FlutterEngine>()

    fun put(engineId: String, engine: FlutterEngine?) {
        if (engine == null) engines.remove(engineId) else engines[engineId] = engine
    }

    companion object {
        private val cache = FlutterEngineCache()

        @JvmStatic
        fun getInstance(): FlutterEngineCache = cache
    }
}

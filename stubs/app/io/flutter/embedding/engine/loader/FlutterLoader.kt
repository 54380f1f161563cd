/*
 * Stand-in for the Flutter engine (io.flutter.*), which can't be had here: a plain stand-in with only the
 * members the app calls. There is no Dart VM; method channels deliver calls to their handlers through
 * BinaryMessenger.send, as the Dart side would.
 */
package io.flutter.embedding.engine.loader

/**
 * initialized() is true from the start here. In Flutter it becomes true only after
 * ensureInitializationComplete.
 */
class FlutterLoader {
    /** the stand-in has nothing to load */
    fun initialized(): Boolean = true

    fun findAppBundlePath(): String = "flutter_assets"
}

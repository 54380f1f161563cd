/*
 * Stand-in for the Flutter engine (io.flutter.*), which can't be had here: a plain stand-in with only the
 * members the app calls. There is no Dart VM; method channels deliver calls to their handlers through
 * BinaryMessenger.send, as the Dart side would.
 */
package io.flutter.embedding.engine.dart

import io.flutter.plugin.common.BinaryMessenger

class DartExecutor {
    val binaryMessenger = BinaryMessenger()

    /** no Dart VM: nothing runs */
    fun executeDartEntrypoint(dartEntrypoint: DartEntrypoint) {
    }

    class DartEntrypoint(val pathToBundle: String, val dartEntrypointFunctionName: String)
}

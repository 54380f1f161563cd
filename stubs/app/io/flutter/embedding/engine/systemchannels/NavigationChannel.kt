/*
 * Stand-in for the Flutter engine (io.flutter.*), which can't be had here: a plain stand-in with only the
 * members the app calls. There is no Dart VM; method channels deliver calls to their handlers through
 * BinaryMessenger.send, as the Dart side would.
 */
package io.flutter.embedding.engine.systemchannels

import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel

class NavigationChannel(dartExecutor: DartExecutor) {
    /**
     * Only the channel is provided. Flutter's version also has pushRoute, popRoute and
     * setInitialRoute.
     */
    val channel = MethodChannel(dartExecutor.binaryMessenger, "flutter/navigation")
}

/*
 * Stand-in for the crash-report SDK's configuration entity (core.library.api.entity.CrashConfig), which
 * can't be had here: a plain holder of the fields the app sets. No crash reports are sent.
 */
package core.library.api.entity

class CrashConfig {
    var isMainProcess = false
    var platformKey: String? = null
    var channelId: String? = null
    var packageName: String? = null
}

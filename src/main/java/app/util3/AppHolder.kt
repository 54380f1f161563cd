/*
 * Kotlin singleton that gives Java and Kotlin callers static access to the Application, plus thin
 * wrappers over the Blankj utilcode helpers and app.util2.AppUtils. Setting application stores it
 * in AppUtils and also fills the lateinit context. showToast and dpToPx read context, so they
 * throw UninitializedPropertyAccessException if called before the setter has run. Most members are
 * single-call delegations marked @JvmStatic, so Java sees them as static methods.
 */
package app.util3

import android.app.Activity
import android.app.Application
import android.content.Context
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.Toast
import app.util2.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ProcessUtils
import com.blankj.utilcode.util.SDCardUtils
import com.mellera.utils.HikUtils
import core.library.api.entity.CrashConfig
import java.io.File

/**
 * 应用级工具：持有 Application，并提供常用的应用、屏幕、文件、编码工具方法
 */
object AppHolder {

    /**
     * 应用上下文，Java 中以静态字段访问
     */
    lateinit var context: Context

    /**
     * The getter reads AppUtils every time, but the setter writes both AppUtils and context, and
     * it is the only place in this object where context is assigned.
     */
    @JvmStatic
    var application: Application
        get() = AppUtils.getApp()
        set(value) {
            AppUtils.setApp(value)
            context = value
        }

    @JvmStatic
    val app: Application
        get() = application

    @JvmStatic
    fun getMetaData(key: String): String = AppUtils.getMetaData(key)

    /**
     * 显示 Toast，duration 为 Toast.LENGTH_LONG 时长显示，其余短显示
     */
    @JvmStatic
    fun showToast(text: CharSequence?, duration: Int) {
        // Any duration other than LENGTH_LONG, including a custom millisecond value, is shown as
        // LENGTH_SHORT.
        Toast.makeText(
            context, text,
            if (duration == Toast.LENGTH_LONG) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Uses the display density of context. For example, 300 dp at density 2.0 gives 600.0 px;
     * callers convert the Float to whole pixels themselves.
     */
    @JvmStatic
    fun dpToPx(dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    @JvmStatic
    fun screenWidth(): Int = AppUtils.getScreenWidth()

    @JvmStatic
    fun versionCode(): Int = com.blankj.utilcode.util.AppUtils.getAppVersionCode()

    @JvmStatic
    fun getVersionName(): String = com.blankj.utilcode.util.AppUtils.getAppVersionName()

    @JvmStatic
    fun packageName(): String = com.blankj.utilcode.util.AppUtils.getAppPackageName()

    /**
     * 渠道号，未配置渠道时为空
     */
    @JvmStatic
    fun channelId(): String = ""

    /**
     * 初始化崩溃上报（此构建不含崩溃上报 SDK，见 stubs/app/core）
     */
    @JvmStatic
    fun initCrash(context: Context, appId: String, debug: Boolean, config: CrashConfig) {
        Log.i("AppHolder", "crash report: $appId, ${config.packageName}, main process ${config.isMainProcess}")
    }

    @JvmStatic
    fun processName(): String = ProcessUtils.getCurrentProcessName()

    /**
     * Base64 解码为 UTF-8 字符串
     */
    @JvmStatic
    fun decode(base64: String?): String = String(decodeBase64(base64 ?: ""), Charsets.UTF_8)

    /**
     * decode maps a null input to an empty string before calling this and reads the returned bytes
     * back as UTF-8.
     */
    @JvmStatic
    fun decodeBase64(base64: String): ByteArray = EncodeUtils.base64Decode(base64)

    /**
     * deleteDir removes the directory together with its contents, while clearDir empties it and
     * keeps the directory; both return the FileUtils success flag.
     */
    @JvmStatic
    fun deleteDir(dir: File): Boolean = FileUtils.delete(dir)

    @JvmStatic
    fun clearDir(dir: File): Boolean = FileUtils.deleteAllInDir(dir)

    @JvmStatic
    fun dirSize(dir: File): Long = FileUtils.getLength(dir)

    @JvmStatic
    fun isCanUseExternalStorage(): Boolean = SDCardUtils.isSDCardEnableByEnvironment()

    @JvmStatic
    fun isPermissionGranted(permission: String): Boolean = PermissionUtils.isGranted(permission)

    @JvmStatic
    fun setStatusBarColor(activity: Activity, color: Int) {
        BarUtils.setStatusBarColor(activity, color)
    }

    @JvmStatic
    fun setLightStatusBar(activity: Activity) {
        AppUtils.setLightStatusBar(activity.window, true)
    }

    /**
     * 沉浸式状态栏
     */
    @JvmStatic
    fun setStatusBarStyle(activity: Activity, style: Int) {
        BarUtils.transparentStatusBar(activity)
    }

    @JvmStatic
    fun applySpan(span: SpannableString, color: Int, start: Int, end: Int, flags: Int) {
        // Colours characters from start inclusive to end exclusive, and flags go straight to
        // setSpan, e.g. Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
        span.setSpan(ForegroundColorSpan(color), start, end, flags)
    }

    /**
     * 可点击文字：前景色 + 点击回调
     */
    fun SpannableString.setClickSpan(color: Int, start: Int, end: Int, flags: Int, action: () -> Unit) {
        // This is a member extension without @JvmStatic, so Kotlin callers need AppHolder as a
        // receiver in scope, or an import of the member, to call it on a SpannableString.
        setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = action()

            // super is not called, so only the colour is applied and the underline that
            // ClickableSpan draws by default is left off.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = color
            }
        }, start, end, flags)
    }

    @JvmStatic
    fun getMacAddress(): String = DeviceUtils.getMacAddress()

    /**
     * 生成 16 位随机盐
     */
    @JvmStatic
    fun generateSalt(): String = HikUtils.randomUUID().substring(0, 16)
}

/*
 * Android helper routines in one static class: theme colour lookup, status bar text colour, ROM
 * detection through `getprop`, quiet closing of streams, app name, icon, debug flag and metadata,
 * screen size, string minimum and zip extraction. Most lookups go through `getApp`, which returns
 * the cached `application` or, on first use, reflects it out of the framework's `ActivityThread`
 * and stores it with `setApp`. ROM detection caches its result in `romName` and `romVersion`, so
 * the first `isRom` call probes system properties and later calls only compare strings.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Objects;

public class AppUtils {

    public static List<Field> fields;
    /**
     * Process-wide Application. It is set only through `setApp`, which ignores null and re-runs
     * `Utils.init` when the instance changes.
     */
    @SuppressLint("StaticFieldLeak")
    public static Application application;
    /**
     * Filled by the first `isRom` call and null until then. `romVersion` is stored alongside it
     * from the same probe.
     */
    public static String romName;
    public static String romVersion;

    /**
     * 读取主题中 attr 对应的颜色
     */
    public static int getThemeColor(Context context, int attr) {
        // `new TypedValue().data` is 0, so no style resource is passed and `attr` is resolved only
        // against the context's theme.
        TypedArray colorArray = context.obtainStyledAttributes(new TypedValue().data, new int[]{attr});
        // Yields 0 (fully transparent) when the attribute is missing or is not a colour.
        int colorValue = colorArray.getColor(0, 0);
        // The TypedArray must be recycled after its value has been read, so the read comes first.
        colorArray.recycle();
        return colorValue;
    }

    /**
     * 状态栏亮色模式，Android 6.0 以上设置状态栏深色文字、图标
     *
     * @param window   窗口
     * @param darkmode 是否把状态栏字体及图标颜色设置为深色
     */
    public static void setLightStatusBar(Window window, boolean darkmode) {
        // The light status bar flag exists from API 23 on. On older releases the method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
            if (darkmode) {
                // OR-ing and masking change only this bit and keep every other system UI flag
                // already set on the decor view.
                systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(systemUiVisibility);
        }
    }


    /**
     * MIUI 状态栏深色模式（反射调用 setExtraFlags）
     */
    public static void setMiuiStatusBarDarkMode(Window window, boolean darkmode) {
        Class<? extends Window> clazz = window.getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The flag is a static field, so the object passed to `getInt` is not used for the
            // lookup.
            int darkModeFlag = field.getInt(layoutParams);
            Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
            setExtraFlags.invoke(window, darkmode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断 Rom 名字是否与 name 相符合
     * <p>可能出现的names有：MIUI、EMUI、OPPO、VIVO、SMARTISAN、FLYME，
     * 其他情况为大写的厂商名</p>
     *
     * @param name The name.
     * @return {@code true}: 符合<br>{@code false}: 不符合
     */
    public static boolean isRom(final String name) {
        // Cached path: after the first probe no properties are read again.
        if (romName != null) {
            return romName.equals(name);
        }
        // These locals shadow the static fields. The results reach the cache only through the
        // `AppUtils.`-qualified assignments after the chain.
        String romName;
        String romVersion;
        // Probes run in a fixed order and the first non-empty property wins. A device reporting a
        // MIUI version is therefore MIUI even if later properties are also set.
        if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.miui.ui.version.name"))) {
            romName = "MIUI";
        } else if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.build.version.emui"))) {
            romName = "EMUI";
        } else if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.build.version.opporom"))) {
            romName = "OPPO";
        } else if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.vivo.os.version"))) {
            romName = "VIVO";
        } else if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.smartisan.version"))) {
            romName = "SMARTISAN";
        } else {
            // Fallback: if `Build.DISPLAY` contains FLYME in any letter case, the ROM is FLYME.
            // Otherwise the upper-cased manufacturer is used, with version "unknown".
            romVersion = Build.DISPLAY;
            if (romVersion.toUpperCase().contains("FLYME")) {
                romName = "FLYME";
            } else {
                romVersion = "unknown";
                romName = Build.MANUFACTURER.toUpperCase();
            }
        }
        AppUtils.romName = romName;
        AppUtils.romVersion = romVersion;
        return romName.equals(name);
    }

    /**
     * 读取系统属性
     *
     * @param key 属性
     * @return 属性对应的值
     */
    public static String getSystemProperty(final String key) {
        String line;
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + key);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
            p.destroy();
        } catch (IOException ex) {
            return null;
        } finally {
            // Closing a second time is harmless because closing an already closed reader has no
            // effect. This close covers the case where `readLine` threw before the first close.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }

    /**
     * 关闭IO
     * <p>调用关于IO的close方法时并不想其向调用者抛出受检异常时</p>
     *
     * @param closeables closeables
     */
    public static void closeQuietly(final Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    //ignore
                }
            }
        }
    }

    /**
     * 获取 application 对象
     *
     * @return application 对象
     */
    public static Application getApp() {
        // Fast path. The nested `getApp` calls further down also return here, because `setApp` has
        // already stored the instance.
        if (application != null) return application;
        Application app = null;
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            // `currentActivityThread` is static, hence the null receiver. `getApplication` can
            // return null very early in process start.
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Object reflectedApp = activityThreadClass.getMethod("getApplication").invoke(activityThread);
            if (reflectedApp != null) {
                app = (Application) reflectedApp;
            }
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        setApp(app);
        // Throws NullPointerException with "reflect failed." when reflection produced nothing and
        // no application was set before.
        Objects.requireNonNull(application, "reflect failed.");
        // The process name below is used only in the log message. Three sources are tried in turn:
        // `/proc/<pid>/cmdline`, the ActivityManager's running processes, and reflection through
        // `mLoadedApk`.
        String name;
        StringBuilder processName = new StringBuilder();
        try {
            File file = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
            BufferedReader mBufferedReader = new BufferedReader(new FileReader(file));
            // cmdline holds NUL-separated arguments. `trim` strips the trailing NULs because they
            // are below the space character. An empty file makes `readLine` return null, and the
            // NPE from `trim` is caught, leaving `name` empty.
            name = mBufferedReader.readLine().trim();
            mBufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
            name = "";
        }
        if (TextUtils.isEmpty(name)) {
            try {
                ActivityManager am = ((ActivityManager) getApp().getSystemService(Context.ACTIVITY_SERVICE));
                if (am != null) {
                    List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
                    if (runningAppProcesses != null && runningAppProcesses.size() != 0) {
                        int pid = android.os.Process.myPid();
                        for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
                            // Matches this process by pid. An entry with a null process name is
                            // skipped.
                            if (info.pid == pid && info.processName != null) {
                                name = info.processName;
                                break;
                            }
                        }
                    }
                }
            } catch (Exception ignore) {
            }
            if (TextUtils.isEmpty(name)) {
                try {
                    Application application = getApp();
                    Field loadedApkField = application.getClass().getField("mLoadedApk");
                    loadedApkField.setAccessible(true);
                    Object loadedApk = loadedApkField.get(application);
                    Field activityThreadField = loadedApk.getClass().getDeclaredField("mActivityThread");
                    activityThreadField.setAccessible(true);
                    Object activityThread = activityThreadField.get(loadedApk);
                    Method getProcessName = activityThread.getClass().getDeclaredMethod("getProcessName");
                    name = (String) getProcessName.invoke(activityThread);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        processName.append(name).append(" reflect app success.");
        Log.i("Utils", processName.toString());
        return application;
    }

    /**
     * 设置 Application 对象
     *
     * @param application 需要替换的 Application
     */
    public static void setApp(Application application) {
        // A null argument is logged and the current application is kept.
        if (application == null) {
            Log.e("Utils", "app is null.");
            return;
        }
        if (AppUtils.application == null) {
            AppUtils.application = application;
            // 注册 Activity 生命周期回调并执行预加载任务
            Utils.init(application);
        } else {
            // An equal instance changes nothing. A different one replaces the cached instance and
            // `Utils.init` runs again for it.
            if (AppUtils.application.equals(application)) return;
            AppUtils.application = application;
            Utils.init(application);
        }
    }

    /**
     * 获取 AppName
     *
     * @return  appName
     */
    public static String getAppName() {
        String packageName = getApp().getPackageName();
        // A blank package name yields an empty name. A missing package yields "", and a null
        // PackageInfo yields null.
        if (StringUtils.isSpace(packageName)) return "";
        try {
            PackageManager pm = getApp().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            return pi == null ? null : pi.applicationInfo.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取 AppIcon
     *
     * @return  appIcon
     */
    public static int getAppIcon() {
        String packageName = getApp().getPackageName();
        if (StringUtils.isSpace(packageName)) return 0;
        try {
            PackageManager pm = getApp().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            return pi != null ? pi.applicationInfo.icon : 0;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 判断 App 是否是 Debug 版本
     *
     * @return  {@code true}: yes<br>{@code false}: no
     */
    public static boolean isDebuggable() {
        String packageName = getApp().getPackageName();
        if (StringUtils.isSpace(packageName)) return false;
        ApplicationInfo ai = getApp().getApplicationInfo();
        // True only when the FLAG_DEBUGGABLE bit is set in the application flags.
        return ai != null && (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 获取屏幕宽度
     *
     * @return  屏幕宽度
     */
    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) getApp().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) return -1;
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        return point.x;
    }

    /**
     * 获取屏幕高度
     *
     * @return  屏幕高度
     */
    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) getApp().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) return -1;
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        return point.y;
    }

    /**
     * 获取电信管理器
     *
     * @return TelephonyManager
     */
    public static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) getApp().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 获取meta
     *
     * @param key    key
     * @return meta
     */
    public static String getMetaData(@NonNull final String key) {
        PackageManager pm = getApp().getPackageManager();
        String pkgName = getApp().getPackageName();
        String metaData = "";
        try {
            ApplicationInfo ai = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle != null) {
                metaData = String.valueOf(bundle.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaData;
    }

    /**
     * 获取字串最小值
     *
     * @param s1 first String
     * @param s2 second String
     * @return Min String
     */
    public static String minString(String s1, String s2) {
        boolean b1 = TextUtils.isEmpty(s1);
        boolean b2 = TextUtils.isEmpty(s2);

        if (b1 && b2) {
            return "";
        } else if (b1) {
            return s2;
        } else if (b2) {
            return s1;
        } else {
            return s1.compareTo(s2) <= 0 ? s1 : s2;
        }
    }

    /**
     * 解压缩
     *
     * @param sourceZip  源Zip文件路径
     * @param output     目标目录路径
     * @param password   解压密码，压缩包加密时使用
     * @throws ZipException 压缩文件不合法或解压失败
     */
    public static void unzip(String sourceZip, String output, String password) throws ZipException {
        ZipFile mZipArchive = new ZipFile(sourceZip);
        // Entry names are decoded as UTF-8.
        mZipArchive.setCharset(Charset.forName("UTF-8"));
        // An archive that fails the validity check is rejected with a ZipException before any
        // output is touched.
        if(mZipArchive.isValidZipFile()){
            File outputDir = new File(output);
            if(outputDir.isDirectory()&&!outputDir.exists()){
                outputDir.mkdirs();
            }

            // The password is used only for encrypted archives, where it must be non-null.
            if(mZipArchive.isEncrypted()) {
                mZipArchive.setPassword(password.toCharArray());
            }

            // A blank output path is rejected. A missing directory is created, and a path that
            // exists but is not a directory is rejected, all before extraction begins.
            if (output != null && output.trim().length() > 0) {
                File outputPath = new File(output);

                if (!outputPath.exists()) {
                    if (!outputPath.mkdirs()) {
                        throw new ZipException("Cannot create output directories");
                    }
                } else {
                    if (!outputPath.isDirectory()) throw new ZipException("output directory is not valid");
                }
            } else {
                throw new ZipException("output path is null or invalid");
            }

            // Extracts every entry into `output`, and zip4j's ZipException propagates to the
            // caller.
            mZipArchive.extractAll(output);
        } else {
            throw new ZipException("\u538b\u7f29\u6587\u4ef6\u4e0d\u5408\u6cd5\uff0c\u53ef\u80fd\u5df2\u7ecf\u635f\u574f\uff01");
        }
    }
}

/*
 * Gives callers one place to ask for the H5 resource root, read fresh on each call from the
 * Application held by AppUtils so it follows the current storage state.
 */
package app.tools.support.util;

import android.os.Environment;

import java.io.File;

import app.util2.AppUtils;

/**
 * H5 资源常量
 */
public class H5Constants {

    /**
     * 可调试版本的 H5 资源根目录：外部存储可用时为应用外部文件目录，否则为空（同 WebAppManager）
     */
    public static String getRootPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File dir = AppUtils.getApp().getExternalFilesDir(null);
            // getExternalFilesDir can return null even while storage reports mounted, and that
            // case also falls through to the empty string.
            if (dir != null) return dir.getAbsolutePath();
        }
        return "";
    }
}

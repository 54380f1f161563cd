/*
 * Picks an IH5ResourceManager implementation from a source code: 0 gives an H5ResourceUnpacker, 1
 * gives an SdH5ResourceUnpacker, and any other value gives null. Each call also checks whether a
 * debug server class can be loaded and stores the answer in the static mHaveDebugModule flag.
 */
package com.common.mellera.unzip;

import h5.resource.H5ResourceUnpacker;
import h5.resource.SdH5ResourceUnpacker;

public class H5ResourceManagerFactory {
    public static final String FILE_TEMP = "_temp";
    public static final String KEY_H5_RESOURCES = "h5_resources";
    public static final String KEY_VERSION_CODE = "version_code";
    public static final String TAG = "H5ResourceManagerFactory";
    private static final String WEB_SOCKET_SERVER_CLASS = "com.mellera.debug.server.MyWebSocketServer";
    public static final int ZIP_SOURCE_FROM_ASSETS = 0;
    public static final int ZIP_SOURCE_FROM_SD = 1;
    public static boolean mHaveDebugModule;
    private IH5ResourceManager manager;

    public static IH5ResourceManager createH5ResourceManager(int source) {
        try {
            // The check runs on every call, so mHaveDebugModule reflects the most recent call. A
            // missing class only clears the flag and prints the stack trace, and creation still
            // goes on.
            Class.forName(WEB_SOCKET_SERVER_CLASS);
            mHaveDebugModule = true;
        } catch (ClassNotFoundException e) {
            mHaveDebugModule = false;
            e.printStackTrace();
        }
        if (source == ZIP_SOURCE_FROM_ASSETS) {
            return new H5ResourceUnpacker();
        }
        if (source != ZIP_SOURCE_FROM_SD) {
            return null;
        }
        return new SdH5ResourceUnpacker();
    }
}

/*
 * Stand-in for the native library libDesKeyUtil (not to be had): the Robolectric host runs this
 * shadow in place of DesKeyUtil's three natives and skips its System.loadLibrary. Registered in
 * src/test/resources/robolectric.properties. Its key and IV are this stand-in's own.
 */
package com.hikvision.dxinnersdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DesKeyUtil.class)
public class ShadowDesKeyUtil {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static String getCipherMode() {
        return "AES/CBC/PKCS5Padding";
    }

    @Implementation
    protected static String getAesIV() {
        return "stand-in-iv-0001";
    }

    @Implementation
    protected static String getAesKey() {
        return "stand-in-key-001";
    }
}

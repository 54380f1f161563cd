/*
 * Static helpers that judge location fixes by age, accuracy and provider. isBetterLocation decides
 * whether a new fix replaces the kept one, and isLocationTooOld rejects fixes more than two
 * minutes behind the device clock.
 */
package com.common.hatom.plugin.location;

import android.location.Location;

/**
 * <pre>
 * description: Location辅助类
 * </pre>
 */
public class LocationUtils {

    /**
     * One minute in milliseconds, 60000; the two-minute windows below use A_MINUTE * 2 = 120000.
     */
    private static final int A_MINUTE = 1 * 60 * 1000;

    /**
     * 比较是否是更好的Location
     */
    public static boolean isBetterLocation(Location location, Location oldBestLocation) {
        if (oldBestLocation == null) {
            return true;
        }

        // 检查时间差
        long timeDelta = location.getTime() - oldBestLocation.getTime();
        // Example: new fix stamped 200000 ms, old one 50000 ms, delta 150000 > 120000, so the new
        // fix wins before accuracy is looked at.
        boolean isSignificantlyNewer = timeDelta > A_MINUTE * 2;
        boolean isSignificantlyOlder = timeDelta < -A_MINUTE * 2;
        boolean isNewer = timeDelta > 0;

        // 如果超过两分钟, 取新的位置
        if (isSignificantlyNewer) {
            return true;

            // 如果旧的老于两分钟, 取旧的位置
        } else if (isSignificantlyOlder) {
            return false;
        }

        // 检查精度
        int accuracyDelta = (int) (location.getAccuracy() - oldBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        // 检测位置提供类型 Location provider
        boolean isFromSameProvider =
                isSameProvider(location.getProvider(), oldBestLocation.getProvider());

        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return true;
        }

        return false;
    }

    public static boolean isLocationTooOld(Location location) {
        if (location == null) {
            return true;
        }

        long locTime = location.getTime();

        // A fix stamped ahead of the device clock gives a negative difference and so counts as
        // fresh.
        return (System.currentTimeMillis() - locTime) <= A_MINUTE * 2 ? false : true;
    }

    /**
     * 检查两个provider地址是否等同
     */
    public static boolean isSameProvider(String provider1, String provider2) {
        // Two null providers count as the same.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

}

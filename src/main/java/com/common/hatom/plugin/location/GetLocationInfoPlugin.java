/*
 * Answers bridge calls for the device position with a JSON Result that wraps a LocationBean.
 * getLocation checks fine and coarse permission, and if either is missing it asks the fragment for
 * both with request code 999; onRequestPermissionsResult then runs the same lookup. Both paths
 * register one listener on the GPS and network providers, guarded by isRegisterListener. They
 * answer with the best fix the listener has kept in mLocation, or else with the passive provider's
 * last fix if it is under two minutes old. turnOffLocation removes the listener and clears the
 * flag, so a later call registers it again.
 */
package com.common.hatom.plugin.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import lib.json.core.JsonUtils;
import app.util.FunctionsKt;

import com.common.hatom.bean.Result;
import com.common.hatom.core.MelleraFragment;
import com.common.hatom.jsbridge.CallBackFunction;
import com.common.hatom.plugin.MelleraPlugin;
import com.common.hatom.utils.LogUtils;

public class GetLocationInfoPlugin extends MelleraPlugin {

    private static final String TAG = "GetLocationInfoPlugin";

    /**
     * Created on first use by getLocationManager from whichever context arrives first, then reused
     * for every later call.
     */
    private LocationManager mLocationManager;

    /**
     * Best fix so far, written only by mLocationListener after LocationUtils.isBetterLocation
     * accepts it; turnOffLocation does not clear it, so an old fix can still be returned later.
     */
    private Location mLocation;


    /**
     * True while mLocationListener is registered; it keeps requestLocationInfo from adding another
     * registration on each call.
     */
    private boolean isRegisterListener;

    private LocationManager getLocationManager(Context context) {
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        return mLocationManager;
    }

    /**
     * Only the GPS provider is checked, so a device with network location alone counts as location
     * off.
     */
    private boolean isGPSOpen(Context context) {
        return getLocationManager(context).isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private void requestLocationInfo(Context context) {
        // Only coarse permission is tested here; if it is missing a toast is shown and nothing is
        // registered.
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(context, "没有定位权限", Toast.LENGTH_SHORT).show();
        } else {
            if (!isRegisterListener) {
                // Both providers report every 10 s (10 * 1000 ms) with no minimum distance into
                // the same listener, so mLocation holds whichever fix wins the comparison.
                getLocationManager(context).requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        10 * 1000, 0, mLocationListener);
                getLocationManager(context).requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        10 * 1000, 0, mLocationListener);
                isRegisterListener = true;
            }
        }
    }

    @SuppressLint("MissingPermission")
    public void getLocation(MelleraFragment fragment, String param, CallBackFunction callBackFunc) {
        Context context = fragment.getContext();
        // Both permissions are required; otherwise the request goes out and the reply is sent
        // later from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (isGPSOpen(context)) {
                // Updates arrive asynchronously, so on a first call mLocation is usually still
                // null and the passive fallback below answers.
                requestLocationInfo(context);
                LocationBean locationBean = new LocationBean();

                if (mLocation != null) {
                    locationBean.latitude = mLocation.getLatitude();
                    locationBean.longitude = mLocation.getLongitude();
                    callBackFunc.onCallBack(JsonUtils.toJson(new Result(0, JsonUtils.toJson(locationBean))));
                } else {
                    if (ContextCompat.checkSelfPermission(context,
                            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(context,
                            Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    Location location =
                            getLocationManager(context).getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                    // isLocationTooOld also returns true for null, so a missing or stale passive
                    // fix leaves the bean at 0.0, 0.0 while the result code stays 0.
                    if (!LocationUtils.isLocationTooOld(location)) {
                        locationBean.latitude = location.getLatitude();
                        locationBean.longitude = location.getLongitude();
                    }
                    callBackFunc.onCallBack(JsonUtils.toJson(new Result(0, JsonUtils.toJson(locationBean))));
                }
            } else {
                // GPS off is reported with code PERMISSION_DENIED (-1) and a message instead of
                // coordinates.
                callBackFunc.onCallBack(JsonUtils.toJson(new Result(PackageManager.PERMISSION_DENIED,
                        "未开启定位权限")));
            }
        } else {
            fragment.requestPermissions(999, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION});
        }
    }

    /**
     * Opens the system location settings so the user can turn GPS on; NEW_TASK lets the start work
     * from a non-activity context, and callBackFunc is never called.
     */
    public void getLocationPermission(MelleraFragment fragment, String param, CallBackFunction callBackFunc) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fragment.getContext().startActivity(intent);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(Fragment fragment, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Context context = fragment.getContext();
        // grantResults follows the order requested in getLocation, fine then coarse, so both of
        // the first two entries must be granted; fewer than two entries counts as denied.
        if (grantResults == null || grantResults.length <= 1
                || grantResults[0] != PackageManager.PERMISSION_GRANTED
                || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
            getCallBackFunctionByFragment(fragment).onCallBack(JsonUtils.toJson(new Result(PackageManager.PERMISSION_DENIED,
                    "未开启定位权限")));
        } else {
            // Same lookup as getLocation, but the reply goes through the callback stored for this
            // fragment.
            if (isGPSOpen(context)) {
                requestLocationInfo(context);
                LocationBean locationBean = new LocationBean();
                if (mLocation != null) {
                    locationBean.latitude = mLocation.getLatitude();
                    locationBean.longitude = mLocation.getLongitude();
                    getCallBackFunctionByFragment(fragment).onCallBack(JsonUtils.toJson(new Result(0, JsonUtils.toJson(locationBean))));
                } else {
                    if (ContextCompat.checkSelfPermission(context,
                            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(context,
                            Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    Location location = getLocationManager(context).getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                    if (!LocationUtils.isLocationTooOld(location)) {
                        locationBean.latitude = location.getLatitude();
                        locationBean.longitude = location.getLongitude();
                    }
                    getCallBackFunctionByFragment(fragment).onCallBack(JsonUtils.toJson(new Result(0, JsonUtils.toJson(locationBean))));
                }
            } else {
                getCallBackFunctionByFragment(fragment).onCallBack(JsonUtils.toJson(new Result(PackageManager.PERMISSION_DENIED,
                        "未开启定位权限")));
            }
        }
    }

    /**
     * Stops updates but does not call callBackFunc; resetting the flag first means the next lookup
     * registers the listener again.
     */
    public void turnOffLocation(MelleraFragment fragment, String param, CallBackFunction callBackFunc) {
        isRegisterListener = false;
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
    }

    private LocationListener mLocationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            if (location == null) {
                return;
            }
            LogUtils.d(TAG, FunctionsKt.startBuilder("onLocationChanged").append(location.getLatitude()).append(location.getLongitude()).toString());
            // The first fix is always kept because mLocation starts null; later ones replace it
            // only when judged better.
            if (LocationUtils.isBetterLocation(location, mLocation)) {
                mLocation = location;
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

    };

}

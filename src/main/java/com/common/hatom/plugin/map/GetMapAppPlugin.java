/*
 * Reads a target point from a JSON string, converts it to GCJ02 if needed, and then offers a
 * bottom-sheet picker of the supported map apps that are installed. getMapApp parses the input and
 * stores latitude and longitude in fields, converting them in place from WGS84/CGCS2000 or BD09.
 * initMapGuide then matches installed packages against mapsList and shows them in a four-column
 * grid. Tapping an item builds an app-specific URI from those same fields and launches it. The
 * shared fields are what link the parsing step to the click handler, so a later getMapApp call
 * changes what an already-open picker sends.
 */
package com.common.hatom.plugin.map;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lib.json.core.JsonUtils;
import app.util.FunctionsKt;

import com.common.hatom.R;
import com.common.hatom.core.MelleraFragment;
import com.common.hatom.jsbridge.CallBackFunction;
import com.common.hatom.plugin.MelleraPlugin;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

//获取地图列表 创建ADialog
public class GetMapAppPlugin extends MelleraPlugin {

    /**
     * Constants shared by the conversion formulas; pi also turns degrees into radians in both
     * conversions.
     */
    private double pi = 3.14159265358979324;
    private double a = 6378245.0;
    private double eePart = 0.00669342162296594323;
    /**
     * Hold the point as decimal strings; getMapApp sets them, the conversions overwrite them, and
     * the click handler reads them when an item is tapped.
     */
    private String latitude = "";
    private String longitude = "";
    private ArrayList<MapAppInfo> listMapAppInfos;
    private MapAppInfoAdapter mapAppAdapter;
    private RecyclerView mRecyclerView;
    private BottomSheetDialog mBottomSheetDialog;
    /**
     * Package names, compared both with installed packages and in the click dispatch.
     */
    private static final String MAP_TENG_XUN = "com.tencent.map";

    private static final String MAP_GAO_DE = "com.autonavi.minimap";

    private static final String MAP_BAI_DU = "com.baidu.BaiduMap";

    private static final String MAP_GU_GE = "com.google.android.apps.maps";

    /**
     * Accepted coordType values, written without hyphens because getMapApp strips them before
     * matching.
     */
    private static final String COORD_WGS84 = "WGS84";

    private static final String COORD_GCJ02 = "GCJ02";

    private static final String COORD_BD09 = "BD09";

    private static final String COORD_CGCS2000 = "CGCS2000";

    public void getMapApp(MelleraFragment fragment, String data, CallBackFunction function) {
        LocationInfo locationInfo = JsonUtils.fromJson(data, LocationInfo.class);
        String coordType = locationInfo.coordType;
        if (coordType != null) {
            // Removes hyphens so "BD-09" matches COORD_BD09 and "WGS-84" matches COORD_WGS84. Case
            // is not changed, so "bd09" falls to the default branch and stays unconverted.
            coordType = coordType.replace("-", "");
        }
        latitude = locationInfo.latitude;
        longitude = locationInfo.longitude;
        // A null or empty type defaults to CGCS2000, which is converted the same way as WGS84.
        if (TextUtils.isEmpty(coordType)) {
            coordType = COORD_CGCS2000;
        }
        // GCJ02 and any unrecognised type pass through unchanged; each conversion writes its
        // result back into the latitude and longitude fields.
        switch (coordType) {
            case COORD_CGCS2000:
            case COORD_WGS84:
                this.convertWGS842GCJ02(latitude, longitude);
                break;
            case COORD_BD09:
                this.convertBD092GCJ02(latitude, longitude);
                break;
            case COORD_GCJ02:
            default:
        }
        initMapGuide(fragment.getContext());
        return;
    }

    private void convertWGS842GCJ02(String lat, String lon) {
        // Empty input leaves the fields empty, which the click handler later reports. Non-numeric
        // text makes parseDouble throw NumberFormatException out of getMapApp.
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
            return;
        }
        double wgsLat = Double.parseDouble(lat);
        double wgsLon = Double.parseDouble(lon);
        // The polynomials work on offsets from a fixed reference point, not on raw coordinates.
        double latOffset = wgsLat - 35.0;
        double lonOffset = wgsLon - 105.0;
        double latShift = this.transformLat(lonOffset, latOffset);
        double lonShift = this.transformLon(lonOffset, latOffset);
        // Turns the polynomial shifts into degree offsets, using latitude-dependent scale factors
        // derived from sin(radLat).
        double radLat = wgsLat / 180.0 * this.pi;
        double magic = Math.sin(radLat);
        magic = 1.0 - this.eePart * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        double dLat = latShift * 180.0 / (this.a * (1.0 - this.eePart) / (magic * sqrtMagic) * this.pi);
        double dLon = lonShift * 180.0 / (this.a / sqrtMagic * Math.cos(radLat) * this.pi);
        // The offsets are added to the original values and stored as strings, replacing the fields
        // set by getMapApp.
        wgsLat += dLat;
        this.latitude = String.valueOf(wgsLat);
        wgsLon += dLon;
        this.longitude = String.valueOf(wgsLon);
    }

    /**
     * Returns a shift to be scaled into degrees by the caller, not a degree value. It combines a
     * polynomial in both offsets with sine terms.
     */
    private double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * this.pi) + 20.0 * Math.sin(2.0 * x * this.pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * this.pi) + 40.0 * Math.sin(y / 3.0 * this.pi)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * this.pi) + 320.0 * Math.sin(y * this.pi / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * Counterpart of transformLat for longitude; its sine terms depend only on x.
     */
    private double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * this.pi) + 20.0 * Math.sin(2.0 * x * this.pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * this.pi) + 40.0 * Math.sin(x / 3.0 * this.pi)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * this.pi) + 300.0 * Math.sin(x / 30.0 * this.pi)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * Removes the fixed offsets first, then corrects radius and angle in polar form and converts
     * back. For example, lat 39.915 and lon 116.404 first become 39.909 and 116.3975.
     */
    private void convertBD092GCJ02(String lat, String lon) {
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
            return;
        }
        double bdMLat = Double.parseDouble(lat);
        double bdMLon = Double.parseDouble(lon) - 0.0065;
        bdMLat -= 0.006;
        // The sine and cosine corrections are very small, so z and theta stay close to the plain
        // polar radius and angle.
        double z = Math.sqrt(bdMLon * bdMLon + bdMLat * bdMLat) - 2.0E-5 * Math.sin(bdMLat * this.pi * 3000.0 / 180.0);
        double theta = Math.atan2(bdMLat, bdMLon) - 3.0E-6 * Math.cos(bdMLon * this.pi * 3000.0 / 180.0);
        double gcjLon = z * Math.cos(theta);
        // Latitude comes from the sine component and longitude from the cosine component.
        this.latitude = String.valueOf(z * Math.sin(theta));
        this.longitude = String.valueOf(gcjLon);
    }

    /**
     * The candidate packages; MAP_GU_GE is not in this list, so that app never appears in the
     * picker.
     */
    public List<String> mapsList(){
        ArrayList<String> list = new ArrayList<>();
        list.add(MAP_GAO_DE);
        list.add(MAP_BAI_DU);
        list.add(MAP_TENG_XUN);
        return list;
    }

    /**
     * The outer loop runs over installed packages, so the picker follows the package manager's
     * order, not mapsList's order. Package names are distinct, so each installed app matches at
     * most one entry.
     */
    private ArrayList<MapAppInfo> getMapApps(Context context) {
        ArrayList<MapAppInfo> mapAppInfoList = new ArrayList<>();
        List<String> mapsList = mapsList();
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
        for (PackageInfo packageInfo : packageInfoList) {
            for (int i = 0; i < mapsList.size(); i++) {
                if (packageInfo.packageName.equals(mapsList.get(i))) {
                    MapAppInfo mapAppInfo = new MapAppInfo();
                    mapAppInfo.setPkgName(packageInfo.applicationInfo.packageName);
                    mapAppInfo.setAppName(packageInfo.applicationInfo.loadLabel(packageManager).toString());
                    mapAppInfo.setAppIcon(packageInfo.applicationInfo.loadIcon(packageManager));
                    mapAppInfoList.add(mapAppInfo);
                }
            }
        }
        return mapAppInfoList;
    }

    private void initMapGuide(Context context) {
        listMapAppInfos = this.getMapApps(context);
        // With no matching app, only a toast is shown and no dialog is created.
        if (listMapAppInfos.size() == 0) {
            Toast.makeText(context, "该手机没有安装导航软件", Toast.LENGTH_SHORT).show();
            return;
        }
        // A new dialog is built on each call, and the field is replaced so the click handler
        // dismisses the latest one.
        mBottomSheetDialog = new BottomSheetDialog(context);
        mBottomSheetDialog.setContentView(R.layout.mellera_lib_bottom_sheet_dialog);
        this.initBottomDialog(context, mBottomSheetDialog);
        mBottomSheetDialog.show();
    }

    private void initBottomDialog(Context context, Dialog dialog) {
        mapAppAdapter = new MapAppInfoAdapter(context, listMapAppInfos);
        // The layout must be set before this lookup, otherwise list_view would not be found.
        mRecyclerView = dialog.findViewById(R.id.list_view);
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        mRecyclerView.setAdapter(mapAppAdapter);
        //设置item点击事件 弹出不同手机应用、调起导航
        mapAppAdapter.setOnItemClickListener(new MapAppInfoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MapAppInfo info, View view, int pos) {
                // Catches the case where conversion was skipped for empty input; the dialog is
                // closed rather than launching an app with no target.
                if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
                    Toast.makeText(context, "经度或纬度为空", Toast.LENGTH_SHORT).show();
                    mBottomSheetDialog.dismiss();
                    return;
                }
                // Each guide method launches its app and then dismisses the dialog. MAP_GU_GE and
                // unknown packages do nothing and leave the dialog open.
                switch (info.getPkgName()) {
                    case MAP_TENG_XUN:
                        guideInTengxun();
                        break;
                    case MAP_BAI_DU:
                        guideInBaidu();
                        break;
                    case MAP_GAO_DE:
                        guideInGaode();
                        break;
                    case MAP_GU_GE:
                        break;
                    default:
                }
            }

            private void guideInGaode() {

                invokeGaodeNav(context, latitude, longitude, "");
                mBottomSheetDialog.dismiss();
            }

            private void guideInBaidu() {
                invokeBaiduNav(context, latitude, longitude, "");
                mBottomSheetDialog.dismiss();
            }

            private void guideInTengxun() {
                invokeTengxunNav(context, latitude, longitude, "");
                mBottomSheetDialog.dismiss();
            }

            @Override
            public void onItemLongClick(MapAppInfo info, View view, int pos) {
                // A long press opens the system app-details screen for that package instead of
                // navigating.
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.parse("package:" + info.getPkgName()));
                context.startActivity(intent);
            }

            private void invokeGaodeNav(Context context2, String latitude, String longitude, String address) {
                // Puts the stored GCJ02 latitude and longitude straight into the URI, with the
                // host app's name as source.
                StringBuffer stringBuffer = new StringBuffer("androidamap://")
                    .append("viewReGeo?")
                    .append("sourceApplication=").append(context2.getString(R.string.app_name))
                    .append("&lat=").append(latitude)
                    .append("&lon=").append(longitude)
                    .append("&dev=0");
                Intent intent = new Intent();
                intent.setData(Uri.parse(stringBuffer.toString()));
                context2.startActivity(intent);
            }
            // Coordinates go into coord as "latitude,longitude", latitude first.
            public void invokeTengxunNav(Context context2, String latitude, String longitude, String address) {
                StringBuffer stringBuffer = new StringBuffer("qqmap://map/")
                        .append("geocoder?")
                        .append("coord=").append(latitude)
                        .append(",").append(longitude)
                        .append("&referer=").append(context2.getString(R.string.app_name));
                Intent intent = new Intent();
                intent.setData(Uri.parse(stringBuffer.toString()));
                context2.startActivity(intent);
            }

            private void invokeBaiduNav(Context context2, String latitude, String longitude, String address) {
                // GCJ02 -> BD09，52.35987755982988 为 pi * 3000 / 180
                double x = Double.parseDouble(longitude);
                // The stored values are GCJ02 here, so they are shifted to BD09; this reverses
                // convertBD092GCJ02. Input that was GCJ02 or of unknown type was never parsed
                // earlier, so non-numeric text throws NumberFormatException here, inside the
                // click.
                double y = Double.parseDouble(latitude);
                double z = Math.sqrt(x * x + y * y) + 2.0E-5 * Math.sin(y * 52.35987755982988);
                double theta = Math.atan2(y, x) + 3.0E-6 * Math.cos(x * 52.35987755982988);
                // Adds back the longitude offset removed in convertBD092GCJ02.
                x = z * Math.cos(theta) + 0.0065;
                // y becomes the latitude that is placed first in location.
                y = FunctionsKt.sinScaleOffset(theta, z, 0.006);
                // location carries "latitude,longitude" in BD09.
                StringBuffer stringBuffer = new StringBuffer("baidumap://map/")
                    .append("geocoder?")
                    .append("location=").append(y).append(",").append(x)
                    .append("&src=").append("andr.baidu").append(".openAPIdemo");
                Intent intent = new Intent();
                intent.setData(Uri.parse(stringBuffer.toString()));
                context2.startActivity(intent);
            }
        });
        return;
    }
}

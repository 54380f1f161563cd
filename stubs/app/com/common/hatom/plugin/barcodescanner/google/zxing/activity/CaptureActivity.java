/*
 * Stand-in for the camera barcode scanner screen (not available): an empty Activity,
 * so TestActivity's "scan" button has a target.
 */
package com.common.hatom.plugin.barcodescanner.google.zxing.activity;

import android.app.Activity;

public class CaptureActivity extends Activity {
}

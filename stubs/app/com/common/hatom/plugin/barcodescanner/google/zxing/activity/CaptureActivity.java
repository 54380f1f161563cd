package com.common.hatom.plugin.barcodescanner.google.zxing.activity;

import android.app.Activity;

/**
 * Stand-in for the camera barcode scanner screen (not available): an empty Activity,
 * so TestActivity's "scan" button has a target.
 */
public class CaptureActivity extends Activity {
}

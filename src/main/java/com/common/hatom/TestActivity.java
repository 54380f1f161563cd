/*
 * Demo screen that hosts a web page in the fl_container view through the Mellera builder, loading
 * the market URL from the metadata constants, and opens the barcode capture screen when its button
 * is tapped.
 */
package com.common.hatom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.brivorio.base.constant.MetaDataConstant;
import com.common.hatom.plugin.barcodescanner.google.zxing.activity.CaptureActivity;

public class TestActivity extends AppCompatActivity {

	/**
	 * Only forwards page-finished events to the default WebViewClient handling.
	 */
	private WebViewClient webViewClient = new WebViewClient () {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	};

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mellera_lib_activity_test);

		Button btn = findViewById(R.id.button_test);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TestActivity.this, CaptureActivity.class));
			}
		});
		// The client and URL are set first, and into comes last because it is the step that takes
		// the container id.
		Mellera.with(this)
				.webViewClient(webViewClient)
				.load(MetaDataConstant.Companion.getMarketUrl())
				.into(R.id.fl_container, false);
	}
}

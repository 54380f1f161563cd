/*
 * Hosts web pages in one fragment container, set up from intent extras and route data, with a
 * loading overlay, an optional close button and a keyboard-aware bottom margin. onCreate reads the
 * extras, applies the orientation, loads the URL into the container and registers a layout
 * listener that onDestroy removes. Navigation callbacks push later pages into the same container
 * for the "standard" template, or start another activity for other templates. Pages are popped
 * through the router.
 */
package com.common.hatom.templete;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import app.util2.AppUtils;

import com.common.hatom.Mellera;
import com.common.hatom.R;
import com.common.hatom.bean.Route;
import com.common.hatom.core.MelleraFragment;
import com.common.mellera.core.MelleraRouter;
import com.common.hatom.core.MelleraWeb;
import com.common.hatom.core.PageFinishedListener;
import com.common.hatom.utils.LogUtils;
import com.common.hatom.utils.PackageUtils;

import java.util.HashMap;

public class StandardActivity extends AppCompatActivity implements Mellera.RegisterCallback, ITempleteBaseContract, PageFinishedListener {
    private static final String TAG = "StandardActivity";
    private MelleraWeb melleraWeb;
    /**
     * Timestamp in ms taken at onCreate; onPageFinished logs the elapsed time against it.
     */
    private long time;

    //是否允许返回
    private boolean allowBack = false;

    //loading布局
    private LinearLayout loadingLayout;
    private ImageView ivIcon;
    private TextView tvName;
    private ImageView ivClose;
    private String menuName, menuIcon;

    private String mUrl;
    private Route route;
    /**
     * Shared by the first load and by every "standard" push, so every page finish logs the time
     * since this activity was created.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtils.i(TAG,"onPageFinished "+(System.currentTimeMillis()-time));
        }
    };

    /**
     * Layout-stable plus fullscreen flags let content draw under the status bar, and the
     * transparent color lets that content show through.
     */
    private void setStatusBarTransparent() {
        View decorView = getWindow().getDecorView();
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(option);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    public void onBackPressed() {
        // allowBack comes from the "allowBack" extra and defaults to false, so by default back
        // presses go to Mellera for the container rather than closing the activity.
        if(allowBack){
            super.onBackPressed();
        }else{
            Mellera.onBackPressed(R.id.fl_container,getSupportFragmentManager());
        }
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        time = System.currentTimeMillis();
        setStatusBarTransparent();
        setContentView(R.layout.activity_standard);
        // Reads the same "URL" and "params" extra keys that onPushPage writes when it starts a
        // template activity.
        HashMap<String, String> params = (HashMap<String, String>) getIntent().getSerializableExtra("params");
        mUrl = getIntent().getStringExtra("URL");

        // The overlay shows by default; when needLoading is false, both the overlay and the close
        // button are hidden at once.
        boolean needLoading = getIntent().getBooleanExtra("needLoading", true);
        allowBack = getIntent().getBooleanExtra("allowBack", false);
        menuIcon =  getIntent().getStringExtra("menuIcon");
        menuName = getIntent().getStringExtra("menuName");

        loadingLayout = findViewById(R.id.ll_loading);
        ivIcon = findViewById(R.id.iv_icon);
        tvName = findViewById(R.id.tv_name);
        ivClose = findViewById(R.id.iv_close);
        tvName.setText(menuName);
        if(!TextUtils.isEmpty(menuIcon)){
            Mellera.getImageLoader().loadImage(this, menuIcon, ivIcon);
        }
        if(!needLoading){
            loadingLayout.setVisibility(View.GONE);
            ivClose.setVisibility(View.GONE);
        }
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Orientation is applied only when both the route and its data exist; otherwise the
        // manifest or default orientation stays.
        route = Mellera.getRouteDataForPageUrl(mUrl);

        if(route != null){
            if(route.getData() != null){
                String orientation = route.getData().optString("screenOrientation");
                // optString yields an empty value for a missing key, so a missing or unrecognised
                // screenOrientation falls through to sensor-driven rotation.
                if(orientation.equals("landscape")){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                }else if(orientation.equals("portrait")){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                }else{
                    //使用传感器控制方向旋转；
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        }

        // The initial load passes false as the second argument to into, while onPushPage passes
        // true.
        melleraWeb = Mellera.with(this)
                .webViewClient(webViewClient)
                .withParams(params)
                .firstPageFinishedListener(this)
                .load(mUrl).into(R.id.fl_container,false);

        // This is the same call the status bar plugin makes for iconMode "dark".
        AppUtils.setLightStatusBar(getWindow(), true);
        // Hides the overlay after 2 s even if onFirstPageFinished never fires; whichever happens
        // first hides it, and the second hide does nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingLayout.setVisibility(View.GONE);
            }
        },2000);
        // These must be assigned before the listener is registered, because onGlobalLayout reads
        // both.
        rootView = findViewById(android.R.id.content);
        decorView = getWindow().getDecorView();
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        Log.e(TAG, "底部导航栏高度: "+PackageUtils.getNavigationBarHeight(this));
    }

    private View rootView,decorView;

    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            Rect visibleFrame = new Rect();
            decorView.getWindowVisibleDisplayFrame(visibleFrame);
            int screenHeight = AppUtils.getScreenHeight() ;
            // Takes the gap between the physical screen bottom and the visible frame bottom, e.g.
            // a 2000 px screen with a visible bottom at 1200 gives 800.
            int inputMethodHeight = screenHeight - visibleFrame.bottom ;
            // The keyboard is treated as shown whenever the content view's height differs from the
            // real screen height.
            boolean isKeyboardShow = rootView.getHeight() != PackageUtils.getRealHeight(StandardActivity.this);

            if (rootView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
                // While the keyboard is up, the navigation bar height is subtracted, e.g. 800 -
                // 100 gives a 700 px bottom margin; otherwise the raw gap is used.
                if (isKeyboardShow && inputMethodHeight != 0) {
                    params.setMargins(0, 0, 0, inputMethodHeight - PackageUtils.getNavigationBarHeight(StandardActivity.this));
                } else {
                    params.setMargins(0, 0, 0, inputMethodHeight);
                }
            }else if (rootView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rootView.getLayoutParams();
                if (isKeyboardShow && inputMethodHeight != 0) {
                    params.setMargins(0, 0, 0, inputMethodHeight - PackageUtils.getNavigationBarHeight(StandardActivity.this));
                } else {
                    params.setMargins(0, 0, 0, inputMethodHeight);
                }
            }
            // Relayout runs on every global layout, even when the layout params are neither
            // Relative nor Linear and no margin was changed.
            rootView.requestLayout();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener added in onCreate so the decor view's observer stops calling into
        // this destroyed activity.
        if(onGlobalLayoutListener != null){
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onFirstPageFinished() {
        // Hides the overlay as soon as the first page finishes, possibly before the 2 s timer.
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onPopPage(MelleraFragment fragment, String pageUrl, HashMap<String, String> params) {
        int containerId = fragment.getContainerId();
        FragmentManager fragmentManager = fragment.getFragmentManager();
        // Tries to pop within this container first, then to pop back to an earlier activity, and
        // returns false only when both fail.
        if(MelleraRouter.getInstance().pop(containerId, fragmentManager, pageUrl, params)){
            return true;
        }else{
            if(MelleraRouter.getInstance().popToPreviousActivity(containerId,fragmentManager,pageUrl,params)){
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean onPushPage(MelleraFragment fragment, String template, String pageUrl, HashMap<String, String> params) {
        // template must not be null, because equals is called on it.
        if(template.equals("standard")){
            // Reuses the current web's settings and chrome client and the shared client, so pushed
            // pages behave like the first page.
            Mellera.with(this)
                    .settings(melleraWeb.getSettings())
                    .webViewClient(webViewClient)
                    .webChromeClient(melleraWeb.getmWebChromeClient())
                    .withParams(params)
                    .load(pageUrl).into(R.id.fl_container,true);
            return true;
        }else{
            try {
                // The activity class is resolved by name from the template; an unknown class name
                // makes this return false instead of navigating.
                Intent intent = new Intent(fragment.getContext(), Class.forName(Mellera.getTemleteActivityName(template)));
                intent.putExtra("URL",pageUrl);
                intent.putExtra("params",params);
                fragment.startActivity(intent);
                return true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean onPopPage(MelleraFragment fragment) {
        // When the router has nothing to pop in this container, the fragment's own goBack runs
        // instead.
        if(!MelleraRouter.getInstance().pop(fragment.getContainerId(),fragment.getFragmentManager())){
            fragment.goBack();
        }
        // Always reports the pop as handled, whichever branch ran.
        return true;
    }
}

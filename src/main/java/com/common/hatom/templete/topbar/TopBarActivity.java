/*
 * Shows a stack of routed web pages in one container beneath a top bar that each page's route data
 * configures. onCreate reads the "URL" and "params" extras, applies the route's orientation, loads
 * the page into fl_container and styles the bar through setTopbar. A push with template "topbar"
 * loads the next page into the same container and restyles the bar, while other templates start
 * their own activity. Pops go through MelleraRouter and rerun setTopbar for the page that comes
 * back into view. Clicks on the bar buttons are forwarded to the current page as bridge handler
 * calls, and the route field, replaced by every setTopbar, supplies the root path for image
 * buttons.
 */
package com.common.hatom.templete.topbar;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.common.hatom.Mellera;
import com.common.hatom.R;
import com.common.hatom.bean.Route;
import com.common.hatom.core.MelleraFragment;
import com.common.mellera.core.MelleraRouter;
import com.common.hatom.core.MelleraWeb;
import com.common.hatom.jsbridge.CallBackFunction;
import com.common.hatom.utils.LogUtils;

import java.util.HashMap;

import lib.json.core.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import ui.topbar.TopBarContract;
import ui.topbar.model.TopBarParams;

public class TopBarActivity extends AppCompatActivity implements TopBarContract, View.OnClickListener {


    private TextView leftButton;
    private TextView rightButton;
    private ImageView leftButtonImg;
    private ImageView rightButtonImg;
    private TextView title;
    private String mUrl;
    /**
     * Route of the page the bar was last styled for; setTopbar replaces it before it applies any
     * button, so image buttons resolve against that page's root path.
     */
    private Route route;
    private RelativeLayout toolbarRl;
    private MelleraWeb melleraWeb;
    public static final String TAG = "TopBarActivity";
    private long time;

    /**
     * Shared by the first page and every page pushed in this activity; time is set once in
     * onCreate, so each log shows milliseconds since the activity was created, not since that
     * page's push.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtils.i(TAG, "onPageFinished "+(System.currentTimeMillis()-time));
        }
    };

    private void setStatusBarBackground(int color) {
        // Translucent bars are cleared and system bar background drawing is enabled so
        // setStatusBarColor takes effect, while the layout flags keep content drawn under the
        // bars.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(color);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        time = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topbar);
        // The status bar starts transparent; a "color" background in the topbar config recolors it
        // to match the bar.
        setStatusBarBackground(Color.TRANSPARENT);
        mUrl = getIntent().getStringExtra("URL");
        route = Mellera.getRouteDataForPageUrl(mUrl);
        if (route != null && route.getData() != null) {
            // optString gives "" when the key is absent, so a missing value falls through to
            // SENSOR; with no route data the orientation is left untouched.
            String screenOrientation = route.getData().optString("screenOrientation");
            if (screenOrientation.equals("landscape")){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }else if (screenOrientation.equals("portrait")){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
        leftButton = findViewById(R.id.tv_leftbutton);
        leftButtonImg = findViewById(R.id.iv_leftbutton);
        rightButton = findViewById(R.id.tv_rightbutton);
        rightButtonImg = findViewById(R.id.iv_rightbutton);
        toolbarRl = findViewById(R.id.toolbar);
        title = findViewById(R.id.tv_title);
        HashMap<String, String> params = (HashMap<String, String>) getIntent().getSerializableExtra("params");
        melleraWeb = Mellera.with(this)
                .webViewClient(webViewClient)
                .withParams(params)
                .load(mUrl)
                .into(R.id.fl_container, false);
        // Runs after the page has been loaded into fl_container, so the bar is styled for the
        // first page.
        setTopbar(mUrl);
    }

    @Override
    public boolean onPushPage(MelleraFragment fragment, String template, String url, HashMap<String, String> params) {
        // Any template other than "topbar" opens its own activity, passing the same "URL" and
        // "params" extras that onCreate reads.
        if (!template.equals("topbar")) {
            try {
                Intent intent = new Intent(fragment.getContext(), Class.forName(Mellera.getTemleteActivityName(template)));
                intent.putExtra("URL", url);
                intent.putExtra("params", params);
                fragment.startActivity(intent);
                return true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            // A "topbar" push stays in this activity: the new page reuses the current page's
            // settings and chrome client and goes into the same container.
            Mellera.with(this)
                    .settings(melleraWeb.getSettings())
                    .webViewClient(webViewClient)
                    .webChromeClient(melleraWeb.getmWebChromeClient())
                    .withParams(params)
                    .load(url)
                    .into(R.id.fl_container, true);
            setTopbar(url);
            return true;
        }
    }

    @Override
    public boolean onPopPage(MelleraFragment fragment, String targetRoute, HashMap<String, String> params) {
        int containId = fragment.getContainerId();
        FragmentManager fragmentManager = fragment.getFragmentManager();
        // First tries to pop back to targetRoute inside this container; on success the bar is
        // restyled for that page, otherwise MelleraRouter tries to return to an earlier activity.
        boolean succes = MelleraRouter.getInstance().pop(containId, fragmentManager, targetRoute, params);
        if (succes) {
            setTopbar(targetRoute);
            return true;
        } else {
            return MelleraRouter.getInstance().popToPreviousActivity(containId, fragmentManager, targetRoute, params);
        }
    }

    @Override
    public boolean onPopPage(MelleraFragment fragment) {
        // The previous page's URL is read before popping so the bar can be restyled for it
        // afterwards.
        MelleraFragment previousFragment = MelleraRouter.getInstance().getPreviousFragment(fragment.getContainerId(), fragment.getFragmentManager());
        String targetRoute = previousFragment.getUrl();
        boolean succes = MelleraRouter.getInstance().pop(fragment.getContainerId(), fragment.getFragmentManager());
        // When the router can't pop, the fragment's own goBack is called instead; the pop is
        // reported as handled either way.
        if (!succes) {
            fragment.goBack();
        } else {
            setTopbar(targetRoute);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        Mellera.onBackPressed(R.id.fl_container, getSupportFragmentManager());
    }

    @Override
    public void setTopBarTitle(TopBarParams.TopBarTitle title) {
        // Only the "text" type is applied; any other type leaves the title as it was, and an empty
        // textColor keeps the current color.
        if ("text".equals(title.type)) {
            if (!TextUtils.isEmpty(title.textColor)) {
                this.title.setTextColor(Color.parseColor(title.textColor));
            }
            this.title.setText(title.text);
        }
    }

    @Override
    public void setTopBarBackground(TopBarParams.TopBarBackground background) {
        // Only a "color" background with a non-empty color is applied, and it paints both the bar
        // and the status bar in the same color.
        if ("color".equals(background.type)) {
            if (!TextUtils.isEmpty(background.color)) {
                toolbarRl.setBackgroundColor(Color.parseColor(background.color));
                setStatusBarBackground(Color.parseColor(background.color));
            }
        }

    }

    @Override
    public void setTopBarLeftButton(TopBarParams.TopBarButton button) {
        // "text" shows the text button, "image" shows the image button loaded from the route's
        // root path plus button.url, "" hides both; any other type leaves both views as they were.
        switch (button.type) {
            case "text":
                leftButtonImg.setVisibility(View.GONE);
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setOnClickListener(this);
                leftButton.setText(button.text);
                if (button.textColor != null) {
                    leftButton.setTextColor(Color.parseColor(button.textColor));
                }
                break;
            case "image":
                leftButtonImg.setVisibility(View.VISIBLE);
                leftButton.setVisibility(View.GONE);
                leftButtonImg.setOnClickListener(this);
                Mellera.imageLoader.loadImage(this, route.getRootPath() + button.url, leftButtonImg);
                break;
            case "":
                leftButtonImg.setVisibility(View.GONE);
                leftButton.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void setTopBarRightButton(TopBarParams.TopBarButton button) {
        // Follows the same rules as the left button, using the right-side views.
        switch (button.type) {
            case "text":
                rightButtonImg.setVisibility(View.GONE);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setOnClickListener(this);
                rightButton.setText(button.text);
                if (button.textColor != null) {
                    rightButton.setTextColor(Color.parseColor(button.textColor));
                }
                break;
            case "image":
                rightButtonImg.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.GONE);
                rightButtonImg.setOnClickListener(this);
                Mellera.imageLoader.loadImage(this, route.getRootPath() + button.url, rightButtonImg);
                break;
            case "":
                rightButtonImg.setVisibility(View.GONE);
                rightButton.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    public void onClick(View view) {
        // The text and image views of a side call the same handler, "leftButtonOnClick" or
        // "rightButtonOnClick", on the page now shown in fl_container; empty data is sent and the
        // reply is not used.
        int id = view.getId();
        if (id == R.id.tv_leftbutton || id == R.id.iv_leftbutton) {
            MelleraFragment fragment = MelleraRouter.getInstance().getCurrentFragment(R.id.fl_container, getSupportFragmentManager());
            fragment.callHandler("leftButtonOnClick", "", new CallBackFunction() {
                @Override
                public void onCallBack(String data) {

                }
            });
        } else if (id == R.id.tv_rightbutton || id == R.id.iv_rightbutton) {
            MelleraFragment fragment = MelleraRouter.getInstance().getCurrentFragment(R.id.fl_container, getSupportFragmentManager());
            fragment.callHandler("rightButtonOnClick", "", new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                }
            });
        }
    }

    public void setTopbar(String url) {
        // route is replaced even when the lookup fails; with no route or no data the method
        // returns and the bar keeps the previous page's look.
        route = Mellera.getRouteDataForPageUrl(url);
        if (route == null || route.getData() == null) {
            return;
        }
        try {
            // getJSONObject throws when "topbar" is missing or not an object; the catch below then
            // leaves the bar unchanged.
            JSONObject object = route.getData().getJSONObject("topbar");
            TopBarParams params = JsonUtils.fromJson(object.toString(), TopBarParams.class);
            // Only the parts present in the route's topbar config are applied
            if (params.title != null) {
                setTopBarTitle(params.title);
            }
            if (params.background != null) {
                setTopBarBackground(params.background);
            }
            if (params.leftButton != null) {
                setTopBarLeftButton(params.leftButton);
            }
            if (params.rightButton != null) {
                setTopBarRightButton(params.rightButton);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

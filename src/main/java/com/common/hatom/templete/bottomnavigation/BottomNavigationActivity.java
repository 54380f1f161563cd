/*
 * Shows a group of routed web pages behind a bottom tab bar, one tab per route in the group.
 * onCreate reads the "URL" extra and looks up the route group that holds it. It builds one config
 * and one path per route, slotted by the route's key, passes all paths to Mellera to load into
 * fl_container, then inflates one tab view per config and selects the tab whose path matches the
 * incoming URL. selectItem restyles the new and previous tabs and shows the matching page.
 * selectedPosition and the NavItemHolder kept as each tab's tag are the state that clicks,
 * setBadge and setItemConfig read; pushes to other templates start a new activity, and back and
 * pops go through Mellera and MelleraRouter.
 */
package com.common.hatom.templete.bottomnavigation;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.common.hatom.Mellera;
import com.common.hatom.R;
import com.common.hatom.bean.Group;
import com.common.hatom.bean.Route;
import com.common.hatom.core.MelleraFragment;
import com.common.mellera.core.MelleraRouter;
import com.common.hatom.core.MelleraWeb;
import com.common.hatom.templete.bottomnavigation.bean.BottomNavigationConfig;

import java.util.HashMap;

import lib.json.core.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import ui.bottomnav.BottomNavigationContract;

public class BottomNavigationActivity extends AppCompatActivity implements BottomNavigationContract, View.OnClickListener {


    private LinearLayout navigationBar;

    /**
     * Slot k holds the config of the group route whose key is k; tabs are inflated from this array
     * in order, so a tab's child index in the bar equals its slot.
     */
    private BottomNavigationConfig[] configList;

    @Override
    public void onClick(View view) {
        // The tab's child index is its position, because tabs are added in configList order;
        // tapping the tab that is already selected does nothing.
        int position = navigationBar.indexOfChild(view);
        if (selectedPosition != position) selectItem(position);
    }

    // Views and config of one navigation item, stored as the item view's tag
    public class NavItemHolder {
        public ImageView icon;
        public TextView titleView;
        public TextView badgeView;
        public BottomNavigationConfig config;
    }

    private MelleraWeb mMelleraWeb;
    /**
     * Page paths, in the same slots as configList, so position i names both a tab and its page.
     */
    private String[] mUrls;
    /**
     * -1 means no tab is selected yet, so the first selectItem call from onCreate has no previous
     * tab to restyle.
     */
    private int selectedPosition = -1;
    public static final String TAG = "TopBarActivity";
    private long time;

    private void setStatusBarTransparent() {
        View decorView = getWindow().getDecorView();
        // Lets the content lay out under the status bar, which is then made transparent.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(option);

        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        time = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        setStatusBarTransparent();
        setContentView(R.layout.activity_bottom_navigation);
        String url = getIntent().getStringExtra("URL");
        Route r = Mellera.getRouteDataForPageUrl(url);
        if (r != null && r.getData() != null) {
            // optString gives "" when the key is absent, so a route without "screenOrientation"
            // falls through to SENSOR; with no route data the orientation is left as it was.
            String screenOrientation = r.getData().optString("screenOrientation");
            if (screenOrientation.equals("landscape")){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }else if (screenOrientation.equals("portrait")){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
        navigationBar = findViewById(R.id.bottomnavigationview);

        // getSerializableExtra returns null when no "params" extra was sent, and that null is
        // passed on to withParams.
        HashMap<String, String> params = (HashMap<String, String>) getIntent().getSerializableExtra("params");
        // Stays 0, so the first tab is selected, when the incoming URL matches no route in the
        // group.
        int index = 0;
        try {
            Group group = Mellera.getRouteDataGroupForPageUrl(url);
            // With no group or an empty one, no tabs are built, no page is loaded, and configList
            // and mUrls stay null.
            if (group != null && group.getRoutes() != null && group.getRoutes().size() != 0) {
                int max = group.getRoutes().size();
                configList = new BottomNavigationConfig[max];
                mUrls = new String[max];
                for (int i = 0; i < group.getRoutes().size(); i++) {
                    Route route = group.getRoutes().valueAt(i);
                    // Overwritten on each pass, so after the loop it holds the last route's root
                    // path, and that prefix is used for every tab's icons.
                    rootePath = route.getRootPath();
                    // Null when the route has no data or "bottomNavigation" is missing or JSON
                    // null; a value that is not an object makes getJSONObject throw, and the catch
                    // below then abandons the rest of the setup.
                    JSONObject bottomNavigation = route.getData() == null || route.getData().isNull("bottomNavigation") ? null : route.getData().getJSONObject("bottomNavigation");
                    if (bottomNavigation != null) {
                        BottomNavigationConfig config = JsonUtils.fromJson(bottomNavigation.toString(), BottomNavigationConfig.class);
                        configList[group.getRoutes().keyAt(i)] = config;
                        mUrls[group.getRoutes().keyAt(i)] = route.getPath();
                    } else {
                        // a page of the group without its own entry still gets a tab, with no title or icon
                        configList[group.getRoutes().keyAt(i)] = new BottomNavigationConfig();
                        mUrls[group.getRoutes().keyAt(i)] = route.getPath();
                    }
                    // For example, with keys 0, 1 and 2 and a URL equal to the path at key 2,
                    // index becomes 2 and that tab starts selected.
                    if (route.getPath().equals(url)) {
                        index = group.getRoutes().keyAt(i);
                    }
                }
                // All tab pages are handed over together with the starting index; selectItem later
                // shows them by URL through MelleraRouter.
                mMelleraWeb = Mellera.with(this)
                        .withParams(params)
                        .load(mUrls, index)
                        .into(R.id.fl_container, false);
                for (BottomNavigationConfig config : configList) {
                    // Inflated without attaching so the item keeps the bar's layout params, then
                    // added to the bar explicitly below.
                    View childView = LayoutInflater.from(this).inflate(R.layout.bottom_navigation_item, navigationBar, false);
                    NavItemHolder holder = new NavItemHolder();
                    holder.titleView = childView.findViewById(R.id.tv_title);
                    holder.icon = childView.findViewById(R.id.iv_icon);
                    holder.badgeView = childView.findViewById(R.id.tv_badge);
                    holder.config = config;
                    childView.setTag(holder);
                    childView.setOnClickListener(this);
                    // Tabs start in their unselected look; Color.parseColor throws
                    // IllegalArgumentException on a color it can't parse, and the JSONException
                    // catch does not handle that.
                    if (config.title != null) {
                        holder.titleView.setText(config.title.text);
                        holder.titleView.setTextColor(Color.parseColor(config.title.textColorUnselected));
                    }
                    if (config.icon != null) {
                        Mellera.imageLoader.loadImage(this, rootePath == null ? config.icon.imgUnselected : rootePath + config.icon.imgUnselected, holder.icon);
                    }
                    // All tabs share one bar, so each config that has a background overwrites the
                    // color, and the last such config in slot order wins.
                    if (config.background != null) {
                        navigationBar.setBackgroundColor(Color.parseColor(config.background.color));
                    }
                    navigationBar.addView(childView);
                }
                // Styles the starting tab as selected and shows its page in fl_container.
                selectItem(index);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefix for tab icon paths; onCreate replaces it from the routes, and a null value makes the
     * icon paths be used bare.
     */
    private String rootePath = "";

    @Override
    public boolean onPushPage(MelleraFragment fragment, String template, String url, HashMap<String, String> params) {
        try {
            // The template name is resolved to an activity class through Mellera; the new activity
            // gets the same "URL" and "params" extras that onCreate reads here.
            Intent intent = new Intent(fragment.getContext(), Class.forName(Mellera.getTemleteActivityName(template)));
            intent.putExtra("URL", url);
            intent.putExtra("params", params);
            fragment.startActivity(intent);
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            // A template whose activity class cannot be found makes the push return false and
            // starts nothing.
            return false;
        }
    }

    @Override
    public boolean onPopPage(MelleraFragment fragment) {
        // Popping from any tab closes the whole activity, not just the current tab's page.
        finish();
        return true;
    }

    @Override
    public boolean onPopPage(MelleraFragment fragment, String targetRoute, HashMap<String, String> params) {
        // If the target is one of this activity's own tab pages the pop is refused; otherwise
        // MelleraRouter pops back toward an earlier activity.
        for (String url : mUrls) {
            if (url.equals(targetRoute)) return false;
        }
        int containId = fragment.getContainerId();
        FragmentManager fragmentManager = fragment.getFragmentManager();
        return MelleraRouter.getInstance().popToPreviousActivity(containId, fragmentManager, targetRoute, params);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        Mellera.onBackPressed(R.id.fl_container, getSupportFragmentManager());
    }

    @Override
    public void selectItem(int position) {
        // position must be a valid child index of the bar; getChildAt returns null for anything
        // else and the getTag call then throws.
        NavItemHolder newHolder = (NavItemHolder) navigationBar.getChildAt(position).getTag();
        if (newHolder != null) {
            if (newHolder.config.title != null) {
                newHolder.titleView.setText(newHolder.config.title.text);
                newHolder.titleView.setTextColor(Color.parseColor(newHolder.config.title.textColorSelected));
            }
            if (newHolder.config.icon != null) {
                Mellera.imageLoader.loadImage(this, rootePath == null ? newHolder.config.icon.imgSelected : rootePath + newHolder.config.icon.imgSelected, newHolder.icon);
            }
        }

        if (selectedPosition != -1) {
            // The old tab is restyled only when a different tab was selected before, so
            // reselecting the current position leaves its look unchanged.
            if (selectedPosition != position) {
                NavItemHolder oldHolder = (NavItemHolder) navigationBar.getChildAt(selectedPosition).getTag();
                if (oldHolder != null) {
                    if (oldHolder.config.title != null) {
                        oldHolder.titleView.setText(oldHolder.config.title.text);
                        oldHolder.titleView.setTextColor(Color.parseColor(oldHolder.config.title.textColorUnselected));
                    }
                    if (oldHolder.config.icon != null) {
                        Mellera.imageLoader.loadImage(this, rootePath == null ? oldHolder.config.icon.imgUnselected : rootePath + oldHolder.config.icon.imgUnselected, oldHolder.icon);
                    }
                }
            }
        }

        selectedPosition = position;
        // selectedPosition is updated before the page switch, and the page is found by position in
        // the URLs held by mMelleraWeb.
        MelleraRouter.getInstance().show(R.id.fl_container, getSupportFragmentManager(), mMelleraWeb.getUrls()[position]);
    }

    @Override
    public void selectItem(String url) {
        // Selects the first tab whose path equals url; if none matches, nothing changes.
        for (int i = 0; i < mUrls.length; i++) {
            if (mUrls[i].equals(url)) {
                selectItem(i);
                break;
            }
        }
    }

    @Override
    public void setBadge(int position, int number) {
        NavItemHolder holder = (NavItemHolder) navigationBar.getChildAt(position).getTag();
        // Zero or a negative count hides the badge; for example 7 shows "7" and 150 is capped to
        // "99+".
        if (number <= 0) {
            holder.badgeView.setVisibility(View.GONE);
        } else {
            holder.badgeView.setVisibility(View.VISIBLE);
            holder.badgeView.setText(number > 99 ? "99+" : "" + number);
        }
        Log.e(TAG, "setBadge: " + number);
    }

    @Override
    public void setItemConfig(int position, BottomNavigationConfig config) {
        NavItemHolder holder = (NavItemHolder) navigationBar.getChildAt(position).getTag();
        if (holder != null) {
            // The new config is kept on the holder, so later selectItem calls restyle this tab
            // from it.
            holder.config = config;
            // The selected or unselected colors and icon are chosen by whether this tab is the
            // current one, so the tab's look stays in step with selectedPosition.
            if (position == selectedPosition) {
                if (config.title != null) {
                    holder.titleView.setText(config.title.text);
                    holder.titleView.setTextColor(Color.parseColor(config.title.textColorSelected));
                }
                if (config.icon != null) {
                    Mellera.imageLoader.loadImage(this, rootePath == null ? config.icon.imgSelected : rootePath + config.icon.imgSelected, holder.icon);
                }
            } else {
                if (config.title != null) {
                    holder.titleView.setText(config.title.text);
                    holder.titleView.setTextColor(Color.parseColor(config.title.textColorUnselected));
                }
                if (config.icon != null) {
                    Mellera.imageLoader.loadImage(this, rootePath == null ? config.icon.imgUnselected : rootePath + config.icon.imgUnselected, holder.icon);
                }
            }
            if (config.background != null) {
                navigationBar.setBackgroundColor(Color.parseColor(config.background.color));
            }
        }
    }

}

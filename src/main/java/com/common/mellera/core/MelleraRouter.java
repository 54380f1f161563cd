/*
 * Keeps a singleton registry of page routes read from a JSON route file, plus a stack of page
 * fragments for each container, and runs fragment transactions against those stacks. Each stack is
 * keyed by the container id joined with the FragmentManager's hash code. addToMap and
 * removeFromMap change a stack, and push, pop, show and the lookup methods treat its last entry as
 * the visible page. registerRoutes reads an asset, a local file or an HTTP(S) resource into the
 * routes map, keyed by full path, and the group and type lookups read from that map.
 * saveRouteConfig must run before getRootPath, which loops over the stored list.
 */
package com.common.mellera.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivorio.base.net.SSLSocketFactoryCompat;

import ui.bottomnav.BottomNavigationContract;
import ui.topbar.TopBarContract;

import com.common.mellera.R;
import com.common.hatom.bean.Group;
import com.common.hatom.bean.Route;
import com.common.hatom.bean.RouteConfig;
import com.common.hatom.templete.ITempleteBaseContract;
import com.common.hatom.core.MelleraFragment;
import com.common.hatom.utils.LogUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 路由管理器，用于Hatom模式下的页面路由管理，页面注册信息和页面堆栈管理
 */
@SuppressLint("LogNotTimber")
public class MelleraRouter {

    public static final  String     TAG   = "MelleraRouter";
    private static       MelleraRouter instance;
    /**
     * Keyed by the page's full path: the root path joined to the route's path, or the raw path
     * when that path is an absolute http(s) URL.
     */
    private final        Map<String, Route>         routes         = new ConcurrentHashMap<>(); //page路由信息存在这里
    /**
     * Marked volatile so a list set by saveRouteConfig on one thread is seen by readers on
     * another; getRootPath needs it set first.
     */
    private volatile     List<RouteConfig>          configs;                                    //route的配置信息
    /**
     * Holds the source URLs whose parse reached the end; it is cleared together with routes.
     */
    private static       Set<String>                registeredFiles = new HashSet<>();          //保存已经注册的文件
    /**
     * Holds the fragment stack for each container, keyed by getKey, with the last element as the
     * top page. addToMap creates every list as a LinkedList, which the casts elsewhere depend on.
     */
    private final        Map<String, List<MelleraFragment>> map            = new ConcurrentHashMap<>();

    private MelleraRouter() {
    }

    /**
     * Creates the instance lazily; the check inside the lock stops two threads that both saw null
     * from building two instances.
     */
    public static MelleraRouter getInstance() {
        if (instance == null) {
            synchronized (MelleraRouter.class) {
                if (instance == null) {
                    instance = new MelleraRouter();
                }
            }
        }
        return instance;
    }

    public void push(int containerId,
                     FragmentManager fm,
                     @NonNull MelleraFragment fragment,
                     String tag,
                     boolean isAnim) {
        // Adds the fragment over the current page without hiding it; this method does not touch
        // map, so the stack record changes only through addToMap.
        FragmentTransaction ft = fm.beginTransaction();
        if (isAnim) {
            ft.setCustomAnimations(R.anim.mellera_lib_slide_right_in, R.anim.mellera_lib_slide_left_out);
        }
        ft.add(containerId, fragment, tag);
        ft.commit();
    }

    public void pushFragments(int containerId,
                              FragmentManager fm,
                              @NonNull MelleraFragment[] fragments,
                              int showFragmentIndex,
                              String[] tags) {
        // An empty array adds nothing and commits no transaction.
        if (fragments.length == 0) {
            return;
        }
        // Out-of-range indexes are clamped to 0; for example, index 3 with three fragments becomes
        // 0. tags must be at least as long as fragments.
        int index = showFragmentIndex;
        if (index < 0 || index > fragments.length - 1) {
            index = 0;
        }
        FragmentTransaction ft = fm.beginTransaction();
        int length = fragments.length;
        // Every other fragment is added and hidden first, then the chosen one is added last and
        // shown.
        for (int i = 0; i < length; i++) {
            if (index != i) {
                ft.add(containerId, fragments[i], tags[i]);
                ft.hide(fragments[i]);
            }
        }
        ft.add(containerId, fragments[index], tags[index]);
        ft.show(fragments[index]);
        ft.commit();
    }

    /**
     * Brings an earlier page with this URL to the front: it hides the current top, shows the
     * match, and moves the match to the end of the list so the stack order matches what is
     * visible.
     */
    public void show(int containerId, FragmentManager fm, String url) {
        String key = getKey(containerId, fm);
        LinkedList<MelleraFragment> list = (LinkedList<MelleraFragment>) map.get(key);
        if(list != null) {
            for (int i = 0; i < list.size(); i++) {
                final MelleraFragment fragment = list.get(i);
                // Skipping the last entry keeps the method from hiding the very page it would
                // show; after a move the fragment sits last, so it is not matched again.
                if (fragment.getUrl().equals(url) && !fragment.equals(list.getLast())) {
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.hide(list.getLast());
                    ft.show(fragment);
                    ft.commitAllowingStateLoss();
                    list.remove(fragment);
                    list.add(fragment);
                }
            }
            LogUtils.e(TAG, "cannot find the url or the url is already shown");
        }
    }

    private String getKey(int containerId, FragmentManager fm) {
        // Joins the two values as text with no separator; for example, container 7 and hash 1234
        // give "71234".
        return containerId + "" + fm.hashCode();
    }

    public void onBackPressed(int containerId, FragmentManager fm) {
        String key = getKey(containerId, fm);
        LinkedList<MelleraFragment> list = (LinkedList<MelleraFragment>) map.get(key);
        if (list != null) {
            // Only the top fragment gets the back press. removeFromMap drops a key once its list
            // empties, so a stored list has a last entry when only these methods edit it.
            MelleraFragment fragment = list.getLast();
            fragment.onBackPressed();
        }
    }

    public boolean pop(int containerId,
                       FragmentManager fm,
                       String url,
                       HashMap<String, String> params) {
        // A null or empty URL falls back to popping one level.
        if (TextUtils.isEmpty(url)) {
            return pop(containerId, fm);
        }
        String key = getKey(containerId, fm);
        Log.e("MelleraRouter", "pop containerId = " + containerId + " hashCode = " + fm.hashCode() + " key = " + key);
        LinkedList<MelleraFragment> list = (LinkedList<MelleraFragment>) map.get(key);
        if (list == null) {
            return false;
        }
        // Finds the first, and so the oldest, entry with this URL.
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            if (url.equals(list.get(i).getUrl())) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            int count = list.size();
            FragmentTransaction ft = fm.beginTransaction();
            // Example: with five entries and a match at index 1, entries 4, 3 and 2 are removed
            // from both the transaction and the list, which leaves two.
            while (count > index + 1) {
                ft.remove(list.getLast());
                list.removeLast();
                count--;
            }
            final MelleraFragment fragment = list.getLast();
            ft.show(fragment);
            ft.commitAllowingStateLoss();
            // onStart is sent right after the commit; commitAllowingStateLoss lets the pop go
            // ahead even after the activity's state was saved.
            fragment.callHandler("onStart", null, null);
            return true;
        }
        return false;
    }

    public boolean pop(int containerId, FragmentManager fm) {
        String key = getKey(containerId, fm);
        Log.e("MelleraRouter", "pop containerId = " + containerId + " hashCode = " + fm.hashCode() + " key = " + key);
        List<MelleraFragment> list = map.get(key);
        // Needs at least two entries, so a lone root page is never popped. It removes the top page
        // in the transaction and shows the one below, but leaves the list itself unchanged.
        if (list != null && list.size() > 1) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.mellera_lib_slide_right_in, R.anim.mellera_lib_slide_left_out);
            ft.remove(list.get(list.size() - 1));
            final MelleraFragment fragment = list.get(list.size() - 2);
            ft.show(fragment);
            ft.commit();
            fragment.callHandler("onStart", null, null);
            return true;
        }
        return false;
    }

    /**
     * With one entry it returns that entry itself; with none, or no stack, it returns null.
     */
    public MelleraFragment getPreviousFragment(int containerId, FragmentManager fm) {
        String key = getKey(containerId, fm);
        List<MelleraFragment> list = map.get(key);
        if (list != null && list.size() > 1) {
            return list.get(list.size() - 2);
        } else if (list != null && list.size() == 1) {
            return list.get(list.size() - 1);
        }
        return null;
    }

    /**
     * Searches the stacks of every other container for a page with this URL that belongs to a
     * different, still-attached activity. It lets that activity move to the page through whichever
     * contract it implements, then starts that activity's class so it comes back to the front
     * carrying params.
     */
    public boolean popToPreviousActivity(int containerId, FragmentManager fm, String url, HashMap<String, String> params) {
        String key = getKey(containerId, fm);
        Fragment currentFragment = getCurrentFragment(containerId, fm);
        for (Map.Entry<String, List<MelleraFragment>> e : map.entrySet()) {
            if (!e.getKey().equals(key)) {
                for (int i = 0; i < e.getValue().size(); i++) {
                    if (e.getValue().get(i).getUrl().equals(url)) {
                        MelleraFragment fragment = e.getValue().get(i);
                        if (fragment.getActivity() != null && fragment.getActivity() != currentFragment.getActivity()) {
                            if (fragment.getActivity() instanceof TopBarContract) {
                                ((TopBarContract) fragment.getActivity()).onPopPage(fragment, url, params);
                            } else if (fragment.getActivity() instanceof BottomNavigationContract) {
                                ((BottomNavigationContract) fragment.getActivity()).selectItem(url);
                            } else if(fragment.getActivity() instanceof ITempleteBaseContract) {
                                // For a template activity, pops that activity's own stack back to
                                // the URL.
                                this.pop(fragment.getContainerId(), fragment.getFragmentManager(), url, params);
                            }
                            Intent intent = new Intent(currentFragment.getContext(), fragment.getActivity().getClass());
                            // With CLEAR_TOP and SINGLE_TOP together, activities above the
                            // existing instance are finished and that instance receives the intent
                            // rather than a new one being created.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("params", params);
                            currentFragment.startActivity(intent);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public Route getRouteDataForPageUrl(String pageUrl) {
        return routes.get(pageUrl);
    }

    /**
     * Collects the routes that share the page's root path and type prefix, with "$$" separating
     * parts of the type. One part gives an unnamed flat group. Two parts give a group named by the
     * second part. With three parts, the third is the numeric slot.
     */
    public Group getRouteDataGroupForPageUrl(String pageUrl) {
        final Group group = new Group();
        if (group.getRoutes() == null) {
            group.setRoutes(new SparseArray<Route>());
        }
        Route curRoute = routes.get(pageUrl);
        if (curRoute == null) {
            return group;
        }
        // Example: type "tab$$home$$2" splits into tab, home and 2; a route of type "tab$$home$$0"
        // with the same root lands at slot 0 and the current page at slot 2.
        String[] splitTypes = curRoute.getType().split("\\$\\$");
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            if (!curRoute.getRootPath().equals(e.getValue().getRootPath())) {
                continue;
            }
            // This is only a prefix test; the part count and the second part are checked below.
            if (e.getValue().getType().startsWith(splitTypes[0])) {
                String[] types = e.getValue().getType().split("\\$\\$");
                if (types.length == splitTypes.length && splitTypes.length == 1) {
                    group.setName("");
                    // The next slot is the current size, so entries are numbered in map iteration
                    // order, which ConcurrentHashMap does not fix.
                    group.getRoutes().put(group.getRoutes().size(), e.getValue());
                } else if (types.length == splitTypes.length && splitTypes.length == 2 && types[1].equals(splitTypes[1])) {
                    group.setName(splitTypes[1]);
                    group.getRoutes().put(group.getRoutes().size(), e.getValue());
                } else if (types.length == splitTypes.length && splitTypes.length == 3 && types[1].equals(splitTypes[1])) {
                    group.setName(splitTypes[1]);
                    try {
                        // A non-numeric slot is logged and that route is left out; a repeated slot
                        // overwrites the earlier route.
                        group.getRoutes().put(Integer.parseInt(types[2]), e.getValue());
                    } catch (Exception ex) {
                        LogUtils.e(TAG, "type formats is wrong");
                    }
                } else {
                    LogUtils.e(TAG, "type formats is wrong");
                }
            }
        }
        return group;
    }

    public void saveRouteConfig(List<RouteConfig> configs) {
        this.configs = configs;
    }

    public String getRootPath(String webAppName) {
        // Linear search over the saved configs; returns "" when no web app name matches.
        for (RouteConfig e : this.configs) {
            if (e.getWebAppName().equals(webAppName)) {
                return e.getRootPath();
            }
        }
        return "";
    }

    public boolean hasRegistered(String resolved) {
        return registeredFiles.contains(resolved);
    }

    public void clearRegisterRoutes() {
        // Locks on routes, the same lock registerRoutes holds, so a clear cannot interleave with a
        // load.
        synchronized (routes) {
            routes.clear();
            registeredFiles.clear();
        }
    }

    public String getRouteType(String curUrl) {
        // Throws NullPointerException for an unregistered URL, and getCurrentRouteType passes that
        // on.
        return routes.get(curUrl).getType();
    }


    public void removeFromMap(int containerId, FragmentManager fm, MelleraFragment fragment) {
        // Locking on map makes the get-then-change steps here and in addToMap atomic with respect
        // to each other.
        synchronized (map) {
            String key = getKey(containerId, fm);
            Log.e("MelleraRouter", "remove containerId = " + containerId + " hashCode = " + fm.hashCode() + " key = " + key);
            List<MelleraFragment> list = map.get(key);
            if (list != null) {
                list.remove(fragment);
                // Empty lists are dropped so that lookups see null rather than an empty stack.
                if (list.size() == 0) {
                    map.remove(key);
                }
            }
        }
    }

    public void addToMap(int containerId, FragmentManager fm, MelleraFragment fragment) {
        synchronized (map) {
            String key = getKey(containerId, fm);
            Log.e("MelleraRouter", "add containerId = " + containerId + " hashCode = " + fm.hashCode() + " key = " + key);
            List<MelleraFragment> list = map.get(key);
            if (list == null) {
                list = new LinkedList<>();
                list.add(fragment);
                map.put(key, list);
            } else {
                list.add(fragment);
            }
        }
    }

    public MelleraFragment getCurrentFragment(int containerId, FragmentManager fm) {
        String key = getKey(containerId, fm);
        List<MelleraFragment> list = map.get(key);
        if (list != null) {
            // The cast relies on addToMap always storing a LinkedList.
            return ((LinkedList<MelleraFragment>) list).getLast();
        }
        return null;
    }

    public String getCurrentRouteType(int containerId, FragmentManager fm) {
        MelleraFragment fragment = getCurrentFragment(containerId, fm);
        if (fragment != null) {
            return this.getRouteType(fragment.getUrl());
        }
        return "";
    }


    /**
     * 更新和注册所有的页面
     *
     * @param context   上下文
     * @param rootPath  页面路径的根路径
     * @param url       路由配置文件的路径
     */
    @SuppressLint("LogNotTimber")
    public void registerRoutes(Context context, String rootPath, String url) {
        // Holding the routes lock serializes loads with each other and with clearRegisterRoutes.
        synchronized (routes) {
            HttpURLConnection conn = null;
            HttpsURLConnection connS = null;
            BufferedReader file = null;
            try {
                StringBuilder bufferFile = new StringBuilder();
                // The asset prefix is stripped to give the relative path that AssetManager.open
                // expects.
                if (url.startsWith("file:///android_asset/")) {
                    String resolved = url.replace("file:///android_asset/", "");
                    file = new BufferedReader(
                            new InputStreamReader(context.getAssets().open(resolved)));
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    URL urlPageRouter = new URL(url);
                    if (url.startsWith("https")) {
                        // Sets the process-wide default SSL socket factory before connecting, so
                        // every HttpsURLConnection created afterwards uses it.
                        installTlsSocketFactory();
                        connS = (HttpsURLConnection) urlPageRouter.openConnection();
                        connS.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
                        conn = connS;
                    } else {
                        conn = (HttpURLConnection) urlPageRouter.openConnection();
                    }
                    // Set connect and read timeouts (in milliseconds)
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(10000);
                    conn.connect();
                    // Read the contents if it is successful
                    if (conn.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();
                        InputStreamReader isr = new InputStreamReader(is, "utf-8");
                        file = new BufferedReader(isr);
                    } else {
                        // Give up on an unsuccessful response
                        return;
                    }
                } else {
                    String resolved = url.replace("file://", "");
                    file = new BufferedReader(new InputStreamReader(new FileInputStream(resolved)));
                }
                String input;
                // Lines are joined without newlines, which JSON parsing tolerates.
                while ((input = file.readLine()) != null) {
                    bufferFile.append(input);
                }
                JSONObject json = new JSONObject(bufferFile.toString());
                // getJSONArray throws when "routes" is missing; the catch below handles that.
                JSONArray list = json.getJSONArray("routes");
                if (list == null) {
                    LogUtils.e(TAG, "pageRouter.js analysis failed");
                    return;
                }
                for (int i = 0; i < list.length(); i++) {
                    JSONObject route = list.optJSONObject(i);
                    Route data = new Route();
                    data.setRootPath(rootPath);
                    data.setType(route.optString("type"));
                    data.setName(route.optString("name"));
                    String path = route.optString("path");
                    // Absolute URLs are kept as they are; other paths get rootPath prepended. For
                    // example, root "/www/app/" and path "index.html" give "/www/app/index.html".
                    if (path.startsWith("http://") || path.startsWith("https://")) {
                        data.setPath(path);
                    } else {
                        data.setPath(data.getRootPath() == null ? path : data.getRootPath() + path);
                    }
                    data.setData(route.optJSONObject("data"));
                    if (path.startsWith("http://") || path.startsWith("https://")) {
                        // Uses the same key rule as the stored path, so a later file's entry with
                        // an equal key replaces an earlier one.
                        routes.put(path, data);
                    } else {
                        routes.put(data.getRootPath() == null ? path : data.getRootPath() + path, data);
                    }
                }
                //如果上面成功，则将路径存储下来
                registeredFiles.add(url);
            } catch (Exception e) {
                // Failures are only printed; callers can detect them only through hasRegistered.
                e.printStackTrace();
            } finally {
                try {
                    if (file != null) {
                        file.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * Delegates each check to whatever the platform default verifier is at call time.
     */
    public final static HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * 使用系统默认的证书校验安装安全连接的SocketFactory
     */
    public static void installTlsSocketFactory() {
        try {
            // Use the platform trust manager to validate certificate chains
            final X509TrustManager trustManager = defaultTrustManager();
            // If building the factory throws, the error is printed and the previous default
            // factory stays in place.
            HttpsURLConnection.setDefaultSSLSocketFactory(new SSLSocketFactoryCompat(trustManager));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null KeyStore makes the factory load the system's trusted CAs; the first X509TrustManager
     * it offers is returned, and the method throws if there is none.
     */
    private static X509TrustManager defaultTrustManager() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        for (TrustManager tm : factory.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        throw new KeyStoreException("No X509TrustManager available");
    }
}

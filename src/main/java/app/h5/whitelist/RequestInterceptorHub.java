package app.h5.whitelist;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RequestInterceptorHub {
    /**
     * Volatile so a thread reading this outside the lock sees a fully built hub.
     */
    public static volatile RequestInterceptorHub instance;
    public UrlWhiteList whiteListStore;
    public Set<String> allowed;

    public RequestInterceptorHub() {
        whiteListStore = new UrlWhiteList();
        allowed = new HashSet<>();
        whiteListStore.addPattern("data:*");
        whiteListStore.addPattern("file:///*");
    }

    public static RequestInterceptorHub getInstance() {
        if (instance == null) {
            synchronized (RequestInterceptorHub.class) {
                // Rechecked so a thread that waited on the lock reuses the hub built before it.
                if (instance == null) {
                    instance = new RequestInterceptorHub();
                }
            }
        }
        return instance;
    }

    public void addWhiteList(List<String> whiteList) {
        if (whiteList == null || whiteList.isEmpty() || whiteList.size() <= 0) return;
        for (String domain : whiteList) {
            // add returns false for a repeat, so passing "*" twice adds its patterns once.
            if (allowed.add(domain)) {
                // a bare "*" allows every http and https address
                if ("*".equals(domain)) {
                    whiteListStore.addPattern("http://*/*");
                    whiteListStore.addPattern("https://*/*");
                } else {
                    whiteListStore.addPattern(domain);
                }
            }
        }
    }
}

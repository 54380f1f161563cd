/*
 * Reads webApp.json into a WebAppJson, either from a directory on disk or by fetching a URL in the
 * background. Both routes end in the private stream parse, which reads the whole stream as UTF-8
 * text and hands it to JsonUtils. The URL route runs in an AsyncTask: doInBackground fetches and
 * parses, then adds the result's whiteList to RequestInterceptorHub, and onPostExecute passes the
 * result, possibly null, to the Callback.
 */
package com.common.mellera.unzip;

import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.Keep;

import lib.json.core.JsonUtils;

import app.h5.whitelist.RequestInterceptorHub;

import com.common.mellera.core.MelleraRouter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class WebAppJsonParser {
    private static final String TAG = "WebAppJsonParser";
    public static final String WEBAPP_JSON = "webApp.json";

    @Keep
    public interface Callback {
        void onSuccess(WebAppJson webAppJson);
    }

    /**
     * Inner rather than static because doInBackground calls the enclosing parser's private
     * parse(InputStream), so it can only be created through a WebAppJsonParser instance.
     */
    public class WebAppJsonFetchTask extends AsyncTask<String, Object, WebAppJson> {
        public Callback callback;

        public WebAppJsonFetchTask(Callback callback) {
            this.callback = callback;
        }

        @Override
        public WebAppJson doInBackground(String[] urls) {
            HttpURLConnection httpURLConnection = null;
            WebAppJson webAppJson = null;
            try {
                // Only strings starting with http are fetched. Anything else, such as a file path,
                // returns null without opening a connection.
                if (urls[0].startsWith("http") || urls[0].startsWith("https")) {
                    URL url = new URL(urls[0]);
                    if (urls[0].startsWith("https")) {
                        // For https, a TLS socket factory from MelleraRouter is installed before
                        // the connection opens, and the connection then uses MelleraRouter's
                        // hostname verifier.
                        MelleraRouter.installTlsSocketFactory();
                        HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                        httpURLConnection = httpsURLConnection;
                        httpsURLConnection.setHostnameVerifier(MelleraRouter.DEFAULT_HOSTNAME_VERIFIER);
                    } else {
                        httpURLConnection = (HttpURLConnection) url.openConnection();
                    }
                    // Connecting may take 5 seconds and each read 10 seconds; going over either
                    // limit throws, and control lands in the catch.
                    httpURLConnection.setConnectTimeout(5000);
                    httpURLConnection.setReadTimeout(10000);
                    httpURLConnection.connect();
                    // Any status other than 200 leaves webAppJson null, so the callback receives
                    // null.
                    if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        webAppJson = WebAppJsonParser.this.parse(httpURLConnection.getInputStream());
                        if (webAppJson != null) {
                            RequestInterceptorHub.getInstance().addWhiteList(webAppJson.whiteList);
                        }
                    }
                    return webAppJson;
                }
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                // Returns whatever was parsed before the failure. This is null unless the
                // exception came after parsing, for example from the whitelist call.
                return webAppJson;
            } finally {
                // The connection may not exist if opening it failed
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
        }

        @Override
        public void onPostExecute(WebAppJson webAppJson) {
            super.onPostExecute(webAppJson);
            // This runs on the main thread, and the callback is invoked even when the result is
            // null, despite the name onSuccess.
            this.callback.onSuccess(webAppJson);
        }
    }

    /**
     * Expects a directory and opens webApp.json inside it; if that file is missing, the method
     * returns null.
     */
    public WebAppJson parse(File file) {
        try {
            return parse(new FileInputStream(new File(file, WEBAPP_JSON)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void parse(String url, Callback callback) {
        // Returns at once, and the result arrives later through callback; AsyncTask requires
        // execute to be called on the main thread.
        new WebAppJsonFetchTask(callback).execute(new String[]{url});
    }

    private WebAppJson parse(InputStream inputStream) {
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            // readLine strips line terminators and nothing is added back, so the text is joined
            // without line breaks, which JSON does not need between tokens.
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
            }
            // Closing the reader also closes the stream beneath it.
            bufferedReader.close();
            inputStreamReader.close();
            return parseWebAppEntryJson(sb.toString());
        } catch (IOException e) {
            e.printStackTrace();
            // Logs a fixed error message under TAG.
            Log.e(TAG, "\u89e3\u6790webApp.json\u51fa\u9519");
            return null;
        }
    }

    /**
     * Callers that already hold JSON text can use this directly; no whitelist registration happens
     * on this route.
     */
    public WebAppJson parseWebAppEntryJson(String json) {
        return JsonUtils.fromJson(json, WebAppJson.class);
    }
}

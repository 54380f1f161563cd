/*
 * Builds and holds one shared Retrofit setup for the app. Config gathers a base URL, converter and
 * call-adapter factories, interceptors and a callback executor. Its config() builds an OkHttp
 * client when none was supplied, then constructs MelleraHttp, which creates the Retrofit instance
 * and stores itself in a static field. getInstance throws until config() has run, and each later
 * config() call replaces the stored instance. Services are then obtained through create, which
 * delegates to Retrofit.
 */
package com.mellera.http;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import retrofit2.converter.gson.GsonConverterFactory;
import com.mellera.http.interceptors.BaseUrlInterceptor;
import com.mellera.http.interceptors.DefaultHttpLogger;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class MelleraHttp {
    private Retrofit retrofit;
    /**
     * Volatile so an instance written by config() on one thread is seen by getInstance on others.
     */
    private static volatile MelleraHttp sInstance;
    private Gson gson;
    private HttpUrl baseUrl;
    private MelleraHttp(okhttp3.Call.Factory callFactory, HttpUrl baseUrl, List<Converter.Factory> converterFactories, List<CallAdapter.Factory> adapterFactories, Executor callbackExecutor, boolean validateEagerly) {
        this.baseUrl = baseUrl;
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(baseUrl);
        retrofitBuilder.callFactory(callFactory);
        // Appended last to the copied list, so adapters added through Config are consulted by
        // Retrofit before it.
        adapterFactories.add(CallAdapterFactory.INSTANCE);
        for(CallAdapter.Factory adapterFactory: adapterFactories){
            retrofitBuilder.addCallAdapterFactory(adapterFactory);
        }
        // The gson field is always null here, so it is set only when no converter was configured;
        // with custom converters getGson returns null.
        if(converterFactories.isEmpty()){
            if(gson == null)
                gson = new GsonBuilder().setDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSS'Z'").setLenient().create();
            converterFactories.add(GsonConverterFactory.create(gson));
        }
        for(Converter.Factory converterFactory: converterFactories){
            retrofitBuilder.addConverterFactory(converterFactory);
        }
        if(callbackExecutor != null)
            retrofitBuilder.callbackExecutor(callbackExecutor);
        // With validateEagerly true, Retrofit checks every service method when create is called
        // rather than on first use.
        retrofit = retrofitBuilder.validateEagerly(validateEagerly).build();
    }

    /**
     * Throws IllegalStateException until Config.config() has run at least once.
     */
    public static MelleraHttp getInstance(){
        if(sInstance == null){
            throw new IllegalStateException("请先初始化HatomHttp");
        }
        return sInstance;
    }

    public <T> T create(final Class<T> service){
        if(retrofit == null){
            throw new IllegalStateException("请先初始化HatomHttp");
        }
        return retrofit.create(service);
    }
    public HttpUrl getBaseUrl(){
        return baseUrl;
    }
    public Gson getGson(){
        return this.gson;
    }
    public static final class Config{
        private final List<Converter.Factory> converterFactories = new ArrayList<>();

        private final List<CallAdapter.Factory> callAdapterFactories = new ArrayList<>();

        private final List<Interceptor> interceptors = new ArrayList<>();

        private final List<Interceptor> networkInterceptors = new ArrayList<>();

        @Nullable
        private okhttp3.Call.Factory callFactory;
        @Nullable private HttpUrl baseUrl;
        @Nullable private Executor callbackExecutor;
        private boolean validateEagerly;

        public Config addCallAdapterFactory(CallAdapter.Factory factory) {
            callAdapterFactories.add(Objects.requireNonNull(factory, "factory == null"));
            return this;
        }

        public Config addConverterFactory(Converter.Factory factory) {
            converterFactories.add(Objects.requireNonNull(factory, "factory == null"));
            return this;
        }
        public Config addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Config addNetworkInterceptor(Interceptor interceptor) {
            networkInterceptors.add(interceptor);
            return this;
        }

        /**
         * Converts through the URL's string form; HttpUrl.get throws IllegalArgumentException for
         * schemes other than http or https.
         */
        public Config baseUrl(URL baseUrl) {
            Objects.requireNonNull(baseUrl, "baseUrl == null");
            HttpUrl httpUrl = HttpUrl.get(baseUrl.toString());
            return baseUrl(httpUrl);
        }

        /**
         * Returns the live list, so changes made through it apply to the next config() call.
         */
        public List<CallAdapter.Factory> callAdapterFactories() {
            return callAdapterFactories;
        }

        public Config callFactory(okhttp3.Call.Factory factory) {
            callFactory = Objects.requireNonNull(factory, "factory == null");
            return this;
        }

        public Config callbackExecutor(Executor executor) {
            callbackExecutor = Objects.requireNonNull(executor, "executor == null");
            return this;
        }

        public Config client(OkHttpClient client) {
            return callFactory(Objects.requireNonNull(client, "client == null"));
        }

        /**
         * Requires a base URL set through one of the baseUrl overloads; otherwise throws
         * IllegalStateException.
         */
        public MelleraHttp config() {
            if (this.baseUrl == null) {
                throw new IllegalStateException("Base URL required.");
            }
            okhttp3.Call.Factory callFactory = this.callFactory;
            // Interceptors added to Config are installed only on this default client; a client or
            // call factory supplied by the caller is used as is.
            if(callFactory == null){
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new DefaultHttpLogger());
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

                // connect and read timeouts of 10 seconds
                builder.connectTimeout(10 * 1000L, TimeUnit.MILLISECONDS);
                builder.readTimeout(10 * 1000L, TimeUnit.MILLISECONDS);


                builder.build();

                // Application interceptors run in this order: BaseUrlInterceptor, the body-level
                // logger, then those added through addInterceptor in insertion order.
                builder.addInterceptor(new BaseUrlInterceptor());
                builder.addInterceptor(loggingInterceptor);
                for (Interceptor interceptor : interceptors) {
                    builder.addInterceptor(interceptor);
                }
                for (Interceptor interceptor : networkInterceptors) {
                    // A null network interceptor fails here, when config() runs, not when it was
                    // added.
                    if (interceptor == null) throw new IllegalArgumentException("interceptor == null");
                    builder.addNetworkInterceptor(interceptor);
                }
                callFactory = builder.build();
            }

            // The lists are copied, so the constructor's additions of the default adapter and Gson
            // converter do not leak back into this Config.
            sInstance = new MelleraHttp(callFactory, baseUrl, new ArrayList<>(converterFactories), new ArrayList<>(callAdapterFactories), callbackExecutor, validateEagerly);
            return sInstance;
        }

        public List<Converter.Factory> converterFactories() {
            return converterFactories;
        }

        public Config validateEagerly(boolean validateEagerly) {
            this.validateEagerly = validateEagerly;
            return this;
        }
        /**
         * Parses with HttpUrl.get, then applies the trailing-slash rule of the HttpUrl overload.
         */
        public Config baseUrl(String baseUrl) {
            Objects.requireNonNull(baseUrl, "baseUrl == null");
            return baseUrl(HttpUrl.get(baseUrl));
        }
        public Config baseUrl(HttpUrl baseUrl) {
            Objects.requireNonNull(baseUrl, "baseUrl == null");
            List<String> pathSegments = baseUrl.pathSegments();
            if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
                throw new IllegalArgumentException("baseUrl must end in /: " + baseUrl);
            }
            this.baseUrl = baseUrl;
            return this;
        }
    }
}

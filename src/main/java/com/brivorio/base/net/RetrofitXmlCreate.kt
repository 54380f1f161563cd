/*
 * Builds Retrofit service proxies that decode XML with SimpleXml. Every proxy goes through one
 * OkHttp client, built once when the companion is first loaded. That client logs bodies in
 * debuggable builds, uses 10-second connect and 20-second read and write timeouts, retries on
 * connection failure, has no auth interceptor, and uses a TLS socket factory over the platform's
 * default trust store. One Retrofit instance is cached and replaced whenever a different base URL
 * is requested.
 */
package com.brivorio.base.net

import android.util.Log
import app.util2.AppUtils
import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.OkHttpClient
import java.security.KeyStore
import java.util.concurrent.TimeUnit
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import retrofit2.Retrofit
import retrofit2.converter.simplexml.SimpleXmlConverterFactory

class RetrofitXmlCreate {
    companion object {
        // bodies are logged in debuggable builds only
        val logInterceptor = HttpLoggingInterceptor { message -> Log.e("OkHttp", "OkHttp===" + "Message:   " + message) }
            .also { it.level = if (AppUtils.isDebuggable()) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE }

        private const val TIMEOUT_CONNECTION = 10

        private const val TIMEOUT_READ = 20

        private var retrofitXml: Retrofit? = null

        /**
         * A null instance never matches; an exact match, or a new URL missing only the cached
         * one's trailing slash, lets the cached instance be reused.
         */
        private fun checkUrl(retrofit: Retrofit?, newUrl: String?): Boolean {
            if (retrofit == null) {
                return false
            }
            if (retrofit.baseUrl().toString() == newUrl) {
                return true
            }
            return retrofit.baseUrl().toString().endsWith("/") && retrofit.baseUrl().toString() == newUrl + "/"
        }

        // Platform default trust store
        private val trustManager: X509TrustManager =
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                .apply { init(null as KeyStore?) }
                .trustManagers
                .first { it is X509TrustManager } as X509TrustManager

        private val okHttpClient: OkHttpClient? = getOkHttpClient()

        /**
         * Wraps any builder failure in a RuntimeException, which surfaces while the companion
         * initializes.
         */
        private fun getOkHttpClient(): OkHttpClient {
            try {
                val builder = OkHttpClient.Builder()
                builder.addInterceptor(logInterceptor)
                builder.connectTimeout(TIMEOUT_CONNECTION.toLong(), TimeUnit.SECONDS)
                builder.readTimeout(TIMEOUT_READ.toLong(), TimeUnit.SECONDS)
                builder.writeTimeout(TIMEOUT_READ.toLong(), TimeUnit.SECONDS)
                builder.retryOnConnectionFailure(true)
                builder.sslSocketFactory(SSLSocketFactoryCompat(trustManager), trustManager)
                return builder.build()
            } catch (e: Exception) {
                throw RuntimeException(e)
            }
        }

        fun <T> createXmlApi(baseUrl: String?, service: Class<T>?): T {
            if (!checkUrl(retrofitXml, baseUrl)) {
                retrofitXml = Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(SimpleXmlConverterFactory.create())
                    .client(okHttpClient)
                    .build()
            }
            // The instance is non-null here because a null cached value fails checkUrl and is
            // replaced just above.
            return retrofitXml!!.create(service)
        }
    }
}

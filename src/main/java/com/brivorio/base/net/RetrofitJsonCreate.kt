package com.brivorio.base.net

import android.util.Log
import c.i.a.a.e_2
import com.google.gson.GsonBuilder
import i.j0.a_2
import i.z
import java.security.KeyStore
import java.util.concurrent.TimeUnit
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import retrofit2.Retrofit

class RetrofitJsonCreate {
    companion object {
        // 4 is the body logging level
        val logInterceptor = a_2 { message -> Log.e("OkHttp", "OkHttp===" + "Message:   " + message) }
            .also { it.d(4) }

        private const val TIMEOUT_CONNECTION = 10

        private const val TIMEOUT_READ = 20

        private var retrofitJson: Retrofit? = null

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

        private val okHttpClient: z? = getOkHttpClient(true)

        private fun getOkHttpClient(useInterceptor: Boolean): z {
            try {
                val builder = z.b_2()
                builder.a(logInterceptor)
                builder.b(TIMEOUT_CONNECTION.toLong(), TimeUnit.SECONDS)
                builder.d(TIMEOUT_READ.toLong(), TimeUnit.SECONDS)
                builder.f(TIMEOUT_READ.toLong(), TimeUnit.SECONDS)
                builder.t = true
                if (useInterceptor) {
                    builder.a(AuthInterceptor())
                }
                builder.e(SSLSocketFactoryCompat(trustManager), trustManager)
                return z(builder)
            } catch (e: Exception) {
                throw RuntimeException(e)
            }
        }

        @JvmOverloads
        fun <T> createJsonApi(baseUrl: String?, service: Class<T>?, useInterceptor: Boolean = true): T {
            if (!checkUrl(retrofitJson, baseUrl)) {
                retrofitJson = Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(
                        e_2(
                            GsonBuilder()
                            .excludeFieldsWithoutExposeAnnotation()
                            .create()
                        )
                    )
                    .client(getOkHttpClient(useInterceptor))
                    .build()
            }
            return retrofitJson!!.create(service)
        }
    }
}

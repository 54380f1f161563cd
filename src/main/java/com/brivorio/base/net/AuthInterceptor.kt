/*
 * Adds refresh-token and auth headers to every outgoing request, optionally sends it to a URL
 * given in a header, and inspects the JSON reply for auth failure codes. The auth value comes from
 * getAuth, which loads both tokens from preferences into the shared companion fields when either
 * is empty. On a "401" code, intercept calls refreshAndGetToken, which posts the refresh token
 * through the same chain and stores a new auth value. On success the request is replayed with the
 * new token; otherwise the body's code is rewritten to CODE_RELOGIN. Both companion methods are
 * synchronized on the companion.
 */
package com.brivorio.base.net

import android.text.TextUtils
import com.brivorio.base.constant.Constants
import com.brivorio.base.constant.MetaDataConstant
import app.util3.CryptoUtil
import app.util3.PreferenceHelper
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject
import java.nio.charset.Charset

/**
 * 为请求添加鉴权 header，token 失效时刷新 token 并重试
 */
class AuthInterceptor : Interceptor {
    /**
     * Fallback charset used when the response content type names none.
     */
    private val UTF8 = Charset.forName("UTF-8")

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        // getAuth must run before the headers are added, since it also fills refreshToken when
        // either cached value is empty.
        val oldToken = getAuth()

        val requestBuilder = originalRequest.newBuilder()
        requestBuilder.addHeader(Constants.REFRESH_TOKEN, refreshToken)
        requestBuilder.addHeader(Constants.AUTH, oldToken)

        //处理baseurl
        var request = requestBuilder.build()

        // A BASE_URL header holds a full URL that replaces the request's URL, and the header is
        // removed so it is not sent on.
        val baseUrl = request.header(Constants.BASE_URL)//header中设置的新baseUrl
        if (baseUrl != null) {
            val newBuilder = request.newBuilder()
            newBuilder.removeHeader(Constants.BASE_URL)
            newBuilder.url(baseUrl)
            request = newBuilder.build()
        }
        var response = chain.proceed(request)

        try {
            val responseBody = response.body()
            val source = responseBody!!.source()
            // The body is buffered and read through a clone, so the original response body stays
            // readable when the response is returned unchanged.
            source.request(Long.MAX_VALUE) // Buffer the entire body.
            val buffer = source.buffer()

            var charset = UTF8
            val contentType = responseBody.contentType()
            if (contentType != null) {
                charset = contentType.charset(UTF8)
            }
            // A body that is not JSON makes JSONObject throw, and the catch below then returns the
            // response untouched.
            val bodyString = buffer.clone().readString(charset)
            val jsonObject = JSONObject(bodyString)
            val resultVal = jsonObject.optString("code")
            if (resultVal == ApiResponseConverterFactory.CODE_RELOGIN) {
                val oldMediaType = responseBody.contentType()
                jsonObject.put("code", resultVal)
                val newBody = ResponseBody.create(oldMediaType, jsonObject.toString())
                return response.newBuilder().body(newBody).build()
            } else if (resultVal == "401") {
                val refreshSuccess =
                    refreshAndGetToken(oldToken, chain)
                if (!refreshSuccess) {
                    val oldMediaType = responseBody.contentType()
                    jsonObject.put("code", ApiResponseConverterFactory.CODE_RELOGIN)
                    val newBody = ResponseBody.create(oldMediaType, jsonObject.toString())
                    return response.newBuilder().body(newBody).build()
                }
                // A refresh can report success while token is empty, for example when only
                // refreshToken is set; the body then gets code "123456" instead of a retry.
                if (TextUtils.isEmpty(token)) {
                    val oldMediaType = responseBody.contentType()
                    jsonObject.put("code", "123456")
                    val newBody = ResponseBody.create(oldMediaType, jsonObject.toString())
                    return response.newBuilder().body(newBody).build()
                } else {
                    // header() replaces the old AUTH value rather than adding a second one, and
                    // the retried response is returned without inspection.
                    val resetRequestBuilder = request.newBuilder()
                    resetRequestBuilder.header(Constants.AUTH, token)
                    return chain.proceed(
                        resetRequestBuilder.build()
                    )
                }
            } else {
                return response
            }
        } catch (e: Exception) {
        }

        return response
    }

    companion object {

        /**
         * Shared by all interceptor instances; an empty value makes getAuth reload both from
         * preferences.
         */
        var refreshToken: String = ""
        var token: String = ""

        /**
         * 清理Token
         */
        fun clearDirtyCache() {
            // After clearing, the next getAuth call reloads both values from preferences.
            token = ""
            refreshToken = ""
        }

        @Synchronized
        fun getAuth(): String {
            // 准备数据
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(refreshToken)) {
                refreshToken = CryptoUtil.decrypt(
                    PreferenceHelper.getDefault().preferences
                        .getString(Constants.REFRESH_TOKEN, "")
                )
                token = CryptoUtil.decrypt(
                    PreferenceHelper.getDefault().preferences
                        .getString(Constants.AUTH, "")
                )
            }
            return token
        }

        @Synchronized
        fun refreshAndGetToken(
            oldAuth: String,
            chain: Interceptor.Chain
        ): Boolean {
            // 检查缓存
            if (oldAuth != token || TextUtils.isEmpty(token) && !TextUtils.isEmpty(refreshToken)) {
                // && binds tighter than ||, so oldAuth "a" with token "b" returns true whatever
                // refreshToken holds, with no network call.
                return true
            }

            // 更新数据
            var result = false
            val json =
                "{\"tenantId\":\"YOUR_TENANT_ID\"," +
                        "\"refreshToken\":\"$refreshToken\"}"
            val requestBody =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
            val request = Request.Builder()
                .url(MetaDataConstant.authUrl + "/webapi/ssologin/web/v1/auth/refresh/token")
                .method("POST", requestBody)
                .build()
            // Up to three attempts; an exception or an unhandled code moves on to the next try,
            // and after three the method returns false.
            var i = 0
            while (i < 3) {
                try {
                    val response =
                        chain.proceed(request)
                    val resp = response.body()?.string()
                    val jsonObject = resp?.let { JSONObject(it) }
                    // A missing body yields "401", which matches no branch below and is retried.
                    val code = jsonObject?.optString("code") ?: "401"
                    // These codes mean the refresh itself is refused, so there is no retry; token
                    // is cleared, and false makes intercept report CODE_RELOGIN.
                    if (code == ApiResponseConverterFactory.CODE_RELOGIN ||
                        code == "900001"
                    ) {
                        token = ""
                        return false
                    }
                    if (code == "0") {
                        val data = jsonObject?.optJSONObject("data")
                        // Only the new auth value is saved, encrypted and written synchronously
                        // with commit; refreshToken is left as it was.
                        token = data?.optString("auth") ?: ""
                        PreferenceHelper.getDefault().preferences
                            .edit().putString(
                                Constants.AUTH,
                                CryptoUtil.encrypt(token)
                            ).commit()
                        result = true
                        break
                    }
                } catch (e: Exception) {

                }
                i++
            }
            return result
        }
    }

}

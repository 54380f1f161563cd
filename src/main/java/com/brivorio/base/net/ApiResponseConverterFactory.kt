/*
 * Retrofit converter factory that unwraps the server envelope before results reach callers. Each
 * response body is read once into ApiResponse<JsonElement>. The data element is then converted
 * with the injected Gson's adapter for the method's declared type, or an error is thrown. Request
 * bodies are delegated unchanged to a GsonConverterFactory built on the same Gson.
 */
package com.brivorio.base.net

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.mellera.http.HttpError
import com.mellera.http.Msg
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.Type

/**
 * 解析接口返回的 {code, msg, data} 外壳：成功时把 data 交给接口声明的类型，
 * 失败时抛出 ReloginError（登录失效）、NothingError（无数据）或带 Msg 的 HttpError
 */
class ApiResponseConverterFactory private constructor(private val gson: Gson) : Converter.Factory() {

    companion object {
        /**
         * 登录失效
         */
        const val CODE_RELOGIN = "900011"

        private val envelopeType = object : TypeToken<ApiResponse<JsonElement>>() {}.type

        fun create(gson: Gson): ApiResponseConverterFactory = ApiResponseConverterFactory(gson)
    }

    private val requestFactory = GsonConverterFactory.create(gson)

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        val adapter = gson.getAdapter(TypeToken.get(type))
        return Converter<ResponseBody, Any> { body ->
            body.use {
                // The envelope is parsed with a new default Gson, so adapters registered on the
                // injected gson apply only to the data element. body.use closes the body even when
                // parsing or a check throws.
                val response: ApiResponse<JsonElement> = Gson().fromJson(it.charStream(), envelopeType)
                when {
                    response.success() -> {
                        // A successful envelope whose data is absent or JSON null raises
                        // NothingError, so callers never get null from this converter.
                        if (response.data == null || response.data.isJsonNull) {
                            throw NothingError(response.mesg)
                        }
                        adapter.fromJsonTree(response.data)
                    }
                    // The relogin code is checked only when success() is false. For example, code
                    // 900011 raises ReloginError, while any other failing code raises HttpError
                    // carrying the code and message.
                    response.code == CODE_RELOGIN -> throw ReloginError(response.mesg)
                    else -> throw HttpError(response.mesg, Msg(response.code, response.mesg))
                }
            }
        }
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? =
        requestFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
}

/*
 * Generic Gson-mapped API envelope holding the payload, a string status code and a message.
 */
package com.brivorio.base.net

import com.google.gson.annotations.SerializedName

/**
 * 接口返回对象
 */
data class ApiResponse<T>(
    @SerializedName("data")
    val data: T?,
    @SerializedName("code")
    val code: String,
    @SerializedName("msg")
    val mesg: String
) {
    /**
     * 成功与否
     */
    fun success(): Boolean {
        // The check is a string comparison, so only code "0" counts as success.
        return code == "0"
    }
}

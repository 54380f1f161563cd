package com.brivorio.portal.plugin

import com.google.gson.annotations.Expose

/**
 * 刷新 Token 返回
 */
data class TokenInfo(
    @Expose
    var auth: String = "",
    @Expose
    var refreshToken: String = "",
)

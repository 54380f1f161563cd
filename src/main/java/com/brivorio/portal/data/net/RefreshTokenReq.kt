/*
 * Gson request body for refreshing a token, with tenantId preset to a fixed default.
 */
package com.brivorio.portal.data.net

import com.google.gson.annotations.Expose

data class RefreshTokenReq(
    @Expose
    var refreshToken: String = "",
    @Expose
    var tenantId: String = "675632546",
)

/*
 * Account-check request body with the user name, verify code and its key part, plus a tenantId
 * that has a fixed default.
 */
package com.brivorio.portal.data.net

import com.google.gson.annotations.Expose

data class CheckAccountReq(
    @Expose
    var userName: String = "",
    @Expose
    var verifyCode: String = "",
    @Expose
    var verifyCodeKeyPart: String = "",
    @Expose
    var tenantId: String = "675632546"
)

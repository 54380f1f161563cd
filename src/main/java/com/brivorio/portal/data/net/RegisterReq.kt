/*
 * Carries the registration request fields as a Gson body; @Expose only filters fields when Gson
 * requires that annotation.
 */
package com.brivorio.portal.data.net

import com.google.gson.annotations.Expose

/**
 * Every field has a default, so RegisterReq() can be built empty and filled later.
 */
data class RegisterReq(
    @Expose
    var userName: String = "",
    @Expose
    var password: String = "",
    @Expose
    var salt: String = "",
    @Expose
    var checkCode: String = "",
    @Expose
    var phoneNo: String = "",
    @Expose
    var tenantId: String = "675632546"
)

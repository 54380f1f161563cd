/*
 * Carries an account ID, a check code and a verify type, with tenantId preset; Gson writes each
 * field because of @Expose.
 */
package com.brivorio.portal.data.net

import com.google.gson.annotations.Expose

data class CheckSmsCodeForgetReq (
    @Expose var accountId: String = "",
    @Expose var checkCode: String = "",
    @Expose var verifyType: Int = 0,
    @Expose var tenantId: String = "675632546"
)

/*
 * Carries a verify type and account ID for Gson, with tenantId preset unless the caller overrides
 * it.
 */
package com.brivorio.portal.data.net

import com.google.gson.annotations.Expose

data class GetSmsCodeForgetReq (
    @Expose var verifyType: Int = 0,
    @Expose var accountId: String = "",
    @Expose var tenantId: String = "675632546"
)

/*
 * Carries a phone and a codeType defaulting to 2 for Gson, with tenantId preset unless overridden.
 */
package com.brivorio.portal.data.net

import com.google.gson.annotations.Expose

data class GetSmsCodeRegisterReq (
    @Expose var codeType: Int = 2,
    @Expose var phone: String = "",
    @Expose var tenantId: String = "675632546"
)

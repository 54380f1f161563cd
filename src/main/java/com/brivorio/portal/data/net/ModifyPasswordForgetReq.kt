/*
 * Six-field Gson request body for resetting a forgotten password.
 */
package com.brivorio.portal.data.net

import com.google.gson.annotations.Expose

/**
 * All parameters have defaults, so Kotlin emits a no-arg constructor; only tenantId starts with a
 * fixed string rather than empty.
 */
data class ModifyPasswordForgetReq(@Expose var accountId: String = "",
                                   @Expose var challengeCodeKeyPart: String = "",
                                   @Expose var interfaceCode: String = "",
                                   @Expose var newPassword: String = "",
                                   @Expose var salt: String = "",
                                   @Expose var tenantId: String = "YOUR_TENANT_ID")

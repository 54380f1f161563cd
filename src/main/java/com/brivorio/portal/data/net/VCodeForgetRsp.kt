/*
 * Holds a Base64 image verify code and its key part, both defaulting to empty strings.
 */
package com.brivorio.portal.data.net

import com.google.gson.annotations.Expose

data class VCodeForgetRsp(
    @Expose
    var base64ImageVerifyCode: String = "",
    @Expose
    var verifyCodeKeyPart: String = "",
)

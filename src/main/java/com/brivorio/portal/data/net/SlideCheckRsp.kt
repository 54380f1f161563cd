/*
 * Gson response body of a slide check; verifyCodeKeyPart defaults to an empty string.
 */
package com.brivorio.portal.data.net

import com.google.gson.annotations.Expose

data class SlideCheckRsp(
    @Expose
    var verifyCodeKeyPart: String = ""
)

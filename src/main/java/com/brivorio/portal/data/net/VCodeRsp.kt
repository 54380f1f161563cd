/*
 * Holds a Gson-mapped verification code reply: a base64-encoded image plus its id.
 */
package com.brivorio.portal.data.net

import com.google.gson.annotations.Expose

class VCodeRsp {
    @Expose
    var base64ImageVerifyCode: String = ""
    @Expose
    var verifyCodeId: String = ""
}

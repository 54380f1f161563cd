/*
 * Holds a check code and a codeType defaulting to 3 for Gson.
 */
package com.brivorio.portal.data.net

import com.google.gson.annotations.Expose

class CheckSmsCodeReq {
    @Expose
    var checkCode: String = ""

    @Expose
    var codeType: Int = 3
}

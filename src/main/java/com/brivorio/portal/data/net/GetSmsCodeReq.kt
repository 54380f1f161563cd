/*
 * Holds one Gson-exposed codeType, which stays 3 unless a caller sets it.
 */
package com.brivorio.portal.data.net

import com.google.gson.annotations.Expose

class GetSmsCodeReq {
    @Expose
    var codeType: Int = 3
}

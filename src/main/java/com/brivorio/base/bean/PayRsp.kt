/*
 * Gson-exposed pay response holding a nullable integer type and string payload.
 */
package com.brivorio.base.bean

import com.google.gson.annotations.Expose

class PayRsp {
    @Expose
    var tuneType: Int? = null
    @Expose
    var payload: String? = null
}

/*
 * Carries orderNo, payType and wxAppid, each marked @Expose for Gson serialization.
 */
package com.brivorio.base.bean

import com.google.gson.annotations.Expose

data class PayReq(
    @Expose
    var orderNo: String,
    @Expose
    var payType: Int,
    @Expose
    var wxAppid: String
)

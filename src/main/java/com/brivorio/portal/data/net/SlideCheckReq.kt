/*
 * Gson request body for a slide check; both type fields default to 1.
 */
package com.brivorio.portal.data.net

import com.google.gson.annotations.Expose

data class SlideCheckReq(
    @Expose
    var userName: String = "",
    @Expose
    var loginType: Int = 1,
    @Expose
    var clientType: Int = 1
)

/*
 * Reply model carrying a userId, phone and email, each defaulting to an empty string.
 */
package com.brivorio.portal.data.net

import com.google.gson.annotations.Expose

data class CheckAccountRsp(
    @Expose
    var userId: String = "",
    @Expose
    var phone: String = "",
    @Expose
    var email: String = "",
)

/*
 * Carries requested image height and width as strings, defaulting to 50 and 150.
 */
package com.brivorio.portal.data.net

import com.google.gson.annotations.Expose

data class VCodeReq(
    @Expose
    var height: String = "50",
    @Expose
    var width: String = "150",
)

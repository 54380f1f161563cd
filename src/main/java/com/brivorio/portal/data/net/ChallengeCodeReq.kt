/*
 * Request body carrying the userName a challenge code is requested for.
 */
package com.brivorio.portal.data.net

import com.google.gson.annotations.Expose

class ChallengeCodeReq {
    @Expose
    var userName: String = ""
}

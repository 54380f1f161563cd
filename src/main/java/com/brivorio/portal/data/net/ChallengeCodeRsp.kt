/*
 * Reply holding the challenge code, its key part and a salt, each empty when absent from the JSON.
 */
package com.brivorio.portal.data.net

import com.google.gson.annotations.Expose

class ChallengeCodeRsp {
    @Expose
    var challengeCode: String = ""

    @Expose
    var challengeCodeKeyPart: String = ""

    @Expose
    var salt: String = ""
}

/*
 * Gson request body for a password change; each of its four fields defaults to an empty string.
 */
package com.brivorio.portal.data.net

import com.google.gson.annotations.Expose

class ModifyPasswordReq {
    @Expose
    var interfaceCode = ""

    @Expose
    var newPassword = ""

    @Expose
    var challengeCodeKeyPart = ""

    @Expose
    var salt = ""
}

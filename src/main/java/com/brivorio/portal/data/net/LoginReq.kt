/*
 * Holds the login request fields, with defaults, for JSON serialization through Gson's Expose
 * annotation.
 */
package com.brivorio.portal.data.net

import app.util3.AppHolder

import com.google.gson.annotations.Expose

/**
 * The version default calls AppHolder.getVersionName() on each construction that omits it.
 * passwordText has no Expose, so a Gson built to require Expose leaves it out.
 */
data class LoginReq(@Expose var userName: String = "",
                    @Expose var password: String = "",
                    @Expose var os: String = "android",
                    @Expose var version: String = AppHolder.getVersionName(),
                    @Expose var mac: String = "",

                    @Expose var loginDeviceIndex: String = "",
                    @Expose var loginType: Int = 1,
                    @Expose var clientType: Int = 1,

                    @Expose var challengeCodeKeyPart: String = "",
                    @Expose var verifyCodeKeyPart: String = "",
                    @Expose var verifyCodeType: Int = 1,
                    var passwordText: String = ""
                    )

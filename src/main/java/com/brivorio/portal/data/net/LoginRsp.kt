/*
 * Carries four string fields parsed by Gson; each stays empty when its key is absent.
 */
package com.brivorio.portal.data.net

import com.google.gson.annotations.Expose

data class LoginRsp(@Expose var Auth:String = "",
                    @Expose var Authorization:String = "",
                    @Expose var RefreshToken:String = "",
                    @Expose var userId:String = "")

package com.brivorio.portal.data.net

import com.google.gson.annotations.Expose

/**
 * 重设密码图片验证码
 */
data class VCodeForgetReq (
    @Expose
    var height: Int = 32,
    @Expose
    var width: Int = 96,
    @Expose
    var tenantId: String = "YOUR_TENANT_ID",
)

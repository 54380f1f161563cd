package com.brivorio.portal.data.net

import android.os.Parcelable

import com.google.gson.annotations.Expose

import kotlinx.parcelize.Parcelize

/**
 * 用户信息
 */
@Parcelize
data class UserInfoRsp(
    @Expose
    var accountId: String?,
    @Expose
    var address: String?,
    @Expose
    var county: String?,
    @Expose
    var city: String?,
    @Expose
    var province: String?,
    @Expose
    var reallyName: String?,
    @Expose
    var userName: String?,
    @Expose
    var mobilePhone: String?,
    @Expose
    var netAddress: String?,
    @Expose
    var image: String?,
    @Expose
    var businessCode: String?,
    @Expose
    var applicationCode: String?,
    @Expose
    var vipIdentity: String?,
    @Expose
    var professionalWork: String?,
    @Expose
    var certificationType: Int = 0,
    @Expose
    var phone: String?
): Parcelable

/*
 * Declares the Retrofit calls the portal client makes for profile upkeep, SMS codes, password
 * change, login challenge codes, sign-out, account closure, industry and location lists, and
 * feedback. Each method posts its @Body object as JSON and suspends until the reply is parsed into
 * the declared type. Calls typed Any tell the caller only whether they succeeded or threw.
 */
package com.brivorio.portal.data

import com.brivorio.portal.bean.IssueInfo
import com.brivorio.portal.bean.LocationInfo
import com.brivorio.portal.bean.SubmitInfo
import com.brivorio.portal.data.net.BusinessCategoryRsp
import com.brivorio.portal.data.net.ChallengeCodeReq
import com.brivorio.portal.data.net.ChallengeCodeRsp
import com.brivorio.portal.data.net.CheckSmsCodeReq
import com.brivorio.portal.data.net.GetSmsCodeReq
import com.brivorio.portal.data.net.LocationReq
import com.brivorio.portal.data.net.ModifyPasswordReq
import com.brivorio.portal.data.net.UserInfoRsp
import com.brivorio.portal.data.net.VCodeReq
import com.brivorio.portal.data.net.VCodeRsp
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Each path starts with a slash, so Retrofit resolves it against the base URL's host and drops any
 * path the base URL holds.
 */
interface ConsoleApiService {

    /**
     * 保存用户信息
     */
    @POST("/webapi/yuser/web/client/hiam/user/detail/save")
    suspend fun submitUserInfo(@Body request: SubmitInfo): Any

    /**
     * 获取验证码
     */
    @POST("/webapi/yuser/web/client/hiam/user/phone/verifyCode/with/token")
    suspend fun getSmsCode(@Body request: GetSmsCodeReq): Any

    /**
     * 校验验证码
     */
    @POST("/webapi/yuser/web/client/hiam/user/phone/check/with/token")
    suspend fun checkSmsCode(@Body request: CheckSmsCodeReq): String

    /**
     * 修改密码
     */
    @POST("/webapi/yuser/web/client/hiam/user/change/pwd/with/token")
    suspend fun modifyPassword(@Body request: ModifyPasswordReq): Any

    /**
     * 获取挑战码
     */
    @POST("/webapi/ssologin/web/v1/auth/apply/challenge/code")
    suspend fun challengeCode(@Body request: ChallengeCodeReq): ChallengeCodeRsp

    /**
     * 注销当前用户信息
     */
    @POST("/webapi/ssologin/web/v1/auth/logout")
    suspend fun logout(): Any

    @POST("/webapi/yuser/web/client/hiam/user/account/cancel")
    suspend fun closeAccount(): Any

    @POST("/webapi/yuser/web/client/hiam/user/detail/get")
    suspend fun getUserInfo(): UserInfoRsp

    /**
     * The request is typed Any, so whatever object is passed is serialized as given. The reply is
     * a tree nested through subCategory.
     */
    @POST("/webapi/portalmgr/web/v1/userIndustry/getUserIndustryTree")
    suspend fun getBusinessInfo(@Body request: Any): java.util.ArrayList<BusinessCategoryRsp>

    @POST("/webapi/ydic/web/dict/getFirstLayerDictByTypeAndKey")
    suspend fun getLocationInfo(@Body request: LocationReq): java.util.ArrayList<LocationInfo>

    /**
     * 提交留言信息
     */
    @POST("/webapi/portalmgr/portalweb/v1/consult/save")
    suspend fun submitIssue(@Body request: IssueInfo): Any

    /**
     * Returns a VCodeRsp for the feedback form, separate from the SMS code calls above.
     */
    @POST("/webapi/portalmgr/portalweb/v1/verify/get")
    suspend fun getFeedbackVerifyCode(@Body request: VCodeReq): VCodeRsp
}

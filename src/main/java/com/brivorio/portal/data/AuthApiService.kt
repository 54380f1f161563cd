package com.brivorio.portal.data

import com.brivorio.portal.data.net.CheckAccountReq
import com.brivorio.portal.data.net.CheckAccountRsp
import com.brivorio.portal.data.net.CheckSmsCodeForgetReq
import com.brivorio.portal.data.net.GetSmsCodeForgetReq
import com.brivorio.portal.data.net.GetSmsCodeRegisterReq
import com.brivorio.portal.data.net.LoginReq
import com.brivorio.portal.data.net.LoginRsp
import com.brivorio.portal.data.net.ModifyPasswordForgetReq
import com.brivorio.portal.data.net.RefreshTokenReq
import com.brivorio.portal.data.net.RegisterReq
import com.brivorio.portal.data.net.SlideCheckReq
import com.brivorio.portal.data.net.SlideCheckRsp
import com.brivorio.portal.data.net.VCodeForgetReq
import com.brivorio.portal.data.net.VCodeForgetRsp
import com.brivorio.portal.plugin.TokenInfo
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 定义网络请求接口
 */
interface AuthApiService {
    /**
     * 发送验证码
     */
    @POST("/webapi/yuser/web/client/hiam/user/send/verifyCode/without/token/by/userId")
    suspend fun getSmsCode(@Body request: GetSmsCodeForgetReq): Any

    /**
     * 校验验证码
     */
    @POST("/webapi/yuser/web/client/hiam/user/verifyCode/check/without/token")
    suspend fun checkSmsCode(@Body request: CheckSmsCodeForgetReq): String

    /**
     * 修改密码
     */
    @POST("/webapi/yuser/web/client/hiam/user/change/pwd/without/token")
    suspend fun modifyPwdForget(@Body request: ModifyPasswordForgetReq): Any

    /**
     * 注册-发送手机验证流水码
     */
    @POST("/webapi/yuser/web/client/hiam/user/phone/verifyCode/without/token")
    suspend fun getSmsCodeRegister(@Body request: GetSmsCodeRegisterReq): Any

    /**
     * 用户注册
     */
    @POST("/webapi/yuser/web/client/hiam/user/register")
    suspend fun registerAccount(@Body request: RegisterReq): Any

    /**
     * 用户登录
     */
    @POST("/webapi/yuser/web/client/hiam/user/login")
    suspend fun login(@Body request: LoginReq): LoginRsp

    /**
     * 通过刷新token换取access_token
     */
    @POST("/webapi/ssologin/web/v1/auth/refresh/token")
    suspend fun refreshToken(@Body request: RefreshTokenReq): TokenInfo

    /**
     * 校验帐号名称是否存在
     */
    @POST("/webapi/ssologin/web/v1/auth/account/name/check")
    suspend fun checkAccount(@Body request: CheckAccountReq): CheckAccountRsp

    /**
     * 获取验证流水码
     */
    @POST("/webapi/ssologin/web/v1/auth/apply/picture/verify/code")
    suspend fun getVerifyCode(@Body request: VCodeForgetReq): VCodeForgetRsp

    /**
     * 滑块校验
     */
    @POST("/webapi/ssologin/web/v1/auth/slide/check")
    suspend fun slideCheck(@Body request: SlideCheckReq): SlideCheckRsp
}

/*
 * Singleton data layer that sends each portal request to one of three Retrofit service interfaces
 * and runs the call on Dispatchers.IO. The init block builds one XML-converting service for the
 * base URL and two JSON services for the console and auth URLs, so every method can rely on them
 * afterwards. Each suspend method forwards one request object to one service and returns that
 * service's result, so callers must invoke them from a coroutine.
 */
package com.brivorio.portal.data

import com.brivorio.base.constant.MetaDataConstant
import com.brivorio.base.net.RetrofitJsonCreate
import com.brivorio.base.net.RetrofitXmlCreate
import com.brivorio.portal.bean.IssueInfo
import com.brivorio.portal.bean.SubmitInfo
import com.brivorio.portal.data.net.ChallengeCodeReq
import com.brivorio.portal.data.net.CheckAccountReq
import com.brivorio.portal.data.net.CheckSmsCodeForgetReq
import com.brivorio.portal.data.net.CheckSmsCodeReq
import com.brivorio.portal.data.net.GetSmsCodeForgetReq
import com.brivorio.portal.data.net.GetSmsCodeRegisterReq
import com.brivorio.portal.data.net.GetSmsCodeReq
import com.brivorio.portal.data.net.LocationReq
import com.brivorio.portal.data.net.LoginReq
import com.brivorio.portal.data.net.ModifyPasswordForgetReq
import com.brivorio.portal.data.net.ModifyPasswordReq
import com.brivorio.portal.data.net.RefreshTokenReq
import com.brivorio.portal.data.net.RegisterReq
import com.brivorio.portal.data.net.SlideCheckReq
import com.brivorio.portal.data.net.VCodeForgetReq
import com.brivorio.portal.data.net.VCodeReq

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class Repository private constructor() {

    companion object {

        /**
         * The synchronized lazy delegate builds the Repository once on first access, even under
         * concurrent access, so the init block and its three service creations also run only once.
         */
        val instance: Repository by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            Repository()
        }
    }

    /**
     * The three service fields are nullable, so every forwarding method uses a safe call and
     * returns null rather than a response whenever its service is null.
     */
    private var mApiService: ApiService? = null
    private var consoleService: ConsoleApiService? = null
    private var authService: AuthApiService? = null

    init {
        mApiService = RetrofitXmlCreate.createXmlApi(MetaDataConstant.baseUrl, ApiService::class.java)
        consoleService = RetrofitJsonCreate.createJsonApi(MetaDataConstant.consoleUrl, ConsoleApiService::class.java)
        // Only the auth service is created with the extra false argument; the console service uses
        // the two-argument form.
        authService = RetrofitJsonCreate.createJsonApi(MetaDataConstant.authUrl, AuthApiService::class.java, false)
    }

    //--------------------------------------auth------------------------------------
    //刷新Token
    suspend fun refreshToken(refreshToken: String) = withContext(Dispatchers.IO) {
        authService?.refreshToken(RefreshTokenReq(refreshToken))
    }

    //--------------------------------登录注册重置密码--------------------------------
    suspend fun challengeCode(request: ChallengeCodeReq) = withContext(Dispatchers.IO) {
        // The challenge code goes to the console service, while most other account steps before
        // login go to the auth service.
        consoleService?.challengeCode(request)
    }

    suspend fun checkAccount(request: CheckAccountReq) = withContext(Dispatchers.IO) {
        authService?.checkAccount(request)
    }

    /**
     * Same-named SMS check as checkSmsCodeForget below, but this one goes to the console service
     * and the other to the auth service.
     */
    suspend fun checkSmsCode(request: CheckSmsCodeReq) = withContext(Dispatchers.IO) {
        consoleService?.checkSmsCode(request)
    }

    suspend fun checkSmsCodeForget(request: CheckSmsCodeForgetReq) = withContext(Dispatchers.IO) {
        authService?.checkSmsCode(request)
    }

    suspend fun closeAccount() = withContext(Dispatchers.IO) {
        consoleService?.closeAccount()
    }

    suspend fun exportApp(url: String, appId: String, platform: Int, branchSign: String) =
        withContext(Dispatchers.IO) {
            // The !! throws a NullPointerException inside the IO context when mApiService or its
            // result is null, so unlike the other methods this one never returns null and the
            // exception reaches the calling coroutine.
            mApiService?.exportApp(url, appId, platform, branchSign)!!
        }

    suspend fun getBusinessInfo() = withContext(Dispatchers.IO) {
        // A bare Any() is sent as the request body, so no caller data goes with this call.
        consoleService?.getBusinessInfo(Any())
    }

    suspend fun getLocationInfo(parentId: String) = withContext(Dispatchers.IO) {
        consoleService?.getLocationInfo(LocationReq(parentId))
    }

    suspend fun getSmsCode() = withContext(Dispatchers.IO) {
        // GetSmsCodeReq is built with no arguments, unlike the forget and register variants, which
        // take a caller-built request.
        consoleService?.getSmsCode(GetSmsCodeReq())
    }

    suspend fun getSmsCodeForget(request: GetSmsCodeForgetReq) = withContext(Dispatchers.IO) {
        authService?.getSmsCode(request)
    }

    suspend fun getSmsCodeRegister(request: GetSmsCodeRegisterReq) = withContext(Dispatchers.IO) {
        authService?.getSmsCodeRegister(request)
    }

    suspend fun getUserInfo() = withContext(Dispatchers.IO) {
        consoleService?.getUserInfo()
    }

    suspend fun getVCode() = withContext(Dispatchers.IO) {
        consoleService?.getFeedbackVerifyCode(VCodeReq())
    }

    suspend fun getVCodeForget() = withContext(Dispatchers.IO) {
        // As with getVCode, the request object is built here with no caller data, but this call
        // goes to the auth service.
        authService?.getVerifyCode(VCodeForgetReq())
    }

    suspend fun login(request: LoginReq) = withContext(Dispatchers.IO) {
        authService?.login(request)
    }

    suspend fun logout() = withContext(Dispatchers.IO) {
        consoleService?.logout()
    }

    suspend fun modifyPassword(request: ModifyPasswordReq) = withContext(Dispatchers.IO) {
        consoleService?.modifyPassword(request)
    }

    suspend fun modifyPasswordForget(request: ModifyPasswordForgetReq) =
        withContext(Dispatchers.IO) {
            // The forgot-password change goes through the auth service, while modifyPassword above
            // uses the console service.
            authService?.modifyPwdForget(request)
        }

    suspend fun registerAccount(request: RegisterReq) = withContext(Dispatchers.IO) {
        authService?.registerAccount(request)
    }

    suspend fun slideCheck(request: SlideCheckReq) = withContext(Dispatchers.IO) {
        authService?.slideCheck(request)
    }

    suspend fun submitIssue(request: IssueInfo) = withContext(Dispatchers.IO) {
        consoleService?.submitIssue(request)
    }

    suspend fun submitUserInfo(request: SubmitInfo) = withContext(Dispatchers.IO) {
        consoleService?.submitUserInfo(request)
    }
}

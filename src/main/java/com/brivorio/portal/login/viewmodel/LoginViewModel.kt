/*
 * Drives a login screen: it tracks the typed user name and password, enables the login button, and
 * performs a challenge-response login. login() fetches a challenge code and salt, double-hashes
 * the password with them, fills in a device identifier and sends the request. Results go out
 * through loginLiveData; screen actions such as dialogs, loading and slide verification go out
 * through uiLiveData. Both login() and slideVerify() share one loginRequest, so a slide check's
 * key part is carried into the next login attempt.
 */
package com.brivorio.portal.login.viewmodel

import android.provider.Settings
import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import app.util3.AppHolder
import app.util3.ConvertUtil
import app.util3.CryptoUtil

import com.hi.yun.base.BaseViewModel
import com.brivorio.base.net.Resource
import com.brivorio.portal.Constants
import com.brivorio.portal.data.Repository
import com.brivorio.portal.data.net.ChallengeCodeReq
import com.brivorio.portal.data.net.LoginReq
import com.brivorio.portal.data.net.LoginRsp
import com.brivorio.portal.data.net.SlideCheckReq
import com.brivorio.portal.login.activity.LoginActivity

import com.mellera.http.HttpError
import com.mellera.http.Msg

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class LoginViewModel(savedStateHandle: SavedStateHandle) : BaseViewModel(savedStateHandle) {

    private val _loginLiveData = MutableLiveData<Resource<LoginRsp>>()
    var loginLiveData: LiveData<Resource<LoginRsp>> = _loginLiveData

    private val _uiLiveData = MutableLiveData<Int>()
    var uiLiveData: LiveData<Int> = _uiLiveData

    private val _nameLiveData = MutableLiveData<String>()
    private val _passwordLiveData = MutableLiveData<String>()
    /**
     * Re-evaluated whenever name or password is posted, but it reads loginRequest rather than the
     * posted values. This is why the update methods set the request field first.
     */
    private val _loginButtonLiveData = MediatorLiveData<Boolean>()
    var loginButtonLiveData: LiveData<Boolean> = _loginButtonLiveData

    /**
     * While false, login() only asks the screen for the policy dialog and sends nothing.
     */
    var agree = false
    var challengeCodeReq = ChallengeCodeReq()
    val loginRequest = LoginReq()

    init {
        _loginButtonLiveData.addSource(_nameLiveData) {
            setLoginButtonStatus()
        }
        _loginButtonLiveData.addSource(_passwordLiveData) {
            setLoginButtonStatus()
        }
    }

    private fun setLoginButtonStatus() {
        val name = loginRequest.userName
        val pwd = loginRequest.passwordText

        // Example: name "a" with password "" gives false; both non-empty gives true.
        _loginButtonLiveData.value = !(TextUtils.isEmpty(name) or TextUtils.isEmpty(pwd))
    }

    fun login() {
        if (!agree) {
            _uiLiveData.value = LoginActivity.SHOW_POLICY_DIALOG
            return
        }
        _uiLiveData.value = LoginActivity.SHOW_LOADING
        // An HttpError whose Msg body carries either of the two codes switches the screen to slide
        // verification instead of reporting an error. Every other failure is passed to
        // Constants.handleException with loginLiveData.
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            if (throwable is HttpError && (throwable.body as Msg).code == "900021") {
                _uiLiveData.value = LoginActivity.SHOW_SLIDE_VERIFY
                return@CoroutineExceptionHandler
            } else if (throwable is HttpError && (throwable.body as Msg).code == "900022") {
                _uiLiveData.value = LoginActivity.SHOW_SLIDE_VERIFY
                return@CoroutineExceptionHandler
            }
            Constants.handleException(_loginLiveData, throwable)
        }) {
            challengeCodeReq.userName = loginRequest.userName
            val challengeCodeRsp = Repository.instance.challengeCode(challengeCodeReq)
            if (challengeCodeRsp == null) {
                _loginLiveData.value = Resource.error("获取挑战码失败", null)
                return@launch
            }

            // 密码先加盐哈希，再拼接挑战码哈希一次
            val passwordTxtHash = ConvertUtil.bytes2HexStr(
                CryptoUtil.digest(loginRequest.passwordText + challengeCodeRsp.salt, "SHA-256"),
                false
            )
            // The password text plus salt is hashed with SHA-256 and hex-encoded. That hex plus
            // the challenge code is hashed again, and only this second hex digest is sent as
            // password.
            val passwordStr = ConvertUtil.bytes2HexStr(
                CryptoUtil.digest(
                    passwordTxtHash + challengeCodeRsp.challengeCode, "SHA-256"
                ), false)
            loginRequest.password = passwordStr

            // loginRequest outlives each attempt, so the device identifier is resolved only on the
            // first login. If getMacAddress returns empty twice, ANDROID_ID is used, and
            // loginDeviceIndex copies the result.
            if (TextUtils.isEmpty(loginRequest.mac)) {
                var macAddr = AppHolder.getMacAddress()
                if (TextUtils.isEmpty(macAddr)) {
                    macAddr = AppHolder.getMacAddress()
                }
                loginRequest.mac = macAddr
                if (TextUtils.isEmpty(loginRequest.mac)) {
                    loginRequest.mac = Settings.Secure.getString(
                        AppHolder.context.contentResolver,
                        Settings.Secure.ANDROID_ID
                    )
                }
                loginRequest.loginDeviceIndex = loginRequest.mac
            }
            // Refreshed on every attempt from the newest challenge response.
            loginRequest.challengeCodeKeyPart = challengeCodeRsp.challengeCodeKeyPart

            // A null response is reported as an error; otherwise the response is published as
            // success.
            val loginRsp = Repository.instance.login(loginRequest)
            if (loginRsp == null) {
                _loginLiveData.value = Resource.error("登录信息异常", null)
                return@launch
            } else {
                _loginLiveData.value = Resource.success(loginRsp)
            }
        }
    }


    fun slideVerify() {
        viewModelScope.launch(CoroutineExceptionHandler { _, _ ->
            _uiLiveData.value = LoginActivity.SLIDE_FAIL
        }) {
            // Any thrown failure or a null result posts SLIDE_FAIL.
            val slideCheckRsp = Repository.instance.slideCheck(
                SlideCheckReq(
                    userName = loginRequest.userName
                )
            )

            if (slideCheckRsp == null) {
                _uiLiveData.value = LoginActivity.SLIDE_FAIL
                return@launch
            }

            // Stored on the shared request so that the next login() call sends it; this method
            // does not itself retry the login.
            loginRequest.verifyCodeKeyPart = slideCheckRsp.verifyCodeKeyPart

            //如果需要滑块验证，跳滑块界面去
            _uiLiveData.value = LoginActivity.SLIDE_SUCCESS

        }
    }

    /**
     * Field first, then the post, so the button check sees the new name.
     */
    fun updateName(name: String) {
        loginRequest.userName = name
        _nameLiveData.value = name
    }

    fun updatePassword(password: String) {
        loginRequest.passwordText = password
        _passwordLiveData.value = password
    }
}

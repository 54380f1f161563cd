/*
 * Backs an account input step: getVCode loads an image code and checkInputAccount submits the
 * account with the typed code. They share verifyCodeKeyPart, which getVCode stores from its
 * response and checkInputAccount sends back, so getVCode has to succeed first. Results reach
 * observers as Resource values, and exceptions go to the same LiveData through
 * Constants.handleException.
 */
package com.brivorio.portal.login.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import app.util3.AppHolder

import com.hi.yun.base.BaseViewModel
import com.brivorio.base.net.Resource
import com.brivorio.portal.Constants
import com.brivorio.portal.data.Repository
import com.brivorio.portal.data.net.CheckAccountReq
import com.brivorio.portal.data.net.CheckAccountRsp

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class InputAccountViewModel(savedStateHandle: SavedStateHandle) : BaseViewModel(savedStateHandle) {

    private val _uiLiveData = MutableLiveData<Int>()
    val uiLiveData: LiveData<Int> = _uiLiveData

    private val _vCodeLiveData = MutableLiveData<Resource<ByteArray>>()
    val vCodeLiveData: LiveData<Resource<ByteArray>> = _vCodeLiveData

    private val _checkLiveData = MutableLiveData<Resource<CheckAccountRsp>>()
    val checkLiveData: LiveData<Resource<CheckAccountRsp>> = _checkLiveData

    /**
     * Replaced on every successful getVCode, so a check carries the key of the latest image.
     */
    private var verifyCodeKeyPart = ""

    //获取图片验证码
    fun getVCode() {
        viewModelScope.launch(CoroutineExceptionHandler { _, exception ->
            Constants.handleException(_vCodeLiveData, exception)
        }) {
            val rsp = Repository.instance.getVCodeForget()
            if (rsp == null) {
                // A null response becomes an error and leaves the previous key part in place.
                _vCodeLiveData.value = Resource.error("获取验证码失败，点击重新获取", null)
                return@launch
            }
            verifyCodeKeyPart = rsp.verifyCodeKeyPart
            // The Base64 image text is decoded to raw bytes before being published.
            _vCodeLiveData.value = Resource.success(AppHolder.decodeBase64(rsp.base64ImageVerifyCode))
        }
    }

    //校验帐号和图片验证码
    fun checkInputAccount(account: String, code: String) {
        // Emits UI code 0 on the calling thread before the request is launched.
        _uiLiveData.value = 0
        viewModelScope.launch(CoroutineExceptionHandler { _, exception ->
            Constants.handleException(_checkLiveData, exception)
        }) {
            val rsp = Repository.instance.checkAccount(CheckAccountReq(account, code, verifyCodeKeyPart))
            if (rsp == null) {
                _checkLiveData.value = Resource.error("帐号信息异常", null)
            } else {
                _checkLiveData.value = Resource.success(rsp)
            }
        }
    }
}

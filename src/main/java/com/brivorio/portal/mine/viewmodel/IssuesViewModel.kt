/*
 * Backs a feedback form. getVCode fetches an image captcha, stores its id in the shared issueInfo
 * and publishes the decoded image bytes. submit validates the five form fields and sends issueInfo
 * through Repository. Both results reach observers as Resource values on two LiveData streams.
 * submit sends whatever verifyCodeId the last successful getVCode stored, so the typed code must
 * match the image shown last.
 */
package com.brivorio.portal.mine.viewmodel

import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import app.util3.AppHolder

import com.hi.yun.base.BaseViewModel
import com.brivorio.base.net.Resource
import com.brivorio.portal.bean.IssueInfo
import com.brivorio.portal.data.Repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class IssuesViewModel(savedStateHandle: SavedStateHandle) : BaseViewModel(savedStateHandle) {

    private val _vCodeLiveData = MutableLiveData<Resource<ByteArray>>()
    val vCodeLiveData: LiveData<Resource<ByteArray>> = _vCodeLiveData

    private val _submitLiveData = MutableLiveData<Resource<String>>()
    val submitLiveData: LiveData<Resource<String>> = _submitLiveData

    /**
     * Shared by both flows: getVCode writes verifyCodeId and submit fills the other fields, so
     * fetching a new captcha changes the id that gets sent.
     */
    val issueInfo = IssueInfo()

    //获取验证码
    fun getVCode() {
        viewModelScope.launch {
            try {
                val rsp = Repository.instance.getVCode()
                // A null response is reported on the main thread via value, and issueInfo is left
                // untouched.
                if (rsp == null) {
                    _vCodeLiveData.value =
                        Resource.error("获取验证码失败，点击重新获取", null)
                } else {
                    // Decoding runs on the IO dispatcher, so postValue is used, because setting
                    // value off the main thread throws.
                    withContext(Dispatchers.IO) {
                        issueInfo.verifyCodeId = rsp.verifyCodeId
                        val imageBytes = AppHolder.decodeBase64(rsp.base64ImageVerifyCode)
                        _vCodeLiveData.postValue(Resource.success(imageBytes))
                    }
                }

            } catch (e: Exception) {
                // This catch covers failures from both the fetch and the decoding; a null message
                // becomes the text "null".
                _vCodeLiveData.value =
                    Resource.error(e.message.toString(), null)

            }
        }

    }

    fun submit(name: String, phone: String, company: String, content: String, code: String) {
        issueInfo.name = name
        issueInfo.phone = phone
        issueInfo.enterprise = company
        issueInfo.content = content
        issueInfo.verifyCode = code
        // The checks run in field order and stop at the first empty field, so only one error is
        // emitted. The fields are already stored in issueInfo even when validation fails.
        if (TextUtils.isEmpty(issueInfo.name)) {
            _submitLiveData.value =
                Resource.error("请填写姓名", null)
            return
        }
        if (TextUtils.isEmpty(issueInfo.phone)) {
            _submitLiveData.value =
                Resource.error("请填写手机号码", null)
            return
        }
        if (TextUtils.isEmpty(issueInfo.enterprise)) {
            _submitLiveData.value =
                Resource.error("请填写企业名称", null)
            return
        }
        if (TextUtils.isEmpty(issueInfo.content)) {
            _submitLiveData.value =
                Resource.error("请填写问题描述", null)
            return
        }
        if (TextUtils.isEmpty(issueInfo.verifyCode)) {
            _submitLiveData.value =
                Resource.error("请填写验证码", null)
            return
        }
        viewModelScope.launch {
            try {
                // Any completion without an exception counts as success; the call's return value
                // is not used.
                Repository.instance.submitIssue(issueInfo)
                _submitLiveData.value =
                    Resource.success("反馈成功，我们会尽快联系您")
            } catch (e: Exception) {
                _submitLiveData.value =
                    Resource.error(e.message.toString(), null)

            }
        }
    }
}

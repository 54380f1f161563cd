/*
 * Keeps a user's profile and the logout outcome as LiveData for a screen to observe. A caller
 * first seeds the profile through updateBaseInfo, and updateUserInfo later copies edited fields
 * into that same stored object. logout sets uiLiveData at once, then runs the repository call in
 * viewModelScope and posts either success or a failure to logoutLiveData.
 */
package com.brivorio.portal.mine.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import com.hi.yun.base.BaseViewModel
import com.brivorio.base.net.Resource
import com.brivorio.portal.Constants
import com.brivorio.portal.data.Repository
import com.brivorio.portal.data.net.UserInfoRsp

import kotlinx.coroutines.launch

class BaseInfoViewModel(savedStateHandle: SavedStateHandle) : BaseViewModel(savedStateHandle) {
    private val _userInfoLiveData = MutableLiveData<Resource<UserInfoRsp>>()
    val userInfoLiveData: LiveData<Resource<UserInfoRsp>> = _userInfoLiveData

    private val _logoutLiveData = MutableLiveData<Resource<String>>()

    val logoutLiveData: LiveData<Resource<String>> = _logoutLiveData

    private val _uiLiveData = MutableLiveData<Int>()
    val uiLiveData: LiveData<Int> = _uiLiveData

    fun logout() {
        // Set synchronously, so observers get this value before the coroutine's result.
        _uiLiveData.value = 0
        viewModelScope.launch {
            try {
                Repository.instance.logout()
                _logoutLiveData.value = Resource.success("退出登录")
            } catch (e: Exception) {
                // Failures land in the same LiveData as success, with a fallback message.
                Constants.handleException(_logoutLiveData, e, "退出登录失败")
            }
        }
    }
    fun updateBaseInfo(info: UserInfoRsp?) {
        // A null argument is ignored and keeps any earlier value.
        if (info != null) {
            _userInfoLiveData.value  = Resource.success(info)
        }
    }
    fun updateUserInfo(newInfo: UserInfoRsp?) {
        val rsp: UserInfoRsp? = _userInfoLiveData.value?.data
        // Does nothing until updateBaseInfo has stored a profile. The stored object is changed in
        // place, and no new value is posted to the LiveData.
        if (newInfo != null && rsp != null){
            rsp.reallyName = newInfo.reallyName
            rsp.businessCode = newInfo.businessCode
            rsp.applicationCode =  newInfo.applicationCode
            rsp.professionalWork =  newInfo.professionalWork
            rsp.netAddress =  newInfo.netAddress
            rsp.province =  newInfo.province
            rsp.city =  newInfo.city
            rsp.address =  newInfo.address
            rsp.mobilePhone =  newInfo.mobilePhone
        }
    }
}

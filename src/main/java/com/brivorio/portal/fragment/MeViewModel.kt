/*
 * Exposes the version check and the user info to a screen as LiveData of Resource, each filled by
 * a coroutine in viewModelScope that calls Repository.instance and maps the outcome to loading,
 * success or error. Each private mutable holder is written only inside this class and is published
 * through a read-only LiveData field. updateUserInfo works on whatever getUserInfo last stored, so
 * it has an effect only after a successful fetch.
 */
package com.brivorio.portal.fragment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import app.util3.AppHolder

import com.hi.yun.base.BaseViewModel
import com.brivorio.base.constant.MetaDataConstant
import com.brivorio.base.net.Resource
import com.brivorio.portal.bean.UpdateVersionXml
import com.brivorio.portal.data.Repository
import com.brivorio.portal.data.net.UserInfoRsp

import kotlinx.coroutines.launch

class MeViewModel(savedStateHandle: SavedStateHandle) :
    BaseViewModel(savedStateHandle) {

    private val _updateVersionLiveData = MutableLiveData<Resource<UpdateVersionXml>>()
    var updateVersionLiveData: LiveData<Resource<UpdateVersionXml>> = _updateVersionLiveData

    private val _userInfoLiveData = MutableLiveData<Resource<UserInfoRsp>>()
    var userInfoLiveData: LiveData<Resource<UserInfoRsp>> = _userInfoLiveData

    /**
     * 检查版本
     */
    fun checkVersion() {
        // Set before the coroutine starts so that an observer sees loading at once; the coroutine
        // later replaces this value on the main thread used by viewModelScope.
        _updateVersionLiveData.value = Resource.loading(null)
        viewModelScope.launch {
            try {
                val rsp = Repository.instance.exportApp(
                    "api/1.0/exportApp",
                    AppHolder.packageName(),
                    1,
                    MetaDataConstant.plateFormKey
                )
                if (rsp.status == 200) {
                    _updateVersionLiveData.value = Resource.success(rsp)
                } else {
                    // Any status other than 200 becomes an error carrying the response
                    // description; a null description becomes the text "null" through toString.
                    _updateVersionLiveData.value = Resource.error(rsp.description.toString(), null)
                }
            } catch (e: Exception) {
                _updateVersionLiveData.value = Resource.error(e.message.toString(), null)
            }
        }
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo() {
        viewModelScope.launch {
            try {
                val rsp = Repository.instance.getUserInfo()
                if (rsp == null) {
                    // A null response is reported as an error with an empty message, while the
                    // exception path carries the exception text. No loading state is posted before
                    // this fetch.
                    _userInfoLiveData.value = Resource.error("", null)
                } else {
                    _userInfoLiveData.value = Resource.success(rsp)
                }
            } catch (e: Exception) {
                _userInfoLiveData.value = Resource.error(e.message.toString(), null)
            }
        }
    }

    /**
     * 更新用户信息
     */
    fun updateUserInfo(newInfo: UserInfoRsp?) {
        // Fields are copied onto the object already held in the LiveData instead of setting a new
        // value, so this method does not call observers; if nothing has been fetched yet or
        // newInfo is null, nothing changes.
        val oldInfo = _userInfoLiveData.value?.data
        if (newInfo != null) {
            oldInfo?.reallyName = newInfo.reallyName
            oldInfo?.businessCode = newInfo.businessCode
            oldInfo?.applicationCode = newInfo.applicationCode
            oldInfo?.professionalWork = newInfo.professionalWork
            oldInfo?.netAddress = newInfo.netAddress
            oldInfo?.province = newInfo.province
            oldInfo?.city = newInfo.city
            oldInfo?.address = newInfo.address
            oldInfo?.mobilePhone = newInfo.mobilePhone
        }
    }

}

/*
 * Holds state shared across the password-change screens. userInfo carries the user's data, and a
 * LiveData emits ChangeFragmentInfo telling the observing activity which fragment to show next.
 */
package com.brivorio.portal.mine.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle

import com.hi.yun.base.BaseViewModel
import com.brivorio.portal.bean.ChangeFragmentInfo
import com.brivorio.portal.data.net.UserInfoRsp
import com.brivorio.portal.mine.activity.ModifyPwdActivity

class ModifyPwdViewModel(savedStateHandle: SavedStateHandle) : BaseViewModel(savedStateHandle) {

    private val _changeFragmentLiveData = MutableLiveData< ChangeFragmentInfo>()
    val changeFragmentLiveData: LiveData<ChangeFragmentInfo> = _changeFragmentLiveData




    /**
     * Nullable until a screen assigns it; nothing in this class sets it.
     */
    var userInfo: UserInfoRsp? = null


    fun changeToResetFragment(checkResult: String){
        // Pairs the reset-password fragment id with checkResult so that it reaches the next
        // fragment.
        _changeFragmentLiveData.value =  ChangeFragmentInfo(ModifyPwdActivity.FRAGMENT_RESET_PASSWORD,checkResult)
    }

    fun changeToResetSuccessFragment(){
        // The second value here is a fixed literal string.
        _changeFragmentLiveData.value =  ChangeFragmentInfo(ModifyPwdActivity.FRAGMENT_RESET_SUCCESS,"checkResult")
    }

}

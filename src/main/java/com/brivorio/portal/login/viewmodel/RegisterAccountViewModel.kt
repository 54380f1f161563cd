/*
 * Exposes a fragment-change signal: changeToSuccessFragment pushes a new ChangeFragmentInfo into
 * the private mutable LiveData, and observers of changeFragmentLiveData receive it.
 */
package com.brivorio.portal.login.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle

import com.hi.yun.base.BaseViewModel
import com.brivorio.portal.bean.ChangeFragmentInfo

class RegisterAccountViewModel(savedStateHandle: SavedStateHandle) : BaseViewModel(savedStateHandle) {

    private val _changeFragmentLiveData = MutableLiveData<ChangeFragmentInfo>()
    var changeFragmentLiveData: LiveData<ChangeFragmentInfo> = _changeFragmentLiveData

    fun changeToSuccessFragment() {
        // Assigning value must happen on the main thread, and every call notifies active observers
        // again.
        _changeFragmentLiveData.value = ChangeFragmentInfo()
    }
}

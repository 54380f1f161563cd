/*
 * Runs an account-closing request in viewModelScope and reports its outcome through
 * closeAccountLiveData, setting uiLiveData to 0 before the request starts.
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
import kotlinx.coroutines.launch

class SettingsViewModel(savedStateHandle: SavedStateHandle) : BaseViewModel(savedStateHandle) {

    private val _uiLiveData = MutableLiveData<Int>()
    val uiLiveData: LiveData<Int> = _uiLiveData

    private var _closeAccountLiveData = MutableLiveData<Resource<String>>()
    var closeAccountLiveData: LiveData<Resource<String>> = _closeAccountLiveData

    fun closeAccount() {
        // This is set before the coroutine launches, so observers see 0 ahead of any result;
        // LiveData's value setter must run on the main thread.
        _uiLiveData.value = 0
        viewModelScope.launch {
            try {
                Repository.instance.closeAccount()
                // This runs only if the repository call returns without throwing.
                _closeAccountLiveData.value = Resource.success("注销成功")
            } catch (e: Exception) {
                // Any Exception is passed to Constants.handleException with the same LiveData, so
                // success and failure reach the same observers.
                Constants.handleException(_closeAccountLiveData, e)
            }
        }
    }
}

/*
 * Wraps the saved-state handle so view model values are kept in saved state across recreation, and
 * rejects empty keys.
 */
package com.hi.yun.base

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

open class BaseViewModel(private var savedStateHandle: SavedStateHandle) : ViewModel() {

    /**
     * 使用此方法 会保存数据
     */
    fun <T> getSavedLiveData(key: String): MutableLiveData<T>? {
        if (TextUtils.isEmpty(key))
            throw  RuntimeException("key为null")
        if (!savedStateHandle.contains(key))
            // A missing key gives null rather than a new empty LiveData, so callers must set a
            // value first.
            return null
        return savedStateHandle.getLiveData(key)
    }

    fun <T> setSavedLiveData(key: String, value: T) {
        if (TextUtils.isEmpty(key))
            throw  RuntimeException("key为null")
        savedStateHandle[key] = value
    }

}

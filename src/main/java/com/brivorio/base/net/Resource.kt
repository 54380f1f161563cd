package com.brivorio.base.net

import app.util3.PreferenceHelper

data class Resource<out T>(val status: Status, val data: T?, val message: String?) {
    companion object {
        fun <T> success(data: T?): Resource<T> {
            return Resource(Status.SUCCESS, data, null)
        }

        fun <T> error(msg: String, data: T?): Resource<T> {
            return Resource(Status.ERROR, data, msg)
        }

        fun <T> loading(data: T?): Resource<T> {
            return Resource(Status.LOADING, data, null)
        }

        fun <T> nothing(): Resource<T> {
            return Resource(Status.NOTHING, null, null)
        }

        fun <T> relogin(): Resource<T> {
            PreferenceHelper.getDefault().preferences.edit().remove("userId").commit()
            PreferenceHelper.getDefault().preferences.edit().remove("Auth").commit()
            PreferenceHelper.getDefault().preferences.edit().remove("RefreshToken").commit()
            PreferenceHelper.getDefault().preferences.edit().remove("Authorization").commit()
            return Resource(Status.RELOGIN, null, null)
        }
    }
}

val Result<*>.succeeded
    get() = this is Result.Success && data != null

/*
 * Wraps a request outcome as a status tag plus optional data and message, built only through the
 * companion factories; relogin also clears stored credentials, and succeeded checks a Result for
 * usable data.
 */
package com.brivorio.base.net

import app.util3.PreferenceHelper
import com.brivorio.base.constant.Constants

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

        /**
         * Every call removes the user id, auth, refresh token and authorization entries, each
         * committed synchronously, before returning a RELOGIN result with no data.
         */
        fun <T> relogin(): Resource<T> {
            PreferenceHelper.getDefault().preferences.edit().remove(Constants.USER_ID).commit()
            PreferenceHelper.getDefault().preferences.edit().remove(Constants.AUTH).commit()
            PreferenceHelper.getDefault().preferences.edit().remove(Constants.REFRESH_TOKEN).commit()
            PreferenceHelper.getDefault().preferences.edit().remove(Constants.AUTHORIZATION).commit()
            return Resource(Status.RELOGIN, null, null)
        }
    }
}

val Result<*>.succeeded
    get() = this is Result.Success && data != null

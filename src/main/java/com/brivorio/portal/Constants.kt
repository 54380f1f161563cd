/*
 * Holds the intent keys for passing user info, and one way to turn a thrown error into a Resource
 * posted on a LiveData: relogin and nothing errors map to their own states, and any other error
 * becomes an error state with a message.
 */
package com.brivorio.portal

import androidx.lifecycle.MutableLiveData
import com.brivorio.base.net.NothingError
import com.brivorio.base.net.ReloginError
import com.brivorio.base.net.Resource

object Constants {
    const val INTENT_KEY_USER_INFO = "key_portal_user_info"

    const val INTENT_KEY_UPDATE_USER_INFO = "key_portal_update_user_info"

    fun <T> handleException(liveData: MutableLiveData<Resource<T>>, e: Throwable) {
        // A throwable with no message falls back to an empty string.
        handleException(liveData, e, e.message ?: "")
    }

    fun <T> handleException(liveData: MutableLiveData<Resource<T>>, e: Throwable, errorMsg: String) {
        when (e) {
            is ReloginError -> {
                liveData.value = Resource.relogin()
            }
            is NothingError -> {
                liveData.value = Resource.nothing()
            }
            else -> {
                liveData.value = Resource.error(errorMsg, null)
            }
        }
    }
}

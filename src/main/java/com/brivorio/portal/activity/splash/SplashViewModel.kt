/*
 * Produces the two asynchronous results SplashActivity waits for. One is a server version check,
 * published first as loading and then as success or error; the other is a front-end package
 * unpacked from assets. Both run in viewModelScope and publish to LiveData on the main thread.
 */
package com.brivorio.portal.activity.splash

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import app.util3.AppHolder

import com.common.mellera.unzip.H5Pack
import com.mellera.router.HRouter
import com.hi.yun.base.BaseViewModel
import com.brivorio.base.constant.MetaDataConstant
import com.brivorio.base.net.Resource
import com.brivorio.portal.bean.UpdateVersionXml
import com.brivorio.portal.data.Repository

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch

class SplashViewModel(savedStateHandle: SavedStateHandle) : BaseViewModel(savedStateHandle) {

    var updateVersionLiveData = MutableLiveData<Resource<UpdateVersionXml>>()

    var h5PackLiveData = MutableLiveData<H5Pack>()

    /**
     * 版本检查
     */
    fun checkVersion() {
        // Published first; the activity's observer takes no action for this status.
        updateVersionLiveData.value = Resource.loading(null)
        viewModelScope.launch {
            try {
                val resp = Repository.instance.exportApp(
                    "api/1.0/exportApp",
                    AppHolder.packageName(),
                    1,
                    MetaDataConstant.plateFormKey
                )
                // A non-200 status becomes an error carrying the server description, and a thrown
                // exception becomes an error with its message. Either way, the activity continues
                // to unpacking.
                if (resp.status == 200) {
                    updateVersionLiveData.value = Resource.success(resp)
                } else {
                    updateVersionLiveData.value = Resource.error(resp.description.toString(), null)
                }
            } catch (e: Exception) {
                updateVersionLiveData.value = Resource.error(e.message.toString(), null)
            }

        }
    }

    /**
     * 从 assets 解压前端包
     */
    fun unzipH5Resource() {
        viewModelScope.launch {
            // The router call returns an untyped result, which is cast to Deferred<H5Pack> and
            // awaited. The unpacked package is then published for the activity to register.
            val jobInfo = HRouter.callMethod("/core/unzipH5", "unzipAssets", "")
            val h5Pack = (jobInfo as Deferred<H5Pack>).await()
            h5PackLiveData.value = h5Pack
        }
    }

}

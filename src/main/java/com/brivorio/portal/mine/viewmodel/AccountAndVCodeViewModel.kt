/*
 * Drives an SMS verification screen: getSmsCode requests a code while a one-second ticker counts
 * down, and checkSmsCode submits the entered code. The countdown posts TimerBean values to
 * timerLiveData, and the code check posts its result to checkLiveData. tickerChannel is shared by
 * getSmsCode, cancelTimer and onCleared, and whichever of them runs cancels the current ticker.
 */
package com.brivorio.portal.mine.viewmodel

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.hi.yun.base.BaseViewModel
import com.brivorio.base.net.Resource
import com.brivorio.portal.Constants
import com.brivorio.portal.bean.TimerBean
import com.brivorio.portal.data.Repository
import com.brivorio.portal.data.net.CheckSmsCodeReq
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AccountAndVCodeViewModel(savedStateHandle: SavedStateHandle) : BaseViewModel(savedStateHandle) {

    var tickerChannel: ReceiveChannel<Unit>? = null

    private val _timerLiveData = MutableLiveData<Resource<TimerBean>>()
    val timerLiveData: LiveData<Resource<TimerBean>> = _timerLiveData

    private val _checkLiveData = MutableLiveData<Resource<String>>()
    val checkLiveData: LiveData<Resource<String>> = _checkLiveData

    private val _uiLiveData = MutableLiveData<Int>()
    val uiLiveData: LiveData<Int> = _uiLiveData

    var phone = ""

    val MAX_SECOND = 60
    var secondCount = MAX_SECOND

    /**
     * Posts the -1 end marker only when a ticker exists. The field is not cleared here. It uses
     * .value, so it must be called on the main thread.
     */
    fun cancelTimer() {
        tickerChannel?.let {
            it.cancel()
            _timerLiveData.value = Resource.success(TimerBean(-1, ""))
        }
    }

    fun checkSmsCode(smsCode: String) {
        _uiLiveData.value = View.VISIBLE
        viewModelScope.launch {
            try {
                val checkSmsCodeReq = CheckSmsCodeReq()
                checkSmsCodeReq.checkCode = smsCode
                val checkResultAny = Repository.instance.checkSmsCode(checkSmsCodeReq)
                // A non-String result throws ClassCastException, which the catch below routes to
                // handleException like any other failure.
                val checkResult = checkResultAny as String
                if (TextUtils.isEmpty(checkResult)) {
                    _checkLiveData.value = Resource.error("响应数据异常", null)
                } else {
                    _checkLiveData.value = Resource.success(checkResult)
                }
            } catch (e: Exception) {
                Constants.handleException(_checkLiveData, e)
            }
        }
    }

    fun getSmsCode() {
        // Cancels any earlier ticker first, so a repeated request does not leave two countdowns
        // posting to the same LiveData.
        tickerChannel?.cancel()
        tickerChannel = ticker(delayMillis = 1000, initialDelayMillis = 0)

        val exceptionHandler =
            CoroutineExceptionHandler { coroutineContext, throwable ->
                Constants.handleException(_timerLiveData, throwable)
            }

        // 倒计时与发送验证码请求并行执行，异常统一交给 exceptionHandler 处理
        viewModelScope.launch(exceptionHandler) {
            launch {
                withContext(Dispatchers.IO) {
                    secondCount = MAX_SECOND
                    // The ticker fires at once, so it posts 60, 59 … 1. On the 61st tick
                    // secondCount is 0, so the loop resets to 60, drops the channel and posts -1.
                    for (tick in tickerChannel!!) {
                        if (secondCount <= 0) {
                            secondCount = MAX_SECOND
                            tickerChannel?.cancel()
                            tickerChannel = null
                            _timerLiveData.postValue(Resource.success(TimerBean(-1, "")))
                        } else {
                            _timerLiveData.postValue(Resource.success(TimerBean(secondCount--, "")))
                        }
                    }
                }
            }
            // The request runs as a sibling of the countdown, so ticking starts before the
            // response arrives. If the request fails, the shared parent cancels the countdown too,
            // and the handler reports the error.
            launch {
                Repository.instance.getSmsCode()
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the ticker when the ViewModel is discarded.
        tickerChannel?.cancel()
    }
}

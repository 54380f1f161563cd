/*
 * Sends a request for an SMS code while running a 60-second countdown, and checks a code the user
 * enters; results reach the screen through LiveData. getSmsCode restarts the ticker, counts
 * secondCount down on the IO dispatcher and posts each value to timerLiveData. TimerBean(-1, "")
 * marks the countdown as stopped. tickerChannel is shared by getSmsCode, cancelTimer and
 * onCleared, and it is null when no countdown is running.
 */
package com.brivorio.portal.login.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import com.hi.yun.base.BaseViewModel
import com.brivorio.base.net.Resource
import com.brivorio.portal.bean.CheckResult
import com.brivorio.portal.bean.TimerBean
import com.brivorio.portal.data.Repository
import com.brivorio.portal.data.net.CheckSmsCodeForgetReq
import com.brivorio.portal.data.net.GetSmsCodeForgetReq

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.ticker

class VerifyPhoneViewModel(savedStateHandle: SavedStateHandle) : BaseViewModel(savedStateHandle) {

    var tickerChannel: ReceiveChannel<Unit>? = null

    private val _timerLiveData = MutableLiveData<Resource<TimerBean>>()

    val timerLiveData: LiveData<Resource<TimerBean>>
        get() = _timerLiveData

    private val _checkLiveData = MutableLiveData<Resource<String>>()
    val checkLiveData: LiveData<Resource<String>>
        get() = _checkLiveData

    private val _uiLiveData = MutableLiveData<Int>()
    val uiLiveData: LiveData<Int>
        get() = _uiLiveData

    /**
     * secondCount starts at this value and drops by one on each tick.
     */
    val MAX_SECOND = 60
    var secondCount = MAX_SECOND

    var accountInfo = CheckResult()
    var smsRequest = GetSmsCodeForgetReq()

    /**
     * Posts -1 only while a ticker reference exists; the reference is not cleared here, so each
     * further call posts -1 again.
     */
    fun cancelTimer() {
        tickerChannel?.cancel()
        tickerChannel?.let {
            _timerLiveData.value =
                Resource.success(TimerBean(-1,""))
        }
    }

    /**
     * Reused on every check; only checkCode is overwritten, and any other fields keep whatever the
     * caller set.
     */
    var checkRequest = CheckSmsCodeForgetReq()
    fun checkSmsCode(smsCode: String) {
        _uiLiveData.value = 0
        viewModelScope.launch(CoroutineExceptionHandler { coroutineContext, throwable ->
            _checkLiveData.value = Resource.error(throwable.message.toString(), null)
        }) {
            checkRequest.checkCode = smsCode
            val checkSmsCodeForget = Repository.instance.checkSmsCodeForget(checkRequest)
            // A null result from the repository is reported as an error, not as success with null
            // data.
            if (checkSmsCodeForget==null) {
                _checkLiveData.value =  Resource.error("数据异常", null)
            } else {
                _checkLiveData.value = Resource.success(checkSmsCodeForget)
            }
        }

    }

    fun getSmsCode() {

        // Stops any running countdown, so a second request does not leave two tickers counting
        // down.
        tickerChannel?.cancel()
        // The first tick comes at once, then one every 1000 ms.
        tickerChannel = ticker(delayMillis = 1000, initialDelayMillis = 0)
        viewModelScope.launch(CoroutineExceptionHandler { coroutineContext, throwable ->
            _timerLiveData.value = Resource.error(
                throwable.message.toString(),
                TimerBean(0, throwable.message.toString())
            )

        }) {
            //60秒倒计时
            launch {
                // The loop runs off the main thread, so it must publish with postValue.
                withContext(Dispatchers.IO) {
                    secondCount = MAX_SECOND

                    tickerChannel!!.let { tickerChannelNotNull ->
                        for (element in tickerChannelNotNull) {
                            //倒计时结束，清空数据，关闭定时器
                            if (secondCount <= 0) {
                                // Resets the count and nulls the field, so a later cancelTimer
                                // posts nothing.
                                secondCount = MAX_SECOND
                                tickerChannel?.cancel()
                                tickerChannel = null
                                _timerLiveData.postValue(Resource.success(TimerBean(-1,"")))
                            } else {
                                // The post-decrement emits the current value first: 60, 59 … 1,
                                // then -1 on the next tick.
                                _timerLiveData.postValue(
                                    Resource.success(
                                        TimerBean(
                                            secondCount--,
                                            ""
                                        )
                                    )
                                )
                            }
                        }
                    }

                }
            }


            // Runs beside the countdown; if it throws, the parent scope cancels the countdown and
            // the handler posts an error with TimerBean(0, message).
            launch {
                Repository.instance.getSmsCodeForget(smsRequest)
            }



        }

    }

    override fun onCleared() {
        super.onCleared()
        // Stops the ticker when the ViewModel is destroyed.
        tickerChannel?.cancel()
    }
}

/*
 * Runs the account registration screen: a 60-second countdown for resending the SMS code, checks
 * on the registration form, and submission with a hashed password. The screen fills smsRequest and
 * registerRequest and sets agree before calling getSmsCode or register. The countdown shares
 * tickerChannel and secondCount with cancelTimer and onCleared and reports through timerLiveData.
 * Form errors and the registration result go to registerLiveData, and uiLiveData carries the codes
 * 1 and 2.
 */
package com.brivorio.portal.login.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import app.util3.AppHolder
import app.util3.ConvertUtil
import app.util3.CryptoUtil

import com.hi.yun.base.BaseViewModel
import com.brivorio.base.net.Resource
import com.brivorio.portal.bean.TimerBean
import com.brivorio.portal.data.Repository
import com.brivorio.portal.data.net.GetSmsCodeRegisterReq
import com.brivorio.portal.data.net.RegisterReq

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RegisterViewModel(savedStateHandle: SavedStateHandle) : BaseViewModel(savedStateHandle) {

    /**
     * 同意协议
     */
    var agree = false

    /**
     * Holds the running one-second ticker, or null when no countdown is active. getSmsCode
     * replaces it on each call.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    var tickerChannel: ReceiveChannel<Unit>? = null

    private val _timerLiveData = MutableLiveData<Resource<TimerBean>>()

    val timerLiveData: LiveData<Resource<TimerBean>> = _timerLiveData;


    private val _registerLiveData = MutableLiveData<Resource<Any>>()

    var registerLiveData: LiveData<Resource<Any>> = _registerLiveData

    private val _uiLiveData = MutableLiveData<Int>()

    var uiLiveData: LiveData<Int> = _uiLiveData;

    /**
     * 计时总时间
     */
    val MAX_SECOND = 60

    @OptIn(ExperimentalCoroutinesApi::class)
    fun cancelTimer() {
        // Only posts when a channel exists. It sends the same -1 value the countdown posts when it
        // runs out.
        tickerChannel?.let {
            it.cancel()
            _timerLiveData.value = Resource.success(TimerBean(-1, ""))
        }
    }

    /**
     * 保存剩余的时间
     */
    var secondCount = MAX_SECOND

    var smsRequest = GetSmsCodeRegisterReq()

    var registerRequest = RegisterReq()

    @OptIn(ExperimentalCoroutinesApi::class)
    fun getSmsCode() {
        tickerChannel?.cancel()
        // A zero initial delay makes the first tick arrive at once, so the first value shown is
        // 60.
        tickerChannel = ticker(1000, 0)
        viewModelScope.launch(CoroutineExceptionHandler { _, exception ->
            _timerLiveData.value = Resource.error(
                "" + exception.message, TimerBean(0, "" + exception.message)
            )
        }) {
            launch {
                withContext(Dispatchers.IO) {
                    secondCount = MAX_SECOND
                    // Traced: ticks 1 to 60 post 60 down to 1, and tick 61 finds 0. The 61st tick
                    // resets the count, cancels and clears the channel, and posts -1.
                    for (tick in tickerChannel!!) {
                        if (secondCount <= 0) {
                            secondCount = MAX_SECOND
                            tickerChannel?.cancel()
                            tickerChannel = null
                            _timerLiveData.postValue(Resource.success(TimerBean(-1, "")))
                        } else {
                            _timerLiveData.postValue(
                                Resource.success(TimerBean(secondCount--, ""))
                            )
                        }
                    }
                }
            }
            // The SMS request runs beside the countdown and its result is ignored. If it throws,
            // structured concurrency also cancels the countdown, and the handler posts an error
            // with TimerBean(0, message).
            launch {
                Repository.instance.getSmsCodeRegister(smsRequest)
            }
        }
    }


    /**
     * The checks run in a fixed order and only the first failure is reported. Not agreeing is sent
     * to uiLiveData as 1, not to registerLiveData.
     */
    fun register(password: String, confirmPassword: String) {
        if (!agree) {
            _uiLiveData.value = 1
            return
        }
        if (registerRequest.userName.isEmpty())
        {
            _registerLiveData.value = Resource.error("用户名不能为空",null)
            return
        }

        if (password.isEmpty())
        {
            _registerLiveData.value = Resource.error("密码不能为空",null)
            return
        }

        if (password != confirmPassword)
        {
            _registerLiveData.value = Resource.error("新旧密码不一致",null)
            return
        }

        if (registerRequest.checkCode.isEmpty())
        {
            _registerLiveData.value = Resource.error("验证码不能为空",null)
            return
        }

        if (registerRequest.phoneNo.isEmpty())
        {
            _registerLiveData.value = Resource.error("手机号不能为空",null)
            return
        }
        // Posted only after every check passes and before the network call starts.
        _uiLiveData.value = 2

        viewModelScope.launch(
            CoroutineExceptionHandler { _, exception ->
                _registerLiveData.value = Resource.error(
                    "" + exception.message,null)
            }
        )
        {
            // A new salt is made for each attempt. The SHA-256 digest of the password followed by
            // that salt is hex-encoded, so the plain password is never put in the request.
            registerRequest.salt =  AppHolder.generateSalt()
            registerRequest.password = ConvertUtil.bytes2HexStr(
                CryptoUtil.digest(
                    password + registerRequest.salt,
                    CryptoUtil.SHA256
                ), false
            )

            val registerResult = Repository.instance.registerAccount(registerRequest)

            // A null result from the repository counts as failure.
            if (registerResult == null)
            {
                _registerLiveData.value = Resource.error("数据异常",null)
            }
            else _registerLiveData.value = Resource.success("注册成功")
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Stops a countdown that is still running, so it does not keep ticking after the view
        // model is gone.
        tickerChannel?.cancel()
    }
}

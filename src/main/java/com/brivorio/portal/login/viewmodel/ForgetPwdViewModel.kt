/*
 * Holds the state that the forget-password screens share, and tells observers which screen to show
 * by posting a ChangeFragmentInfo. Each change method builds its payload from accountId and
 * userName, so updateUserInfo must run first or the payload will carry empty strings.
 */
package com.brivorio.portal.login.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.hi.yun.base.BaseViewModel
import com.brivorio.portal.bean.ChangeFragmentInfo
import com.brivorio.portal.bean.CheckResult
import com.brivorio.portal.login.activity.ForgetPwdActivity

class ForgetPwdViewModel(savedStateHandle: SavedStateHandle) : BaseViewModel(savedStateHandle) {

    /**
     * Only this private copy is written; observers get the read-only view.
     */
    private val _changeFragmentLiveData = MutableLiveData<ChangeFragmentInfo>()

    var changeFragmentLiveData: LiveData<ChangeFragmentInfo> = _changeFragmentLiveData

    var accountId = ""

    var userName = ""

    fun changeToVerifyPhoneFragment(phone: String) {
        // setValue delivers at once and must be called on the main thread.
        _changeFragmentLiveData.value =
            ChangeFragmentInfo(ForgetPwdActivity.FRAGMENT_VERIFY_PHONE, CheckResult(accountId, phone))
    }

    /**
     * The string returned by a successful SMS check travels as interfaceCode, together with the
     * stored id and name.
     */
    fun changeToResetFragment(checkResult: String) {
        _changeFragmentLiveData.value =
            ChangeFragmentInfo(
                ForgetPwdActivity.FRAGMENT_RESET_PASSWORD,
                CheckResult(accountId, interfaceCode = checkResult, userName = userName)
            )
    }

    fun changeToSuccessFragment() {
        // The success step carries an empty string instead of a CheckResult.
        _changeFragmentLiveData.value = ChangeFragmentInfo(ForgetPwdActivity.FRAGMENT_RESET_SUCCESS, "")
    }

    fun updateUserInfo(userName: String, accountId: String) {
        this.accountId = accountId
        this.userName = userName
    }
}

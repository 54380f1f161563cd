/*
 * Checks a new password and its confirmation, then fetches a challenge from the repository. It
 * derives a 16-character key and IV from that challenge and a locally generated salt, and encrypts
 * the salted hash of the new password with them. The result goes out as either a change-password
 * or a forgotten-password request. Validation errors and results reach observers through
 * modifyLiveData. Callers set from, checkResult and, for the forgotten path, accountId before
 * calling modifyPassword.
 */
package com.brivorio.portal.mine.viewmodel

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.util3.AppHolder
import app.util3.ConvertUtil
import app.util3.CryptoUtil
import com.hi.yun.base.BaseViewModel
import com.brivorio.base.net.Resource
import com.brivorio.portal.Constants
import com.brivorio.portal.data.Repository
import com.brivorio.portal.data.net.ChallengeCodeReq
import com.brivorio.portal.data.net.ModifyPasswordForgetReq
import com.brivorio.portal.data.net.ModifyPasswordReq
import com.brivorio.portal.mine.fragment.ResetPwdFragment
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class ResetPwdViewModel(savedStateHandle: SavedStateHandle) : BaseViewModel(savedStateHandle) {
    private val _modifyLiveData = MutableLiveData<Resource<String>>()
    val modifyLiveData: LiveData<Resource<String>> = _modifyLiveData
    /**
     * Compared with ResetPwdFragment.FROM_MODIFY_PASSWORD; any other value takes the
     * forgotten-password branch.
     */
    var from = 0

    private val _uiLiveData = MutableLiveData<Int>()
    var uiLiveData: LiveData<Int> = _uiLiveData

    /**
     * Passed unchanged to challengeCode; this class never fills its fields.
     */
    var challengeCodeReq = ChallengeCodeReq()
    var accountId: String = ""
    /**
     * Copied into interfaceCode on both request types.
     */
    var checkResult: String = ""


    fun modifyPassword(
        newPwd: String?,
        confirmPwd: String?
    ) {
        // Checks run in order and only the first failure is posted; null counts as empty, and the
        // equality test is exact, so "abc" and "abc " do not match.
        if (TextUtils.isEmpty(newPwd)) {
            _modifyLiveData.value = Resource.error("新密码不能为空", null)
            return
        }
        if (TextUtils.isEmpty(confirmPwd)) {
            _modifyLiveData.value = Resource.error("确认密码不能为空", null)
            return
        }
        if (newPwd != confirmPwd) {
            _modifyLiveData.value = Resource.error("新密码和确认密码不一致", null)
            return
        }
        // Set synchronously before the coroutine starts, so observers see it before any result.
        _uiLiveData.value = 0
        // An exception from the challenge fetch, the hashing, the encryption or the submit is sent
        // to Constants.handleException with modifyLiveData, and no success is posted.
        viewModelScope.launch(CoroutineExceptionHandler { _, exception ->
            Constants.handleException(_modifyLiveData, exception)
        }) {
            val rsp = Repository.instance.challengeCode(challengeCodeReq)
            // A null challenge ends the flow with an error, and no password request is sent.
            if (rsp == null) {
                _modifyLiveData.value = Resource.error("获取挑战码失败", null)
                return@launch
            }
            // This local salt feeds the key derivation and is sent as req.salt, while the new
            // password hash uses the server's rsp.salt.
            val salt = AppHolder.generateSalt()

            // 加密新密码
            // 步骤一：对挑战码进行 SHA256，拼接 salt 后再进行一次 SHA256
            val password = ConvertUtil.bytes2HexStr(
                CryptoUtil.digest(
                    ConvertUtil.bytes2HexStr(
                        CryptoUtil.digest(
                            rsp.challengeCode,
                            CryptoUtil.SHA256
                        ), false
                    ) + salt, CryptoUtil.SHA256
                ), false
            )

            // 步骤二：取结果前 16 位作为 Key；对 Key 进行 SHA256，取前 16 位作为 IV
            val pass = password.substring(0, 16)

            // Hashing the 16-character key again makes the IV depend only on the challenge and the
            // local salt; each substring throws if the hex string is shorter than 16 characters.
            val iv = ConvertUtil.bytes2HexStr(
                CryptoUtil.digest(
                    pass,
                    CryptoUtil.SHA256
                ), false
            )
                .substring(0, 16)

            // 步骤三：新密码拼接 salt 后进行 SHA256
            val newPassword = ConvertUtil.bytes2HexStr(
                CryptoUtil.digest(newPwd + rsp.salt, CryptoUtil.SHA256),
                false
            )

            val challengeCodeKeyPart = rsp.challengeCodeKeyPart

            // 步骤四：用 Key 和 IV 对结果加密
            val encryptedNewPassword = CryptoUtil.encryptWithKey(newPassword, pass, iv)
            // Success is posted only once the repository call returns without throwing.
            if (from == ResetPwdFragment.FROM_MODIFY_PASSWORD) {
                val req = ModifyPasswordReq()
                req.challengeCodeKeyPart = challengeCodeKeyPart
                req.interfaceCode = checkResult
                req.newPassword = encryptedNewPassword
                req.salt = salt
                Repository.instance.modifyPassword(req)
                _modifyLiveData.value = Resource.success("修改成功")
            } else {
                val req = ModifyPasswordForgetReq()
                req.accountId = accountId
                req.challengeCodeKeyPart = challengeCodeKeyPart
                req.interfaceCode = checkResult
                req.newPassword = encryptedNewPassword
                req.salt = salt
                Repository.instance.modifyPasswordForget(req)
                _modifyLiveData.value = Resource.success("重置成功")
            }
        }
    }
}

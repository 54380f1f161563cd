/*
 * Runs the SMS-code step of the password reset. onCreate reads the CheckResult from the arguments,
 * falls back to the stored "userId" when its id is empty, and copies that id into both request
 * objects, so it must run before onCreateView fills in the phone field. Clicks ask the view model
 * for a code or submit the typed code. Observers then show a countdown on the send button and a
 * loading dialog. On a successful check, the shared ForgetPwdViewModel is told to switch to the
 * reset screen.
 */
package com.brivorio.portal.login.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.util3.AppHolder
import app.util3.PreferenceHelper
import com.hi.yun.base.BaseFragment
import com.brivorio.base.net.Status
import com.brivorio.base.widget.LoadingDialog
import com.brivorio.portal.R
import com.brivorio.portal.bean.CheckResult
import com.brivorio.portal.databinding.FragmentVerifyPhoneBinding
import com.brivorio.portal.login.viewmodel.ForgetPwdViewModel
import com.brivorio.portal.login.viewmodel.VerifyPhoneViewModel

/**
 * 验证码页面
 */
class VerifyPhoneFragment :
    BaseFragment<FragmentVerifyPhoneBinding, VerifyPhoneViewModel>(), View.OnClickListener {

    /**
     * Created on the first uiLiveData event and reused after that; only the checkLiveData observer
     * dismisses it.
     */
    private var mLoading: LoadingDialog? = null

    companion object {
        @JvmStatic
        fun newInstance(result: CheckResult) =
            VerifyPhoneFragment().apply {
                // The key "account_result" must match the key read back in onCreate.
                arguments = Bundle().apply {
                    putParcelable("account_result", result)
                }
            }
    }

    override fun binding(inflater: LayoutInflater): FragmentVerifyPhoneBinding {
        return FragmentVerifyPhoneBinding.inflate(inflater)
    }

    override fun viewModel(): Class<VerifyPhoneViewModel> {
        return VerifyPhoneViewModel::class.java
    }

    override fun observe() {
        // Each emission shows the dialog, whatever value it carries.
        vm.uiLiveData.observe(this) {
            if (mLoading == null) {
                mLoading = LoadingDialog(requireActivity())

            }
            mLoading?.show()
        }

        vm.timerLiveData.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    it.data?.apply {
                        // A negative time ends the countdown: the button is re-enabled, turned
                        // blue and relabelled. Otherwise the remaining count, e.g. 42, is shown in
                        // gray while the button stays disabled from the click.
                        if (time < 0) {
                            binding.tvSendSms.isEnabled = true
                            binding.tvSendSms.setTextColor(
                                ContextCompat.getColor(
                                    requireActivity(),
                                    R.color.blue_AF0265FF
                                )
                            )
                            binding.tvSendSms.text = "获取验证码"
                        } else {
                            binding.tvSendSms.setTextColor(Color.GRAY)
                            binding.tvSendSms.text = time.toString()
                        }
                    }
                }
                Status.ERROR -> {
                    // On error the countdown is cancelled, and the toast text comes from info in
                    // the data rather than from message.
                    vm.cancelTimer()
                    AppHolder.showToast(it.data?.info, -1)
                }
                else -> {
                }
            }
        }

        vm.checkLiveData.observe(this) {
            mLoading?.dismiss()
            when (it.status) {
                Status.SUCCESS -> {
                    vm.cancelTimer()
                    // The ForgetPwdViewModel is shared with the host, so this call switches the
                    // screen; a null result is passed on as an empty string.
                    getSharedViewModel(ForgetPwdViewModel::class.java).changeToResetFragment(
                        it.data ?: ""
                    )
                }
                Status.ERROR -> {
                    AppHolder.showToast(it.message, -1)

                }
                else -> {
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing parcelable falls back to a default CheckResult. The same user id goes to both
        // requests so the send and check calls target one account.
        arguments?.apply {
            vm.accountInfo = getParcelable("account_result") ?: CheckResult()
            if (vm.accountInfo.userId.isEmpty()) vm.accountInfo.userId =
                PreferenceHelper.getDefault().preferences.getString("userId", "") ?: ""
            vm.smsRequest.accountId = vm.accountInfo.userId
            vm.checkRequest.accountId = vm.accountInfo.userId
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        binding.tvSendSms.setOnClickListener(this)
        binding.btnVerify.setOnClickListener(this)
        binding.titleLayout.ivBack.setOnClickListener(this)
        binding.titleLayout.tvTitle.text = "忘记密码"
        // Depends on onCreate having already set vm.accountInfo.
        binding.etPhone.setText(vm.accountInfo.phone)
        return view
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_send_sms -> {
                // Disabled before the request so repeated taps cannot fire again; the timer
                // observer enables it again once time drops below zero.
                binding.tvSendSms.isEnabled = false
                vm.getSmsCode()
            }
            R.id.btn_verify -> {
                // The code is sent as typed, untrimmed; the answer arrives through checkLiveData.
                vm.checkSmsCode(binding.etSmsCode.text.toString())
            }
            R.id.iv_back -> {
                requireActivity().onBackPressed()

            }
            else -> {
            }
        }
    }

}

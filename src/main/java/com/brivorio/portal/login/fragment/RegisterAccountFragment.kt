/*
 * Registration screen that maps RegisterViewModel output onto the views and user input onto
 * view-model calls. onCreateView sets the title, starts both eye tags at 1 and routes every
 * clickable view to onClick. onClick copies field text into vm.smsRequest or vm.registerRequest
 * before calling getSmsCode or register. observe follows three streams: a UI code, an SMS
 * countdown that drives the send button, and the registration result, which on success switches
 * the shared RegisterAccountViewModel to its success page. vm.agree is the agreement state shared
 * by the checkbox and the policy dialog.
 */
package com.brivorio.portal.login.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.util3.AppHolder
import app.util3.PasswordUtil
import com.hi.yun.base.BaseFragment
import com.hi.yun.base.CommonDialog
import com.brivorio.base.net.Status
import com.brivorio.base.widget.LoadingDialog
import com.brivorio.portal.R
import com.brivorio.portal.databinding.DialogPolicyAgreementBinding
import com.brivorio.portal.databinding.FragmentRegisterAccountBinding
import com.brivorio.portal.login.viewmodel.RegisterAccountViewModel
import com.brivorio.portal.login.viewmodel.RegisterViewModel

/**
 * 注册账号页面
 */
class RegisterAccountFragment : BaseFragment<FragmentRegisterAccountBinding, RegisterViewModel>(),
    View.OnClickListener {

    /**
     * Created on the first loading request and reused afterwards; every registration result
     * dismisses it.
     */
    private var mLoading: LoadingDialog? = null

    /**
     * Built once on first use and kept, so each later request shows the same dialog instance.
     */
    private var policyDialog: CommonDialog<DialogPolicyAgreementBinding>? = null

    companion object {
        @JvmStatic
        fun newInstance() = RegisterAccountFragment().apply {
            arguments = Bundle()
        }
    }

    override fun binding(inflater: LayoutInflater): FragmentRegisterAccountBinding {
        return FragmentRegisterAccountBinding.inflate(inflater)
    }

    override fun viewModel(): Class<RegisterViewModel> {
        return RegisterViewModel::class.java
    }

    override fun observe() {
        vm.uiLiveData.observe(this) {
            // Code 1 opens the policy dialog and code 2 shows loading; any other value is ignored.
            when (it) {
                1 -> showPolicyDialog()
                2 -> {
                    if (mLoading == null) {
                        mLoading = LoadingDialog(requireActivity())
                    }
                    mLoading?.show()
                }
            }
        }
        vm.timerLiveData.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    it.data?.apply {
                        // A negative time marks the end of the countdown, re-enabling the button
                        // in blue with its prompt text. Otherwise the button turns grey and shows
                        // the remaining value, such as 42.
                        if (time < 0) {
                            binding.tvSendSms.isEnabled = true
                            binding.tvSendSms.setTextColor(
                                ContextCompat.getColor(requireActivity(), R.color.blue_AF0265FF)
                            )
                            binding.tvSendSms.text = "获取验证码"
                        } else {
                            binding.tvSendSms.setTextColor(Color.GRAY)
                            binding.tvSendSms.text = time.toString()
                        }
                    }
                }
                Status.ERROR -> {
                    // On failure the countdown is cancelled, and the toast text comes from the
                    // payload's info field, not from the resource message.
                    vm.cancelTimer()
                    AppHolder.showToast(it.data?.info, -1)
                }
                else -> {
                }
            }
        }
        vm.registerLiveData.observe(this) {
            // Dismissed before the status check, so loading closes on success, error and any other
            // status alike.
            mLoading?.dismiss()
            when (it.status) {
                Status.SUCCESS -> {
                    vm.cancelTimer()
                    getSharedViewModel(RegisterAccountViewModel::class.java).changeToSuccessFragment()
                }
                Status.ERROR -> AppHolder.showToast(it.message, -1)
                else -> {
                }
            }
        }
    }

    /**
     * Builds the dialog on first call: centred, not cancelable, wrapping its content height and
     * 120dp narrower than the screen. For example, 1080px minus 360px at density 3 gives 720px.
     * Agreeing sets vm.agree and also switches the page's agreement icon to selected; declining
     * only clears vm.agree.
     */
    private fun showPolicyDialog() {
        if (policyDialog == null) {
            policyDialog = CommonDialog.Builder<DialogPolicyAgreementBinding>()
                .context(requireActivity())
                .gravity(Gravity.CENTER)
                .size(AppHolder.screenWidth() - AppHolder.dpToPx(120f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
                .cancelable(false)
                .listener(object : CommonDialog.DialogListener<DialogPolicyAgreementBinding> {
                    override fun viewBinding(layoutInflater: LayoutInflater): DialogPolicyAgreementBinding? {
                        return DialogPolicyAgreementBinding.inflate(layoutInflater)
                    }

                    override fun create(binding: DialogPolicyAgreementBinding) {
                        binding.btnNotAgree.setOnClickListener {
                            vm.agree = false
                            policyDialog?.dismiss()
                        }
                        binding.btnAgree.setOnClickListener {
                            vm.agree = true
                            // The label is needed because the listener's binding parameter shadows
                            // the fragment's own binding.
                            this@RegisterAccountFragment.binding.ivAgreement.setImageResource(R.drawable.common_check_circle_sel)
                            policyDialog?.dismiss()
                        }
                    }
                })
                .build()
        }
        policyDialog?.show()
    }

    /**
     * The tag holds visibility state: 1 means hidden, so a click shows the text and stores 2. Any
     * other tag, including null, takes the else branch, hides the text and stores 1. onCreateView
     * sets 1 first so the first tap shows the password.
     */
    private fun toggleEye(eye: ImageView, editText: EditText) {
        if (eye.tag == 1) {
            eye.tag = 2
            eye.setImageResource(R.drawable.b_portal_eye_open_black)
            PasswordUtil.showPassword(editText)
        } else {
            eye.tag = 1
            eye.setImageResource(R.drawable.b_portal_eye_close_black)
            PasswordUtil.hidePassword(editText)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_send_sms -> {
                // The send button is disabled straight away, so further taps do nothing until the
                // countdown observer re-enables it.
                vm.smsRequest.phone = binding.etPhone.text.toString().trim()
                binding.tvSendSms.isEnabled = false
                vm.getSmsCode()
            }
            R.id.btn_agree_and_register -> {
                vm.registerRequest.userName = binding.etAccount.text.toString().trim()
                vm.registerRequest.phoneNo = binding.etPhone.text.toString().trim()
                vm.registerRequest.checkCode = binding.etSmsCode.text.toString().trim()
                // Passwords are passed untrimmed, unlike the other fields, and go to register as
                // arguments rather than through registerRequest.
                vm.register(binding.etNewPwd.text.toString(), binding.etConfirmPwd.text.toString())
            }
            R.id.iv_agreement, R.id.view_agreement_bg -> {
                // Tapping either the icon or its background flips vm.agree and redraws the icon to
                // match.
                vm.agree = !vm.agree
                binding.ivAgreement.setImageResource(
                    if (vm.agree) R.drawable.common_check_circle_sel else R.drawable.common_check_circle_default
                )
            }
            R.id.iv_new_eye -> toggleEye(binding.ivNewEye, binding.etNewPwd)
            R.id.iv_confirm_eye -> toggleEye(binding.ivConfirmEye, binding.etConfirmPwd)
            R.id.iv_back -> requireActivity().onBackPressed()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        binding.titleLayout.tvTitle.text = "注册账号"
        binding.ivNewEye.tag = 1
        binding.ivConfirmEye.tag = 1
        binding.titleLayout.ivBack.setOnClickListener(this)
        binding.tvSendSms.setOnClickListener(this)
        binding.btnAgreeAndRegister.setOnClickListener(this)
        binding.ivAgreement.setOnClickListener(this)
        binding.viewAgreementBg.setOnClickListener(this)
        binding.ivNewEye.setOnClickListener(this)
        binding.ivConfirmEye.setOnClickListener(this)
        return view
    }
}

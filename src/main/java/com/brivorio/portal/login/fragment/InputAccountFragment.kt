/*
 * Runs the account step of a password reset: it loads a verification-code image, submits the typed
 * account and code, and on success hands the account and its user id to the shared
 * ForgetPwdViewModel before asking it to switch to phone verification. Clicks call into
 * InputAccountViewModel, whose LiveData results come back through observe(). The loading dialog is
 * shared between the observers of uiLiveData and checkLiveData.
 */
package com.brivorio.portal.login.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.util3.AppHolder
import com.bumptech.glide.Glide
import com.hi.yun.base.BaseFragment
import com.brivorio.base.net.Status
import com.brivorio.base.widget.LoadingDialog
import com.brivorio.portal.R
import com.brivorio.portal.databinding.FragmentInputAccountBinding
import com.brivorio.portal.login.viewmodel.ForgetPwdViewModel
import com.brivorio.portal.login.viewmodel.InputAccountViewModel

class InputAccountFragment :
    BaseFragment<FragmentInputAccountBinding, InputAccountViewModel>(), View.OnClickListener {

    /**
     * Created on the first uiLiveData emission and reused after that; only the checkLiveData
     * observer dismisses it.
     */
    private var mLoading: LoadingDialog? = null

    companion object {
        @JvmStatic
        fun newInstance() = InputAccountFragment().apply {
            arguments = Bundle()
        }
    }

    override fun observe() {
        vm.run {
            // Every emission shows the dialog, whatever value it carries.
            uiLiveData.observe(this@InputAccountFragment) {
                if (mLoading == null)
                    mLoading = LoadingDialog(requireActivity())
                mLoading?.show()
            }
            vCodeLiveData.observe(this@InputAccountFragment) {
                when (it.status) {
                    Status.SUCCESS -> {
                        // If the image fails to load, the refresh drawable is shown instead, and
                        // tapping this same view fetches a new code.
                        Glide.with(this@InputAccountFragment).load(it.data)
                            .error(R.drawable.b_portal_refresh).into(binding.ivVerifyCode)
                    }
                    Status.ERROR -> {
                        binding.ivVerifyCode.setImageResource(R.drawable.b_portal_refresh)
                        AppHolder.showToast(it.message, -1)
                    }
                    else -> {}
                }
            }
            checkLiveData.observe(this@InputAccountFragment) {
                mLoading?.dismiss()
                when (it.status) {
                    Status.SUCCESS -> {
                        // The account is read from the field when the result arrives, so edits
                        // made while the check is running are what gets stored; a missing userId
                        // or phone becomes an empty string.
                        getSharedViewModel(ForgetPwdViewModel::class.java).updateUserInfo(
                            binding.etAccount.text.toString(), it.data?.userId ?: ""
                        )
                        getSharedViewModel(ForgetPwdViewModel::class.java).changeToVerifyPhoneFragment(
                            it.data?.phone ?: ""
                        )
                    }
                    Status.ERROR -> {
                        AppHolder.showToast(it.message, -1)
                    }
                    else -> {}
                }
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Each tap requests a fresh code image.
            R.id.iv_verify_code -> vm.getVCode()
            R.id.btn_verify -> {
                vm.checkInputAccount(
                    binding.etAccount.text.toString(),
                    binding.etVerifyCode.text.toString()
                )
            }
            R.id.iv_back -> requireActivity().onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The same listener handles all three views and tells them apart by id in onClick.
        binding.ivVerifyCode.setOnClickListener(this)
        binding.btnVerify.setOnClickListener(this)
        binding.titleLayout.ivBack.setOnClickListener(this)
        binding.titleLayout.tvTitle.text = "忘记密码"
        // Requests the first code when the view is created, so the image fills in without a tap.
        vm.getVCode()
        return view
    }

    override fun binding(inflater: LayoutInflater): FragmentInputAccountBinding {
        return FragmentInputAccountBinding.inflate(inflater)
    }

    override fun viewModel(): Class<InputAccountViewModel> {
        return InputAccountViewModel::class.java
    }
}

/*
 * Runs the SMS check step of the password change flow. The phone number comes in through the
 * arguments and is copied into the view model in onCreate, before onCreateView puts it into the
 * phone field. The view model drives three live streams: uiLiveData shows a loading dialog,
 * timerLiveData runs the send-code countdown, and checkLiveData gives the result of the code
 * check. On success the check result goes to the activity-shared ModifyPwdViewModel, which
 * switches to the reset screen. A RELOGIN status on either result stream resets static login flags
 * and restarts PortalActivity.
 */
package com.brivorio.portal.mine.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.util3.AppHolder
import com.hi.yun.base.BaseFragment
import com.brivorio.base.net.Status
import com.brivorio.base.widget.LoadingDialog
import com.brivorio.portal.PortalActivity
import com.brivorio.portal.R
import com.brivorio.portal.databinding.FragmentAccountAndVCodeBinding
import com.brivorio.portal.fragment.CloudMarketFragment
import com.brivorio.portal.fragment.MeFragment
import com.brivorio.portal.mine.viewmodel.AccountAndVCodeViewModel
import com.brivorio.portal.mine.viewmodel.ModifyPwdViewModel

class AccountAndVCodeFragment :
    BaseFragment<FragmentAccountAndVCodeBinding, AccountAndVCodeViewModel>(), View.OnClickListener {
    /**
     * newInstance stores the phone under the "phone" key, which onCreate reads back, so the two
     * keys must stay the same.
     */
    companion object {
        @JvmStatic
        fun newInstance(phone: String) =
            AccountAndVCodeFragment()
                .apply {
                    val args = Bundle()
                    args.putString("phone", phone)
                    arguments = args
                }
    }

    /**
     * Created on the first uiLiveData emission and reused after that; only a checkLiveData
     * emission dismisses it.
     */
    private var mLoading: LoadingDialog? = null


    override fun observe() {
        // Any emission shows the dialog, whatever its value.
        vm.uiLiveData.observe(this, {
            if (mLoading == null) {
                mLoading = LoadingDialog(requireActivity())
            }
            mLoading?.show()
        })

        vm.timerLiveData.observe(this, {
            when (it.status) {
                Status.SUCCESS -> {
                    val data = it.data
                    if (data != null) {
                        // A negative time marks the end of the countdown, so the button is enabled
                        // again with its blue colour; otherwise the remaining count is shown in
                        // grey, for example time 42 shows "42".
                        if (data.time < 0) {
                            binding.tvSendSms.isEnabled = true
                            binding.tvSendSms.setTextColor(
                                ContextCompat.getColor(requireActivity(), R.color.blue_AF0265FF)
                            )
                            binding.tvSendSms.text = "获取验证码"
                        } else {
                            binding.tvSendSms.setTextColor(Color.GRAY)
                            binding.tvSendSms.text = data.time.toString()
                        }
                    }
                }
                Status.ERROR -> {
                    val data = it.data
                    // Uses the payload's info when there is one, otherwise the status message.
                    AppHolder.showToast(data?.info ?: it.message, -1)
                    vm.cancelTimer()
                }
                Status.RELOGIN -> {
                    relogin()
                }
                else -> {
                }
            }
        })

        vm.checkLiveData.observe(this, {
            mLoading?.dismiss()
            when (it.status) {
                Status.SUCCESS -> {
                    // Stops the countdown before switching screens, so no further ticks update
                    // this fragment's send button.
                    vm.cancelTimer()
                    getSharedViewModel(ModifyPwdViewModel::class.java).changeToResetFragment(
                        it.data ?: ""
                    )
                }
                Status.ERROR -> {
                    AppHolder.showToast(it.message, -1)
                }
                Status.RELOGIN -> {
                    relogin()
                }
                else -> {
                }
            }

        })
    }

    /**
     * Both result observers call this on RELOGIN.
     */
    private fun relogin() {
        AppHolder.showToast("登录失效，请重新登录", 1)
        //需要重置MeFragment的初始化
        MeFragment.hasInit = MeFragment.INIT_STATUS_LOGOUT
        CloudMarketFragment.needRefresh = true

        // CLEAR_TOP with SINGLE_TOP brings an existing PortalActivity to the front and closes the
        // activities above it; then the current activity finishes too.
        startActivity(
            Intent(requireActivity(), PortalActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        )
        requireActivity().finish()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_send_sms -> {
                // Disabled at once so repeated taps cannot request more codes; it is enabled again
                // only when the timer reports a negative time.
                binding.tvSendSms.isEnabled = false
                vm.getSmsCode()
            }
            R.id.btn_verify -> {
                vm.checkSmsCode(binding.etSmsCode.text.toString())
            }
            R.id.iv_back -> {
                requireActivity().onBackPressed()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the key is missing, the phone becomes an empty string; when there are no arguments,
        // vm.phone keeps its value.
        arguments?.let {
            vm.phone = it.getString("phone", "")
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The super call inflates the binding, so it must run before any binding field is used.
        val result = super.onCreateView(inflater, container, savedInstanceState)
        binding.etPhone.setText(vm.phone)
        binding.tvSendSms.setOnClickListener(this)
        binding.btnVerify.setOnClickListener(this)
        binding.titleLayout.ivBack.setOnClickListener(this)
        binding.titleLayout.tvTitle.text = "修改密码"
        return result
    }

    override fun binding(inflater: LayoutInflater): FragmentAccountAndVCodeBinding {
        return FragmentAccountAndVCodeBinding.inflate(inflater)
    }

    override fun viewModel(): Class<AccountAndVCodeViewModel> {
        return AccountAndVCodeViewModel::class.java
    }
}

/*
 * Shows the final set-new-password screen, which both the modify-password flow and the
 * forget-password flow use. The arguments carry the user name, account id, check result and origin
 * code, and onCreate copies them into the view model. Confirm sends both password fields to
 * vm.modifyPassword. uiLiveData shows a loading dialog, and modifyLiveData dismisses it. On
 * success the origin code decides which activity-shared view model is told to show its success
 * screen. Each eye icon keeps its show or hide state in its view tag.
 */
package com.brivorio.portal.mine.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.util3.AppHolder
import app.util3.PasswordUtil
import com.hi.yun.base.BaseFragment
import com.brivorio.base.net.Status
import com.brivorio.base.widget.LoadingDialog
import com.brivorio.portal.PortalActivity
import com.brivorio.portal.R
import com.brivorio.portal.databinding.FragmentResetPwdBinding
import com.brivorio.portal.fragment.CloudMarketFragment
import com.brivorio.portal.fragment.MeFragment
import com.brivorio.portal.login.viewmodel.ForgetPwdViewModel
import com.brivorio.portal.mine.viewmodel.ModifyPwdViewModel
import com.brivorio.portal.mine.viewmodel.ResetPwdViewModel

class ResetPwdFragment : BaseFragment<FragmentResetPwdBinding, ResetPwdViewModel>(), View.OnClickListener {
    companion object {
        /**
         * Origin codes stored under "from". Only FROM_MODIFY_PASSWORD routes success to
         * ModifyPwdViewModel; any other value, including FROM_UNKNOWN, routes to
         * ForgetPwdViewModel.
         */
        const val FROM_UNKNOWN: Int = 0
        const val FROM_MODIFY_PASSWORD: Int = 1
        const val FROM_FORGET_PASSWORD: Int = 2
        @JvmStatic
        fun newInstance(userName:String, userId:String, checkResult:String, from:Int) =
                ResetPwdFragment()
                        .apply {
                            val args = Bundle()
                            args.putString("username",userName)
                            args.putString("accountId", userId)
                            args.putString("checkresult",checkResult)
                            args.putInt("from",from)
                            arguments = args
                        }
    }

    /**
     * Created lazily on the first uiLiveData emission; every modifyLiveData result dismisses it.
     */
    private var mLoading: LoadingDialog? = null
    override fun observe() {
        vm.modifyLiveData.observe(this, {
            mLoading?.dismiss()
            when (it.status) {
                Status.SUCCESS -> {
                    // For example, from = 2 (FROM_FORGET_PASSWORD) fails this test, so the
                    // forget-password flow's success screen is shown.
                    if (vm.from == FROM_MODIFY_PASSWORD) {
                        getSharedViewModel(ModifyPwdViewModel::class.java).changeToResetSuccessFragment()
                    } else {
                        getSharedViewModel(ForgetPwdViewModel::class.java).changeToSuccessFragment()
                    }
                }
                Status.ERROR -> {
                    AppHolder.showToast(it.message, -1)
                }
                // This follows the same steps as relogin in AccountAndVCodeFragment: it resets the
                // static flags, brings PortalActivity to the front and finishes this activity.
                Status.RELOGIN -> {
                    AppHolder.showToast("登录失效，请重新登录", 1)
                    //需要重置MeFragment的初始化
                    MeFragment.hasInit = MeFragment.INIT_STATUS_LOGOUT
                    CloudMarketFragment.needRefresh = true

                    startActivity(
                            Intent(requireActivity(), PortalActivity::class.java)
                                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    )
                    requireActivity().finish()
                }
                else -> {
                }
            }
        })
        vm.uiLiveData.observe(this, {
            if (mLoading == null) {
                mLoading = LoadingDialog(requireActivity())
            }
            mLoading?.show()
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_confirm -> {
                // Both fields go to the view model as raw text, so any match or strength check
                // happens there.
                vm.modifyPassword(binding.etNewPwd.text.toString(), binding.etConfirmPwd.text.toString())
            }
            R.id.iv_new_eye -> {
                // Tag 1 means hidden. It switches to 2 and reveals the text, and any other tag
                // value goes back to hidden, so each tap flips the state.
                if (binding.ivNewEye.tag == 1) {
                    binding.ivNewEye.tag = 2
                    binding.ivNewEye.setImageResource(R.drawable.b_portal_eye_open_black)
                    PasswordUtil.showPassword(binding.etNewPwd)
                } else {
                    binding.ivNewEye.tag = 1
                    binding.ivNewEye.setImageResource(R.drawable.b_portal_eye_close_black)
                    PasswordUtil.hidePassword(binding.etNewPwd)
                }
            }
            R.id.iv_confirm_eye -> {
                if (binding.ivConfirmEye.tag == 1) {
                    binding.ivConfirmEye.tag = 2
                    binding.ivConfirmEye.setImageResource(R.drawable.b_portal_eye_open_black)
                    PasswordUtil.showPassword(binding.etConfirmPwd)
                } else {
                    binding.ivConfirmEye.tag = 1
                    binding.ivConfirmEye.setImageResource(R.drawable.b_portal_eye_close_black)
                    PasswordUtil.hidePassword(binding.etConfirmPwd)
                }
            }
            R.id.iv_back -> {
                requireActivity().onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The user name is stored on the view model's challengeCodeReq, not in a plain field.
            // Missing keys default to an empty string or FROM_UNKNOWN.
            vm.challengeCodeReq.userName = it.getString("username","")
            vm.checkResult = it.getString("checkresult","")
            vm.accountId = it.getString("accountId", "")
            vm.from = it.getInt("from",FROM_UNKNOWN)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The super call creates the binding, so it must come before the listeners and tags are
        // set.
        val result = super.onCreateView(inflater, container, savedInstanceState)
        binding.titleLayout.ivBack.setOnClickListener(this)

        binding.btnConfirm.setOnClickListener(this)
        binding.ivNewEye.setOnClickListener(this)
        binding.ivConfirmEye.setOnClickListener(this)
        binding.titleLayout.ivBack.setOnClickListener(this)
        // Both tags start at 1, so the first tap on either eye takes the show branch.
        binding.ivNewEye.tag = 1
        binding.ivConfirmEye.tag = 1

        binding.titleLayout.tvTitle.text = "修改密码"

        return result
    }

    override fun binding(inflater: LayoutInflater): FragmentResetPwdBinding {
        return FragmentResetPwdBinding.inflate(inflater)
    }

    override fun viewModel(): Class<ResetPwdViewModel> {
        return ResetPwdViewModel::class.java
    }
}

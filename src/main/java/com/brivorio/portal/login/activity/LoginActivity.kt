/*
 * Drives the login screen. Text watchers feed the trimmed name and password into LoginViewModel,
 * and the view model answers through three LiveData streams. loginButtonLiveData enables the
 * button. uiLiveData carries integer codes that open the policy dialog, the loading dialog or the
 * slide-verify bar. loginLiveData carries the login result. On success, the returned tokens are
 * encrypted into the default preferences, other screens are flagged to reload, and the activity
 * finishes. The agreement text on the page and the text in the policy dialog share one span
 * builder, which makes two fixed-length ranges open web pages through the router.
 */
package com.brivorio.portal.login.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.mellera.router.annotation.RouterUri
import com.mellera.router.common.DefaultUriRequest
import com.hi.yun.base.BaseActivity
import com.hi.yun.base.CommonDialog
import com.brivorio.base.constant.MetaDataConstant
import com.brivorio.base.net.AuthInterceptor
import com.brivorio.base.net.Status
import com.brivorio.base.widget.LoadingDialog
import com.brivorio.portal.R
import com.brivorio.portal.databinding.ActivityLoginBinding
import com.brivorio.portal.databinding.DialogPolicyAgreementBinding
import com.brivorio.portal.fragment.CloudMarketFragment
import com.brivorio.portal.fragment.MeFragment
import com.brivorio.portal.login.viewmodel.LoginViewModel
import com.brivorio.portal.widget.SlideVerifyBar
import app.util3.CryptoUtil
import app.util3.PreferenceHelper
import app.util3.AppHolder.dpToPx
import app.util3.AppHolder.screenWidth
import app.util3.PasswordUtil.hidePassword
import app.util3.AppHolder.setClickSpan
import app.util3.AppHolder.applySpan
import app.util3.AppHolder.setLightStatusBar
import app.util3.AppHolder.setStatusBarColor
import app.util3.PasswordUtil.showPassword
import app.util3.AppHolder.showToast

/**
 * Makes the activity reachable through the router at this path, so other modules can open it
 * without a class reference.
 */
@RouterUri(path = ["/portal/login"])
class LoginActivity : BaseActivity<ActivityLoginBinding, LoginViewModel>(), View.OnClickListener {
    /**
     * Created on the first SHOW_LOADING and reused after that. It is dismissed when any login
     * result arrives and when the slide-verify bar appears.
     */
    private var mLoading: LoadingDialog? = null

    /**
     * Codes compared against uiLiveData values in observe. A value not listed is ignored.
     */
    companion object {
        const val SHOW_POLICY_DIALOG = 1
        const val SHOW_LOADING = 2
        const val SHOW_SLIDE_VERIFY = 3
        const val SLIDE_FAIL = 4
        const val SLIDE_SUCCESS = 5
    }

    /**
     * Built once on the first showPolicyDialog call and reused for later calls.
     */
    private var policyDialog: CommonDialog<DialogPolicyAgreementBinding>? = null

    /**
     * Colors two ranges of target's existing text and makes each range clickable. Each range is
     * exactly 10 characters from its given start, so with starts 6 and 17 the spans cover 6..16
     * and 17..27. The text must be at least startPrivacy + 10 long, or setting the span throws
     * IndexOutOfBoundsException.
     */
    private fun initAgreementSpan(target: TextView, startIndexUser: Int, startIndexPrivacy: Int) {
        val content = target.text.toString()
        val contentSpan = SpannableString(content)
        val color = ContextCompat.getColor(this, R.color.blue_AF0265FF)
        //协议名称（含书名号）长度均为 10
        applySpan(
            contentSpan,
            color,
            startIndexUser,
            startIndexUser + 10,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        applySpan(
            contentSpan,
            color,
            startIndexPrivacy,
            startIndexPrivacy + 10,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        // Tapping the first range opens the router's web view page with a fixed agreement URL, a
        // title, and showTitle set to true.
        contentSpan.setClickSpan(
            color,
            startIndexUser,
            startIndexUser + 10,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        ) {
            //服务协议
            DefaultUriRequest(this, "/core/webView").putExtra(
                "url",
                "https://static.portal.example/html/agreement_sytk.html?v=1632966946852"
            )
                .putExtra("title", "星河云服务协议").putExtra("showTitle", true).start()
        }
        // The privacy page address is built at tap time from MetaDataConstant.wxShareUrl followed
        // by "privacy.html".
        contentSpan.setClickSpan(
            color,
            startIndexPrivacy,
            startIndexPrivacy + 10,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        ) {
            //  跳转隐私政策
            DefaultUriRequest(this, "/core/webView").putExtra(
                "url",
                MetaDataConstant.wxShareUrl + "privacy.html"
            )
                .putExtra("title", "星河云隐私政策").putExtra("showTitle", true).start()
        }
        target.text = contentSpan

        // Without LinkMovementMethod, the click spans never receive taps. The transparent
        // highlight color removes the background flash on a tap.
        target.movementMethod = LinkMovementMethod.getInstance()
        target.highlightColor = Color.TRANSPARENT
    }

    private fun showPolicyDialog() {
        if (policyDialog == null) {
            // The width is the screen width minus 120dp. For example, a 1080px screen at density 3
            // gives 1080 - 360 = 720px. Because the dialog is not cancelable, it closes only
            // through one of its two buttons.
            policyDialog = CommonDialog.Builder<DialogPolicyAgreementBinding>()
                .context(this)
                .gravity(Gravity.CENTER)
                .size(
                    screenWidth() - dpToPx(120f).toInt(),
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                .cancelable(false)
                .listener(object :
                    CommonDialog.DialogListener<DialogPolicyAgreementBinding> {
                    override fun viewBinding(layoutInflater: LayoutInflater): DialogPolicyAgreementBinding? {
                        return DialogPolicyAgreementBinding.inflate(layoutInflater)
                    }

                    override fun create(binding: DialogPolicyAgreementBinding) {

                        // Here the ranges are 26..36 and 36..46, which sit back to back in the
                        // dialog text.
                        initAgreementSpan(binding.tvPolicyTip, 26, 36)

                        // Declining clears the flag but leaves the checkbox image on the login
                        // page unchanged.
                        binding.btnNotAgree.setOnClickListener {
                            vm.agree = false
                            policyDialog?.dismiss()
                        }
                        binding.btnAgree.setOnClickListener {
                            vm.agree = true
                            // The qualified reference is needed because the listener's own binding
                            // parameter shadows the activity's binding.
                            this@LoginActivity.binding.ivAgreement.setImageResource(R.drawable.common_check_circle_sel)
                            policyDialog?.dismiss()
                        }
                    }
                })
                .build()
        }

        policyDialog?.show()
    }

    override fun observe() {
        vm.loginLiveData.observe(this) {
            // Runs first for every status, so the loading dialog never stays up after a result
            // arrives.
            mLoading?.dismiss()
            when (it.status) {
                Status.SUCCESS -> {
                    val data = it.data
                    // A missing data object or field becomes an empty string, which is still
                    // encrypted and stored, overwriting any earlier value.
                    val auth = data?.Auth ?: ""
                    val refreshToken = data?.RefreshToken ?: ""
                    val authorization = data?.Authorization ?: ""
                    val userId = data?.userId ?: ""
                    // Each key uses its own edit and a synchronous commit, so all values are on
                    // disk before finish runs.
                    PreferenceHelper.getDefault().preferences.edit()
                        .putString("Auth", CryptoUtil.encrypt(auth)).commit()
                    PreferenceHelper.getDefault().preferences.edit()
                        .putString("RefreshToken", CryptoUtil.encrypt(refreshToken))
                        .commit()
                    PreferenceHelper.getDefault().preferences.edit()
                        .putString("Authorization", CryptoUtil.encrypt(authorization))
                        .commit()
                    PreferenceHelper.getDefault().preferences.edit().putString("userId", userId)
                        .commit()
                    // These static flags are read by the other screens, so they reload user data
                    // after this login.
                    MeFragment.hasInit = MeFragment.INIT_STATUS_NEED_USER_INFO
                    CloudMarketFragment.needRefresh = true
                    AuthInterceptor.clearDirtyCache()
                    finish()
                }
                Status.ERROR -> {
                    showToast(it.message, -1)
                }
                else -> {}
            }
        }
        vm.uiLiveData.observe(this) {
            when (it) {
                SHOW_POLICY_DIALOG -> {
                    showPolicyDialog()
                }
                // The login button stays disabled while the bar is visible, until SLIDE_SUCCESS or
                // a true from loginButtonLiveData re-enables it.
                SHOW_SLIDE_VERIFY -> {
                    mLoading?.dismiss()
                    binding.slideVerify.visibility = View.VISIBLE
                    binding.btnLogin.isEnabled = false
                    binding.btnLogin.background =
                        ContextCompat.getDrawable(this, R.drawable.shape_btn_unenabled_blue)

                }
                SHOW_LOADING -> {
                    if (mLoading == null) mLoading = LoadingDialog(this)
                    mLoading?.show()
                }
                SLIDE_FAIL -> {
                    // The reset puts the slider back at its start so the user can try again.
                    binding.slideVerify.reset()
                    showToast("验证失败", -1)
                }
                SLIDE_SUCCESS -> {
                    binding.slideVerify.reset()
                    binding.slideVerify.visibility = View.GONE
                    binding.btnLogin.isEnabled = true
                    binding.btnLogin.background =
                        ContextCompat.getDrawable(this, R.drawable.selector_btn_submit)
                }
            }
        }
        // The enabled state and the background always change together. This observer and the slide
        // codes write to the same button, so the latest emission decides its state.
        vm.loginButtonLiveData.observe(this) {
            binding.btnLogin.isEnabled = it
            binding.btnLogin.background = if (it) {
                ContextCompat.getDrawable(this, R.drawable.selector_btn_submit)
            } else {
                ContextCompat.getDrawable(this, R.drawable.shape_btn_unenabled_blue)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_login -> {
                vm.login()
            }
            R.id.iv_close -> {
                finish()
            }
            R.id.iv_pwd_eye -> {
                // The tag holds 1 while the password is hidden and 2 while it is shown, starting
                // at 1 from onCreate. Any other tag value, such as null, falls into the hide
                // branch.
                if (binding.ivPwdEye.tag == 1) {
                    binding.ivPwdEye.tag = 2
                    binding.ivPwdEye.setImageResource(R.drawable.b_portal_eye_open_black)
                    showPassword(binding.etPassword)
                } else {
                    binding.ivPwdEye.tag = 1
                    binding.ivPwdEye.setImageResource(R.drawable.b_portal_eye_close_black)
                    hidePassword(binding.etPassword)
                }
            }
            R.id.iv_agreement -> {
                // Flips the same flag the policy dialog sets. The image mirrors the new value.
                vm.agree = !vm.agree
                if (vm.agree) {
                    binding.ivAgreement.setImageResource(R.drawable.common_check_circle_sel)
                } else {
                    binding.ivAgreement.setImageResource(R.drawable.common_check_circle_default)
                }
            }
            R.id.tv_forget_password -> {
                startActivity(Intent(this, ForgetPwdActivity::class.java))
            }
            R.id.tv_register_account -> {
                startActivity(Intent(this, RegisterAccountActivity::class.java))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarColor(this, Color.WHITE)
        setLightStatusBar(this)
        binding.ivPwdEye.tag = 1
        // These starts produce spans at 6..16 and 17..27 of the agreement text.
        initAgreementSpan(binding.tvAgreement, 6, 17)
        // Every edit sends the trimmed text to the view model, which then decides the button state
        // through loginButtonLiveData.
        binding.etName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                vm.updateName(s.toString().trim())
            }

        })
        binding.etPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                vm.updatePassword(s.toString().trim())
            }

        })
        // Reaching the end hands verification to the view model. Releasing the slider early only
        // shows a toast.
        binding.slideVerify.slipListener = (object : SlideVerifyBar.SideSlipListener {
            override fun slipToTail() {
                vm.slideVerify()
            }

            override fun slipFail() {
                showToast("未滑动到底部", -1)
            }
        })
        // All six views share onClick, which dispatches by view id.
        binding.ivClose.setOnClickListener(this)
        binding.btnLogin.setOnClickListener(this)
        binding.ivAgreement.setOnClickListener(this)
        binding.ivPwdEye.setOnClickListener(this)
        binding.tvForgetPassword.setOnClickListener(this)
        binding.tvRegisterAccount.setOnClickListener(this)
    }

    override fun binding(): ActivityLoginBinding {
        return ActivityLoginBinding.inflate(layoutInflater)
    }

    override fun viewModel(): Class<LoginViewModel> {
        return LoginViewModel::class.java
    }


}

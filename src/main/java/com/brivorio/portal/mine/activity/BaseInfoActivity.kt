/*
 * Shows and edits the user's basic information. onCreate hands the user info from the launching
 * intent to the view model. observe() renders the certification label from userInfoLiveData, shows
 * a loading dialog on every uiLiveData emission and handles the logout result. Taps go through
 * onClick to lazily built dialogs or to child screens. The contact screen is started with request
 * code 111, and its returned info is fed back to the view model. Leaving by back returns the
 * current user info to the caller with RESULT_OK, while a finished logout clears stored
 * credentials and closes without a result.
 */
package com.brivorio.portal.mine.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.util3.AppHolder
import app.util3.PreferenceHelper
import com.hi.yun.base.BaseActivity
import com.hi.yun.base.CommonDialog
import com.brivorio.base.net.AuthInterceptor
import com.brivorio.base.net.Status.ERROR
import com.brivorio.base.net.Status.RELOGIN
import com.brivorio.base.net.Status.SUCCESS
import com.brivorio.base.widget.LoadingDialog
import com.brivorio.portal.R
import com.brivorio.portal.databinding.ActivityBaseInfoBinding
import com.brivorio.portal.databinding.DialogCertificationTipBinding
import com.brivorio.portal.databinding.DialogLogoutBinding
import com.brivorio.portal.fragment.CloudMarketFragment
import com.brivorio.portal.fragment.MeFragment
import com.brivorio.portal.mine.viewmodel.BaseInfoViewModel

/**
 * Desc: 基础信息
 */
class BaseInfoActivity : BaseActivity<ActivityBaseInfoBinding, BaseInfoViewModel>(),
    View.OnClickListener {

    /**
     * Built on first use and then reused, so its tip button listener is attached only once.
     */
    var certificationTipDialog: CommonDialog<DialogCertificationTipBinding>? = null

    /**
     * Created on the first uiLiveData emission and dismissed only when a logout result arrives.
     */
    private var mLoading: LoadingDialog? = null

    /**
     * Non-cancelable, so it can be closed only by its two buttons. It is built once and reused.
     */
    var logoutDialog: CommonDialog<DialogLogoutBinding>? = null

    /**
     * All six views share this activity as their listener, and onClick dispatches on view id. A
     * view added here needs a matching branch there.
     */
    private fun initListener() {
        binding.tvRealNameCertification.setOnClickListener(this)
        binding.tvCertificationStatus.setOnClickListener(this)
        binding.titleLayout.ivBack.setOnClickListener(this)
        binding.tvContactInfo.setOnClickListener(this)
        binding.tvModifyPsw.setOnClickListener(this)
        binding.tvLogout.setOnClickListener(this)
    }

    private fun showCertificationTipDialog() {
        if (certificationTipDialog == null) {
            // The width is the screen width minus 100dp and the height is fixed at 200dp. Tapping
            // the tip text closes the dialog.
            certificationTipDialog = CommonDialog.Builder<DialogCertificationTipBinding>()
                .context(this)
                .size(AppHolder.screenWidth() - AppHolder.dpToPx(100f).toInt(), AppHolder.dpToPx(200f).toInt())
                .gravity(Gravity.CENTER)
                .viewBinding(DialogCertificationTipBinding::class.java)
                .hasShadowBg(false)
                .listener(object : CommonDialog.DialogListener<DialogCertificationTipBinding> {

                    override fun create(binding: DialogCertificationTipBinding) {
                        binding.tvTip.setOnClickListener {
                            certificationTipDialog?.dismiss()
                        }
                    }

                    override fun observe(binding: DialogCertificationTipBinding) {

                    }
                })
                .build()
        }
        certificationTipDialog?.show()
    }

    private fun showLogoutDialog() {
        if (logoutDialog == null) {
            logoutDialog = CommonDialog.Builder<DialogLogoutBinding>()
                .context(this)
                .size(AppHolder.screenWidth() - AppHolder.dpToPx(100f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
                .gravity(Gravity.CENTER)
                .viewBinding(DialogLogoutBinding::class.java)
                .cancelable(false)
                .listener(object : CommonDialog.DialogListener<DialogLogoutBinding> {

                    override fun create(binding: DialogLogoutBinding) {
                        binding.btnCancel.setOnClickListener {
                            logoutDialog?.dismiss()
                        }

                        binding.btnConfirm.setOnClickListener {
                            // The request is started before the dialog closes, and its outcome
                            // arrives later through logoutLiveData.
                            vm.logout()
                            logoutDialog?.dismiss()
                        }
                    }

                    override fun observe(binding: DialogLogoutBinding) {

                    }
                })
                .build()
        }
        logoutDialog?.show()
    }

    override fun observe() {
        // The emitted value is ignored. Any emission shows the loading dialog, and the dialog is
        // created once and reused.
        vm.uiLiveData.observe(this) {
            if (mLoading == null) {
                mLoading = LoadingDialog(this)
            }
            mLoading?.show()
        }

        vm.userInfoLiveData.observe(this) {
            // The status is force-unwrapped, so a null status throws here.
            when (it.status!!) {
                SUCCESS -> {
                    val data = it.data
                    val certificationType = data?.certificationType
                    // Only exactly 0 counts as uncertified. If data or certificationType is null,
                    // the comparison is false, so the label reads certified in blue.
                    if (certificationType == 0) {
                        binding.tvCertificationStatus.text = "未认证"
                        binding.tvCertificationStatus.setTextColor(Color.RED)
                    } else {
                        binding.tvCertificationStatus.text = "已认证"
                        binding.tvCertificationStatus.setTextColor(
                            ContextCompat.getColor(
                                this,
                                R.color.blue_AF0265FF
                            )
                        )
                    }
                }

                ERROR -> {
                    AppHolder.showToast(it.message, -1)
                }

                else -> {

                }
            }
        }

        vm.logoutLiveData.observe(this) {
            // Runs before the status check, so the loading dialog closes on error as well as on
            // success.
            mLoading?.dismiss()
            when (it.status) {
                ERROR -> {
                    AppHolder.showToast(it.message, -1)
                }

                // RELOGIN is handled the same as success, so the local session is torn down in
                // both cases.
                SUCCESS, RELOGIN -> {
                    // These are static fields on the fragment classes, so the values outlive this
                    // activity.
                    MeFragment.hasInit = MeFragment.INIT_STATUS_LOGOUT
                    CloudMarketFragment.needRefresh = true
                    AuthInterceptor.clearDirtyCache()
                    // Each of the four keys (userId, Auth, RefreshToken, Authorization) is removed
                    // with its own commit(), which writes synchronously on the calling thread.
                    PreferenceHelper.getDefault().preferences
                        .edit()
                        .remove("userId")
                        .commit()
                    PreferenceHelper.getDefault().preferences
                        .edit()
                        .remove("Auth")
                        .commit()
                    PreferenceHelper.getDefault().preferences
                        .edit()
                        .remove("RefreshToken")
                        .commit()
                    PreferenceHelper.getDefault().preferences
                        .edit()
                        .remove("Authorization")
                        .commit()

                    // No setResult is called here, so the caller gets RESULT_CANCELED with no user
                    // info, unlike a back exit.
                    finish()
                }

                else -> {

                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 111 matches the code used to launch the contact info screen. Any other result, or a
        // cancel, is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 111) {
            vm.updateUserInfo(data?.getParcelableExtra("key_portal_update_user_info"))
        }
    }

    override fun onBackPressed() {
        val intent = Intent().apply {
            // If no user info has been loaded, the extra is put as null.
            putExtra("key_portal_update_user_info", vm.userInfoLiveData.value?.data)
        }
        // The result is always RESULT_OK, including when the title bar's back arrow routes here.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_real_name_certification, R.id.tv_certification_status -> {
                // Returns silently while no user info has been loaded.
                val userInfo = vm.userInfoLiveData.value?.data ?: return
                // This branch checks the vipIdentity text, whereas the status label is driven by
                // certificationType.
                if (userInfo.vipIdentity == "未认证") {
                    showCertificationTipDialog()
                } else {
                    AppHolder.showToast("已完成实名认证", -1)
                }
            }

            R.id.tv_contact_info -> {
                val intent = Intent(this, BusinessContactActivity::class.java).apply {
                    putExtra("key_portal_user_info", vm.userInfoLiveData.value?.data)
                }
                // The request code 111 links this screen to onActivityResult, which passes the
                // returned info to vm.updateUserInfo.
                startActivityForResult(intent, 111)
            }

            R.id.iv_back -> {
                onBackPressed()
            }

            R.id.tv_modify_psw -> {
                val intent = Intent(this, ModifyPwdActivity::class.java).apply {
                    putExtra("key_portal_user_info", vm.userInfoLiveData.value?.data)
                }
                // Started without a result, so changes made on that screen do not come back here.
                startActivity(intent)
            }

            R.id.tv_logout -> {
                showLogoutDialog()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppHolder.setStatusBarColor(this, Color.WHITE)
        AppHolder.setLightStatusBar(this)

        initListener()
        // The extra may be missing. The value, possibly null, goes straight to the view model.
        vm.updateBaseInfo(intent.getParcelableExtra("key_portal_user_info"))
    }

    override fun binding(): ActivityBaseInfoBinding {
        // The layout is inflated with no parent view.
        return ActivityBaseInfoBinding.inflate(layoutInflater)
    }

    override fun viewModel(): Class<BaseInfoViewModel> {
        return BaseInfoViewModel::class.java
    }
}

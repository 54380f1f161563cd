/*
 * Shows the settings screen with three actions: go back, clear the app cache directory, and close
 * the account after a confirming dialog. Confirming calls vm.closeAccount(). vm.uiLiveData shows a
 * loading dialog and closeAccountLiveData reports the result. On success the stored login keys are
 * removed and static flags on MeFragment and CloudMarketFragment are set so those screens reload.
 * A RELOGIN status sends the user back to PortalActivity instead.
 */
package com.brivorio.portal.mine.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Toast
import app.util3.AppHolder
import app.util3.PreferenceHelper
import com.hi.yun.base.BaseActivity
import com.hi.yun.base.CommonDialog
import com.brivorio.base.net.AuthInterceptor
import com.brivorio.base.net.Status
import com.brivorio.base.widget.LoadingDialog
import com.brivorio.portal.PortalActivity
import com.brivorio.portal.R
import com.brivorio.portal.databinding.ActivitySettingsBinding
import com.brivorio.portal.databinding.DialogLogoutBinding
import com.brivorio.portal.fragment.CloudMarketFragment
import com.brivorio.portal.fragment.MeFragment
import com.brivorio.portal.mine.viewmodel.SettingsViewModel
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class SettingsActivity : BaseActivity<ActivitySettingsBinding, SettingsViewModel>(), View.OnClickListener {
	/**
	 * Created on the first uiLiveData emission and reused after that.
	 */
	private var mLoading: LoadingDialog? = null

	override fun observe() {
		vm.uiLiveData.observe(this) {
			if (mLoading == null) {
				mLoading = LoadingDialog(this)
			}
			mLoading?.show()
		}
		// The loading dialog is dismissed before any branch runs, so it closes whether the call
		// succeeded or failed.
		vm.closeAccountLiveData.observe(this) { response ->
			mLoading?.dismiss()
			when(response.status) {
				Status.SUCCESS -> {
					MeFragment.hasInit = MeFragment.INIT_STATUS_CLOSE_ACCOUNT
					CloudMarketFragment.needRefresh = true
					// Each key removal is its own synchronous commit, so every removal is written
					// before finish() returns to the previous screen.
					AuthInterceptor.clearDirtyCache()
					PreferenceHelper.getDefault().preferences.edit().remove("userId").commit()

					PreferenceHelper.getDefault().preferences.edit().remove("Auth").commit()

					PreferenceHelper.getDefault().preferences.edit().remove("RefreshToken").commit()
					PreferenceHelper.getDefault().preferences.edit().remove("Authorization").commit()
					finish()
				}

				Status.ERROR -> {
					AppHolder.showToast("注销账号失败", -1)
				}

				// Marks the session as logged out, clears the task above PortalActivity and closes
				// this screen. No stored keys are removed on this path.
				Status.RELOGIN -> {
					relogin()
				}

				else -> {}
			}
		}
	}

	private fun relogin() {
		AppHolder.showToast("登录失效，请重新登录", Toast.LENGTH_LONG)
		MeFragment.hasInit = MeFragment.INIT_STATUS_LOGOUT
		CloudMarketFragment.needRefresh = true
		startActivity(
			Intent(this, PortalActivity::class.java).setFlags(
				Intent.FLAG_ACTIVITY_SINGLE_TOP
						or Intent.FLAG_ACTIVITY_CLEAR_TOP))
		finish()
	}

	var closeAccountDialog: CommonDialog<DialogLogoutBinding>? = null

	/**
	 * The dialog is built once and cached, so later taps only show it again. It is not cancelable,
	 * so only its two buttons close it. Its width is the screen width minus 100 dp.
	 */
	private fun showCloseAccountDialog() {
		if (closeAccountDialog == null) {
			closeAccountDialog = CommonDialog.Builder<DialogLogoutBinding>()
				.context(this)
				.size(AppHolder.screenWidth() - AppHolder.dpToPx(100f).toInt(), WRAP_CONTENT)
				.gravity(Gravity.CENTER)
				.cancelable(false)
				.listener(object : CommonDialog.DialogListener<DialogLogoutBinding> {
					override fun create(binding: DialogLogoutBinding) {
						SpannableString("确定要注销当前账号\n\n请注意，本账户注销后您将无法再以此账号登录和使用示例平台的相关产品与服务，注销账号是不可恢复的操作，您将无法再访问和找回您添加或绑定在该账号上的任何内容、信息（但法律法规另有规定或监管部门另有要求的除外）") .run {
							// The first nine characters, the question, stay at full size. The
							// warning from index 9 to the end is drawn at half size.
							setSpan(RelativeSizeSpan(0.5f), 9, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
							binding.tvTip.text = this
						}
						binding.btnCancel.setOnClickListener {
							closeAccountDialog?.dismiss()
						}
						binding.btnConfirm.setOnClickListener {
							// The request starts before the dialog closes. Its result arrives
							// later through closeAccountLiveData.
							vm.closeAccount()
							closeAccountDialog?.dismiss()
						}
					}

					override fun viewBinding(layoutInflater: LayoutInflater): DialogLogoutBinding {
						return DialogLogoutBinding.inflate(layoutInflater)
					}

					override fun observe(binding: DialogLogoutBinding) {
					}

				}).build()
		}
		closeAccountDialog?.show()
	}

	override fun onClick(v: View?) {
		when(v?.id) {
			R.id.tv_close_account -> {
				showCloseAccountDialog()
			}

			R.id.iv_back -> {
				finish()
			}

			R.id.tv_clear_cache, R.id.tv_clear_cache_label -> {
				AppHolder.clearDir(AppHolder.context .cacheDir)
				// The label is reset to a fixed text instead of measuring the directory again.
				binding.tvClearCache.text = "0.0 MB"
				AppHolder.showToast("已清空", -1)
			}
		}
	}

	/**
	 * The cache size label is bytes / 1024 / 1024 with two decimals. For example, 1,536,000 bytes
	 * gives 1.4648, formatted "1.46" and shown as "1.46 MB". Under 1 MB, "#.00" drops the leading
	 * zero ("0.46" becomes ".46"), and toFloat restores it.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		AppHolder.setStatusBarColor(this,Color.WHITE)
		AppHolder.setLightStatusBar(this)
		binding.titleLayout.ivBack.setOnClickListener(this)
		binding.titleLayout.tvTitle.setText("设置")
		binding.tvCloseAccount.setOnClickListener(this)

		binding.tvClearCacheLabel.setOnClickListener(this)
		binding.tvClearCache.setOnClickListener(this)
		// Close account is offered only when MeFragment has loaded user info. Any other state
		// hides it.
		if (MeFragment.hasInit != MeFragment.INIT_STATUS_HAS_GET_USER_INFO) {
			binding.tvCloseAccount.visibility = View.GONE
		}
		// Dot decimal separator so the formatted size can be parsed back in any locale
		binding.tvClearCache.text = (DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US)).format((AppHolder.dirSize(AppHolder.context.cacheDir) / 1024f / 1024f))).toFloat().toString() + " MB"
	}

	override fun binding(): ActivitySettingsBinding {
		return ActivitySettingsBinding.inflate(layoutInflater)
	}

	override fun viewModel(): Class<SettingsViewModel> {
		return SettingsViewModel::class.java
	}

}

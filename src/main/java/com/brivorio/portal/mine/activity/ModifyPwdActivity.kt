/*
 * Runs a password change as a back stack of fragments in R.id.container: the account and
 * verification-code step, then the reset-password form, then the success screen. Fragments report
 * progress through vm.changeFragmentLiveData, whose type picks the next fragment to push. The
 * stack depth tells onBackPressed how far the flow got, so every step must be added with
 * addToBackStack.
 */
package com.brivorio.portal.mine.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import app.util3.AppHolder
import app.util3.PreferenceHelper
import com.hi.yun.base.BaseActivity
import com.brivorio.portal.PortalActivity
import com.brivorio.portal.R
import com.brivorio.portal.databinding.ActivityModifyPwdBinding
import com.brivorio.portal.fragment.CloudMarketFragment
import com.brivorio.portal.fragment.MeFragment
import com.brivorio.portal.login.fragment.SuccessToLoginFragment
import com.brivorio.portal.mine.fragment.AccountAndVCodeFragment
import com.brivorio.portal.mine.fragment.ResetPwdFragment
import com.brivorio.portal.mine.viewmodel.ModifyPwdViewModel

class ModifyPwdActivity : BaseActivity<ActivityModifyPwdBinding, ModifyPwdViewModel>() {

	override fun observe() {
		// The info payload is cast to String and passed on as ResetPwdFragment's third argument; a
		// payload of any other type throws here.
		vm.changeFragmentLiveData.observe(this) {
			when (it.type) {
				FRAGMENT_RESET_PASSWORD -> {
					supportFragmentManager.beginTransaction()
						.replace(R.id.container, ResetPwdFragment.newInstance(
							vm.userInfo?.userName ?: "",
							"", it.info as String, from = ResetPwdFragment.FROM_MODIFY_PASSWORD)
						)
						.addToBackStack("ResetPwdFragment")
						.commit()
				}

				FRAGMENT_RESET_SUCCESS -> {
					supportFragmentManager.beginTransaction()
						.replace(R.id.container, SuccessToLoginFragment.newInstance(1))
						.addToBackStack("SuccessToLoginFragment")
						.commit()
				}
			}
		}
	}

	/**
	 * Depth 3 means the success screen is showing. The stored login keys are dropped,
	 * PortalActivity is brought to front, and the else branch then finishes this activity. Depth 2
	 * pops back to the first step, and depth 1 finishes.
	 */
	override fun onBackPressed() {
		if (supportFragmentManager.backStackEntryCount == 3) {
			PreferenceHelper.getDefault().preferences.edit().remove("userId").commit()
			PreferenceHelper.getDefault().preferences.edit().remove("RefreshToken").commit()
			PreferenceHelper.getDefault().preferences.edit().remove("Auth").commit()
			PreferenceHelper.getDefault().preferences.edit().remove("Authorization").commit()
			MeFragment.hasInit = MeFragment.INIT_STATUS_RESET_PASSWORD
			CloudMarketFragment.needRefresh = true
			startActivity(
				Intent(this, PortalActivity::class.java).setFlags(
					Intent.FLAG_ACTIVITY_SINGLE_TOP
							or Intent.FLAG_ACTIVITY_CLEAR_TOP))
		}
		if (supportFragmentManager.backStackEntryCount == 2) {
			supportFragmentManager.popBackStack()
		} else {
			this.finish()
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		AppHolder.setStatusBarColor(this, Color.WHITE)
		AppHolder.setLightStatusBar(this)
		// The user info is read before the first fragment is built, because its phone is passed
		// in; a missing extra falls back to an empty string.
		vm.userInfo = intent.getParcelableExtra("key_portal_user_info")
		// Skipped on recreation, because the restored back stack already holds the fragments.
		if (savedInstanceState == null) supportFragmentManager.beginTransaction()
			.add(R.id.container, AccountAndVCodeFragment.newInstance(vm.userInfo?.phone ?: ""))
			.addToBackStack("AccountAndVCodeFragment")
			.commit()
	}

	override fun binding(): ActivityModifyPwdBinding {
		return ActivityModifyPwdBinding.inflate(layoutInflater)
	}

	override fun viewModel(): Class<ModifyPwdViewModel> {
		return ModifyPwdViewModel::class.java
	}

	companion object {
		const val FRAGMENT_RESET_PASSWORD = 1
		const val FRAGMENT_RESET_SUCCESS = 2
	}

}

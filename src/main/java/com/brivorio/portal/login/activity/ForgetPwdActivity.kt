/*
 * Runs the forgot-password flow as a stack of fragments in R.id.container, starting with the
 * InputAccountFragment added in onCreate. ForgetPwdViewModel posts requests on
 * changeFragmentLiveData, and observe swaps in the verify-phone, reset-password or success
 * fragment according to each request's type. The first two receive data from the CheckResult
 * carried in info. Every step goes on the back stack, and onBackPressed uses the stack depth to
 * choose between going back one step and closing the activity.
 */
package com.brivorio.portal.login.activity

import android.graphics.Color
import android.os.Bundle
import com.hi.yun.base.BaseActivity
import com.brivorio.portal.R
import com.brivorio.portal.bean.CheckResult
import com.brivorio.portal.databinding.ActivityForgetPwdBinding
import com.brivorio.portal.login.fragment.InputAccountFragment
import com.brivorio.portal.login.fragment.SuccessToLoginFragment
import com.brivorio.portal.login.fragment.VerifyPhoneFragment
import com.brivorio.portal.login.viewmodel.ForgetPwdViewModel
import com.brivorio.portal.mine.fragment.ResetPwdFragment
import app.util3.AppHolder.setLightStatusBar
import app.util3.AppHolder.setStatusBarColor

/**
 * 忘记密码
 */
class ForgetPwdActivity : BaseActivity<ActivityForgetPwdBinding, ForgetPwdViewModel>() {
    /**
     * Values compared against the type field of each changeFragmentLiveData emission.
     */
    companion object {
        const val FRAGMENT_VERIFY_PHONE = 0 //校验手机号码
        const val FRAGMENT_RESET_PASSWORD = 1 //忘记密码（重置密码）
        const val FRAGMENT_RESET_SUCCESS = 2//重置成功跳转登录页
    }

    override fun observe() {
        vm.changeFragmentLiveData.observe(this) {
            // For the first two types, info must hold a CheckResult, because the as cast throws
            // ClassCastException otherwise. A type outside these three constants is ignored.
            when (it.type) {
                FRAGMENT_VERIFY_PHONE -> {
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.container, VerifyPhoneFragment.newInstance(it.info as CheckResult))
                        .addToBackStack("VerifyPhoneFragment")
                        .commit()

                }
                FRAGMENT_RESET_PASSWORD -> {
                    val info = it.info as CheckResult
                    supportFragmentManager.beginTransaction()
                        .replace(
                            R.id.container,
                            ResetPwdFragment.newInstance(
                                info.userName,
                                info.userId,
                                info.interfaceCode,
                                ResetPwdFragment.FROM_FORGET_PASSWORD
                            )
                        )
                        .addToBackStack("ResetPwdFragment")
                        .commit()

                }
                FRAGMENT_RESET_SUCCESS -> {
                    //密码重置成功，跳转到登录成功提示页面
                    supportFragmentManager.beginTransaction().replace(
                        R.id.container,
                        SuccessToLoginFragment.newInstance(0)
                    ).addToBackStack("SuccessToLoginFragment").commit()
                }
            }
        }
    }

    override fun onBackPressed() {
        val backStackEntryCount = supportFragmentManager.backStackEntryCount
        // The count includes the initial InputAccountFragment entry. With input plus verify phone
        // (2 entries), back pops to the input page. With 1 entry, or 4 once the success page is on
        // top, the activity finishes instead of leaving an empty container or stepping back into
        // the reset pages.
        if (backStackEntryCount in 2..3) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarColor(this, Color.WHITE)
        setLightStatusBar(this)
        // Runs only on first creation. After recreation the FragmentManager restores its own
        // stack, so adding here again would stack a second InputAccountFragment.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(R.id.container, InputAccountFragment.newInstance()).addToBackStack("InputAccountFragment").commit()
    }

    override fun binding(): ActivityForgetPwdBinding {
        return ActivityForgetPwdBinding.inflate(layoutInflater)
    }

    override fun viewModel(): Class<ForgetPwdViewModel> {
        return ForgetPwdViewModel::class.java
    }
}

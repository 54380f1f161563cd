/*
 * Hosts the account registration page, a single RegisterAccountFragment added in onCreate. When
 * the view model posts on changeFragmentLiveData, that page is replaced by the success page.
 */
package com.brivorio.portal.login.activity

import android.graphics.Color
import android.os.Bundle
import com.hi.yun.base.BaseActivity
import com.brivorio.portal.R
import com.brivorio.portal.databinding.ActivityRegisterAccountBinding
import com.brivorio.portal.login.fragment.RegisterAccountFragment
import com.brivorio.portal.login.fragment.SuccessToLoginFragment
import com.brivorio.portal.login.viewmodel.RegisterAccountViewModel
import app.util3.AppHolder.setLightStatusBar
import app.util3.AppHolder.setStatusBarColor

/**
 * 注册账号
 */
class RegisterAccountActivity : BaseActivity<ActivityRegisterAccountBinding, RegisterAccountViewModel>() {

    override fun observe() {
        // Any emission triggers the swap, and its value is ignored. Nothing goes on the back
        // stack, so back from either page closes the activity.
        vm.changeFragmentLiveData.observe(this) {
            //注册成功，跳转到登录成功提示页面
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, SuccessToLoginFragment.newInstance(2))
                .commit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarColor(this, Color.WHITE)
        setLightStatusBar(this)
        // Skipped after recreation because the FragmentManager restores the fragment itself.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(R.id.container, RegisterAccountFragment.newInstance()).commit()
    }

    override fun binding(): ActivityRegisterAccountBinding {
        return ActivityRegisterAccountBinding.inflate(layoutInflater)
    }

    override fun viewModel(): Class<RegisterAccountViewModel> {
        return RegisterAccountViewModel::class.java
    }
}

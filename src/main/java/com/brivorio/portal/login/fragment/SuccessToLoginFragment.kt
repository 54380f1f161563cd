/*
 * Result page whose headline comes from the type argument set by newInstance; its button returns
 * through the activity's back handling.
 */
package com.brivorio.portal.login.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hi.yun.base.BaseFragment
import com.brivorio.portal.databinding.FragmentSuccessToLoginBinding
import com.brivorio.portal.login.viewmodel.SuccessToLoginViewModel

/**
 * 成功提示页：0 重置密码，1 修改密码，2 注册账号；按钮返回登录
 */
class SuccessToLoginFragment : BaseFragment<FragmentSuccessToLoginBinding, SuccessToLoginViewModel>() {

    companion object {
        @JvmStatic
        fun newInstance(type: Int) = SuccessToLoginFragment().apply {
            arguments = Bundle().apply { putInt("type", type) }
        }
    }

    override fun binding(inflater: LayoutInflater): FragmentSuccessToLoginBinding {
        return FragmentSuccessToLoginBinding.inflate(inflater)
    }

    override fun viewModel(): Class<SuccessToLoginViewModel> {
        return SuccessToLoginViewModel::class.java
    }

    override fun observe() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // getInt yields 0 for a missing key, so a Bundle without type shows the reset text. Only
        // null arguments, or a value other than 0 or 1 such as 2 or 7, reaches the else branch.
        binding.tvSuccess.text = when (arguments?.getInt("type")) {
            0 -> "密码重置成功"
            1 -> "密码修改成功"
            else -> "注册成功"
        }
        binding.tvSuccessTip.text = "请重新登录"
        //返回登录，由各页面的返回处理决定去向
        binding.btnToLogin.setOnClickListener { requireActivity().onBackPressed() }
        return view
    }
}

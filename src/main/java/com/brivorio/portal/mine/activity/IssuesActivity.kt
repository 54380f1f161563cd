/*
 * Shows a feedback form whose submission is guarded by a verification-code image. onCreate styles
 * the status bar, wires the back button, code image and submit button to onClick, then requests a
 * first code. onClick forwards taps to the view model, which reports results through two LiveData
 * streams that observe turns into an image, toasts or closing the screen. Statuses other than
 * SUCCESS and ERROR change nothing.
 */
package com.brivorio.portal.mine.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import app.util3.AppHolder
import com.bumptech.glide.Glide
import com.hi.yun.base.BaseActivity
import com.brivorio.base.net.Status.ERROR
import com.brivorio.base.net.Status.SUCCESS
import com.brivorio.portal.R
import com.brivorio.portal.databinding.ActivityIssuesBinding
import com.brivorio.portal.mine.viewmodel.IssuesViewModel

/**
 * Desc: 问题反馈
 */
class IssuesActivity : BaseActivity<ActivityIssuesBinding, IssuesViewModel>(), View.OnClickListener {

    override fun observe() {
        vm.vCodeLiveData.observe(this) {
            when (it.status) {
                SUCCESS -> {
                    val data = it.data
                    // The code data is handed to Glide as is; if it fails to load, the refresh
                    // drawable shows instead, and since the image stays clickable a tap fetches a
                    // new code.
                    Glide.with(this)
                        .load(data)
                        .error(R.drawable.b_portal_refresh)
                        .into(binding.ivVerifyCode)
                }

                ERROR -> {
                    // The refresh icon replaces any earlier code image, so an old code is not left
                    // on screen after a failed fetch.
                    binding.ivVerifyCode.setImageResource(R.drawable.b_portal_refresh)
                    AppHolder.showToast(it.message, -1)
                }

                else -> {

                }
            }
        }

        vm.submitLiveData.observe(this) {
            when (it.status) {
                SUCCESS -> {
                    val data = it.data
                    // A null success payload falls back to the built-in thanks text; the screen
                    // closes only on success, so after an error the form keeps its input.
                    AppHolder.showToast(data ?: "反馈成功，我们会尽快联系您", -1)
                    finish()
                }

                ERROR -> {
                    AppHolder.showToast(it.message, -1)
                }

                else -> {

                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_verify_code -> {
                vm.getVCode()
            }

            R.id.btn_submit -> {
                // Field texts are passed untrimmed and unchecked here, in the order name, phone,
                // company, issue, code.
                vm.submit(
                    binding.etName.text.toString(),
                    binding.etPhone.text.toString(),
                    binding.etCompany.text.toString(),
                    binding.etIssue.text.toString(),
                    binding.etVerifyCode.text.toString()
                )
            }

            R.id.iv_back -> {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppHolder.setStatusBarColor(this, Color.WHITE)
        AppHolder.setLightStatusBar(this)

        binding.titleLayout.tvTitle.text = "问题反馈"
        binding.titleLayout.ivBack.setOnClickListener(this)


        binding.ivVerifyCode.setOnClickListener(this)
        binding.btnSubmit.setOnClickListener(this)

        // Requested after the listeners are set so the form opens with a code already loading.
        vm.getVCode()
    }

    override fun binding(): ActivityIssuesBinding {
        return ActivityIssuesBinding.inflate(layoutInflater)
    }

    override fun viewModel(): Class<IssuesViewModel> {
        return IssuesViewModel::class.java
    }
}

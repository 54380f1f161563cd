/*
 * Privacy prompt that can't be cancelled: agreeing stores the current app version code under the
 * privacy key in the core preference store. Declining closes the dialog and finishes the activity
 * that owns it.
 */
package com.brivorio.portal.widget

import android.app.Activity
import android.os.Bundle
import app.util3.AppHolder
import app.util3.PreferenceHelper
import com.brivorio.base.constant.Constants
import com.brivorio.portal.R
import com.brivorio.portal.databinding.DialogPrivacyTipLayoutBinding

/**
 * 隐私政策提示：同意后本版本不再提示，不同意则退出
 */
class PrivacyDialog(private val activity: Activity) : android.app.Dialog(activity, R.style.CommonDialog) {

    private val binding = DialogPrivacyTipLayoutBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Back presses and outside touches can't close it, so one of the two buttons has to end
        // it.
        setCancelable(false)
        binding.btnAgree.setOnClickListener {
            PreferenceHelper.getInstance(Constants.CORE_SP_CACHE_KEY)
                .putInt(Constants.CORE_SP_KEY_VERSION_CODE_FOR_PRIVACY, AppHolder.versionCode())
            dismiss()
        }
        binding.btnNotAgree.setOnClickListener {
            dismiss()
            activity.finish()
        }
    }
}

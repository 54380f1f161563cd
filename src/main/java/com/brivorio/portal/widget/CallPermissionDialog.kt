/*
 * Rationale dialog for the call permission: showRationale just shows it. Confirming closes it and
 * then calls requestPermissions, and cancelling only closes it.
 */
package com.brivorio.portal.widget

import android.app.Activity
import android.os.Bundle
import com.hi.yun.utils.permission.RationaleDialog
import com.brivorio.portal.R
import com.brivorio.portal.databinding.DialogRationaleCallPermissionBinding

/**
 * 拨打电话权限申请说明
 */
class CallPermissionDialog(activity: Activity) : RationaleDialog(activity, R.style.CommonDialog) {

    /**
     * Inflated at construction with the dialog's own layoutInflater, then set as content in
     * onCreate.
     */
    private val binding = DialogRationaleCallPermissionBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.btnConfirm.setOnClickListener {
            dismiss()
            requestPermissions()
        }
        binding.btnCancel.setOnClickListener { dismiss() }
    }

    override fun showRationale() {
        show()
    }
}

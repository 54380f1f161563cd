/*
 * Non-cancellable loading dialog in the CommonDialog style whose tip text can be set before or
 * after showing.
 */
package com.brivorio.base.widget

import android.content.Context
import android.os.Bundle
import com.brivorio.base.R
import com.brivorio.base.databinding.LoadingDialogLayoutBinding

/**
 * 加载中弹窗
 */
class LoadingDialog(context: Context) : android.app.Dialog(context, R.style.CommonDialog) {

    /**
     * Inflated in the constructor, so setTipText works before onCreate runs on the first show.
     */
    private val binding = LoadingDialogLayoutBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setCancelable(false)
    }

    fun setTipText(tip: String) {
        binding.tvTip.text = tip
    }
}

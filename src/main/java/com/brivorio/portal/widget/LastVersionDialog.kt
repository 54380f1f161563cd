/*
 * Plain dialog whose only content is a centred white TextView with 24dp padding on every side;
 * tapping the text closes the dialog.
 */
package com.brivorio.portal.widget

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import app.util3.AppHolder
import com.brivorio.portal.R

/**
 * 版本提示，点击关闭
 */
class LastVersionDialog(context: Context) : android.app.Dialog(context, R.style.CommonDialog) {

    private val tipView = TextView(context).apply {
        gravity = Gravity.CENTER
        val padding = AppHolder.dpToPx(24f).toInt()
        setPadding(padding, padding, padding, padding)
        setBackgroundColor(android.graphics.Color.WHITE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(tipView)
        tipView.setOnClickListener { dismiss() }
    }

    /**
     * Works before or after show, since tipView is created with the dialog rather than in
     * onCreate.
     */
    fun setTipText(tip: String) {
        tipView.text = tip
    }
}

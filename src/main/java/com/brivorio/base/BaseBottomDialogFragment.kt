/*
 * Applies a subclass-supplied dim amount, sheet height and peek height to the Material bottom
 * sheet each time the fragment starts. Subclasses override the three open getters, and onStart
 * reads them after super.onStart, once the dialog and its design_bottom_sheet container exist.
 */
package com.brivorio.base

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * 底部弹窗基类：子类给出背景透明度、折叠高度和弹窗高度
 */
open class BaseBottomDialogFragment : BottomSheetDialogFragment() {

    open fun getWindowAlpha(): Float {
        return 0.5f
    }

    open fun getPeekHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    open fun getDialogHeight(context: Context?): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun onStart() {
        super.onStart()
        // If the dialog is not a BottomSheetDialog, or the sheet container is missing, onStart
        // returns early and leaves the defaults in place.
        val dialog = dialog as? BottomSheetDialog ?: return
        dialog.window?.setDimAmount(getWindowAlpha())
        val bottomSheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) ?: return
        bottomSheet.layoutParams.height = getDialogHeight(context)
        BottomSheetBehavior.from(bottomSheet).peekHeight = getPeekHeight()
    }
}

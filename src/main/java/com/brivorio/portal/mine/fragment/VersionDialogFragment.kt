/*
 * Shows a fixed-size, non-cancelable update prompt whose description text and forced-update flag
 * travel through fragment arguments written by newInstance and read back in onCreate. onCreateView
 * sizes and centers the window, then routes clicks on the update, not-update and (unless forced)
 * close views to onClick. Each click reports to the listener given to setVersionClickListener,
 * then dismisses the dialog.
 */
package com.brivorio.portal.mine.fragment

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.brivorio.portal.R
import app.util3.AppHolder

/**
 * DialogFragment for checking versions.
 */
class VersionDialogFragment : DialogFragment(), View.OnClickListener {

    /**
     * Holds what onCreate reads from arguments; becomes null if the DESCRIPTION key is absent.
     */
    private var mDescription: String? = ""
    private var mMustUpdate = false
    private var mListener: VersionClickListener? = null

    companion object {

        /**
         * Bundle keys shared by newInstance and onCreate, so both sides must use the same
         * constants.
         */
        const val MUST_UPDATE = "must_update"
        const val DESCRIPTION = "description"

        @JvmStatic
        fun newInstance(
            mustUpdate: Boolean,
            description: String
        ) = VersionDialogFragment().apply {
            arguments = Bundle().apply {
                putBoolean(MUST_UPDATE, mustUpdate)
                putString(DESCRIPTION, description)
            }
        }
    }

    /**
     * Every click reaches dismiss, so the dialog closes after any handled click even when no
     * listener is set.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_update -> {
                mListener?.onUpdateClick()
            }
            R.id.iv_close,
            R.id.tv_not_update,
            -> {
                // Close and not-update both pass the forced flag, leaving the listener to react
                // when the update was mandatory.
                mListener?.onCloseClick(mMustUpdate)
            }
        }
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments survive fragment recreation, so reading them here restores both fields after
        // configuration changes.
        arguments?.run {
            mMustUpdate = getBoolean(MUST_UPDATE)
            mDescription = getString(DESCRIPTION)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val window = dialog?.window
        // requestFeature must run before content is added, which is why window setup precedes
        // inflation.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        // Back presses and outside taps cannot close it, leaving the click handlers as the only
        // exits.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val layoutParams = window!!.attributes
        layoutParams.width = AppHolder.dpToPx(256.0f).toInt()
        layoutParams.height = AppHolder.dpToPx(306.0f).toInt()
        layoutParams.gravity = Gravity.CENTER
        window.attributes = layoutParams
        // A ColorDrawable with no color set is transparent, so only the layout's own background
        // shows.
        window.setBackgroundDrawable(ColorDrawable())
        return inflater.inflate(R.layout.fragment_version_dialog, container, false).also { view ->
            view.findViewById<TextView>(R.id.tv_update).setOnClickListener(this)
            view.findViewById<TextView>(R.id.tv_not_update).setOnClickListener(this)
            view.findViewById<TextView>(R.id.tv_description).text = mDescription
            val imageView = view.findViewById<ImageView>(R.id.iv_close)
            // When the update is forced, the close icon is hidden and gets no listener, while
            // tv_not_update stays clickable either way.
            if (mMustUpdate) {
                imageView.visibility = View.GONE
            } else {
                imageView.visibility = View.VISIBLE
                imageView.setOnClickListener(this)
            }
        }
    }

    /**
     * Set listener for dialog's clicking events.
     */
    fun setVersionClickListener(listener: VersionClickListener) {
        mListener = listener
    }

    interface VersionClickListener {
        fun onUpdateClick()
        fun onCloseClick(mustUpdate: Boolean)
    }
}

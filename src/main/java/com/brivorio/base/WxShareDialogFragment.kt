/*
 * Dialog offering share-to-friend, share-to-moments and cancel, created with newInstance and then
 * setWxShareDialogListener. The moments flag is carried in the fragment arguments and read in
 * onCreateView to wire or hide that button; each button click calls the listener, if one is set,
 * and then dismisses the dialog.
 */
package com.brivorio.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.util3.AppHolder

class WxShareDialogFragment : BaseBottomDialogFragment(), View.OnClickListener {

    companion object {

        private val TAG: String = WxShareDialogFragment::class.java.simpleName

        /**
         * Stores the flag in arguments rather than a field, so it stays with the fragment's
         * arguments when the system recreates the fragment.
         */
        fun newInstance(supportShareMoments: Boolean): WxShareDialogFragment {
            val fragment: WxShareDialogFragment = WxShareDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("supportShareMoments", supportShareMoments)
            fragment.arguments = bundle
            return fragment
        }

    }

    /**
     * Null until setWxShareDialogListener is called; while it is null, the share buttons only
     * dismiss the dialog.
     */
    private var mListener: WxShareDialogListener? = null

    override fun getWindowAlpha(): Float {
        return 0.4f
    }

    override fun getPeekHeight(): Int {
        return AppHolder.dpToPx(100f).toInt()
    }

    override fun getDialogHeight(context: Context?): Int {
        return AppHolder.dpToPx(100f).toInt()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.wxshare_friend_button -> {
                mListener?.shareFriend()
                dismiss()
            }
            R.id.wxshare_moments_button -> {
                mListener?.shareMoments()
                dismiss()
            }
            R.id.wxshare_cancel_tv -> {
                dismiss()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Defaults to true when the key is absent; if arguments itself is null the result is null,
        // which the == true check below treats as unsupported.
        val supportShareMoments = arguments?.getBoolean("supportShareMoments", true)

        val view: View = inflater.inflate(R.layout.fragment_wxshare_dialog, container, false)

        view.findViewById<View>(R.id.wxshare_friend_button).setOnClickListener(this)

        if (supportShareMoments == true) {
            view.findViewById<View>(R.id.wxshare_moments_button).setOnClickListener(this)
        } else {
            view.findViewById<View>(R.id.wxshare_moments_button).visibility = View.GONE
        }

        view.findViewById<View>(R.id.wxshare_cancel_tv).setOnClickListener(this)
        return view
    }

    /**
     * Returns this so the call can be chained between newInstance and show.
     */
    fun setWxShareDialogListener(listener: WxShareDialogListener?): WxShareDialogFragment {
        this.mListener = listener
        return this
    }

    interface WxShareDialogListener {
        fun shareFriend()
        fun shareMoments()
    }


}

/*
 * Bottom sheet that shows an order amount and a cut-off time and reports which of two payment
 * options was tapped. newInstance stores both strings in the fragment arguments, and onCreateView
 * copies them into the layout and routes five clickable views to onClick. onClick forwards alipay
 * or wxpay to the listener set through setPayDialogListener, then dismisses.
 */
package com.brivorio.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.util3.AppHolder
import com.brivorio.base.databinding.FragmentPayDialogBinding

/**
 * 支付方式选择：支付宝或微信
 */
class PayDialogFragment : BaseBottomDialogFragment(), View.OnClickListener {

    companion object {
        /**
         * The values go into arguments rather than fields so they are restored when the system
         * recreates the fragment. The listener is not stored there, so it has to be set again on a
         * recreated fragment.
         */
        fun newInstance(orderMoney: String, cutOffTime: String): PayDialogFragment {
            val fragment = PayDialogFragment()
            val bundle = Bundle()
            bundle.putString("orderMoney", orderMoney)
            bundle.putString("cutOffTime", cutOffTime)
            fragment.arguments = bundle
            return fragment
        }
    }

    interface PayDialogListener {
        fun alipay()

        fun wxpay()
    }

    private var mListener: PayDialogListener? = null

    /**
     * Both heights are 300 dp, so the sheet opens at full height. At density 3.0 that is 900 px,
     * and toInt drops any fraction.
     */
    override fun getDialogHeight(context: Context?): Int {
        return AppHolder.dpToPx(300f).toInt()
    }

    override fun getPeekHeight(): Int {
        return AppHolder.dpToPx(300f).toInt()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.alipay_rl, R.id.alipay_button -> mListener?.alipay()
            R.id.wxpay_rl, R.id.wxpay_button -> mListener?.wxpay()
        }
        // Runs for every click, so payCancelTv, which matches no branch, only closes the sheet;
        // with a null listener the payment views also only close it.
        dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentPayDialogBinding.inflate(inflater, container, false)
        binding.payDialogMoney.text = arguments?.getString("orderMoney")
        binding.payDialogCutoffTime.text = arguments?.getString("cutOffTime")
        binding.alipayRl.setOnClickListener(this)
        binding.alipayButton.setOnClickListener(this)
        binding.wxpayRl.setOnClickListener(this)
        binding.wxpayButton.setOnClickListener(this)
        binding.payCancelTv.setOnClickListener(this)
        return binding.root
    }

    fun setPayDialogListener(listener: PayDialogListener?): PayDialogFragment {
        this.mListener = listener
        return this
    }
}

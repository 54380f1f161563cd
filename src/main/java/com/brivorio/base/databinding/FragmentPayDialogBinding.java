/*
 * Binds the payment dialog layout to typed fields. inflate builds R.layout.fragment_pay_dialog and
 * passes the tree to bind. bind looks up the title, amount, cutoff-time and cancel texts, plus two
 * payment rows that each have an icon, an arrow and a button. It stores them alongside the root,
 * and dialog code then works through the public fields. Views are checked in a fixed order, so
 * when several are absent only the first one in that order is reported.
 */
package com.brivorio.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brivorio.base.R;

public final class FragmentPayDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView alipayArrow;

  @NonNull
  public final Button alipayButton;

  @NonNull
  public final ImageView alipayIv;

  @NonNull
  public final RelativeLayout alipayRl;

  @NonNull
  public final TextView payCancelTv;

  @NonNull
  public final TextView payDialogCutoffTime;

  @NonNull
  public final TextView payDialogMoney;

  @NonNull
  public final TextView payDialogTitle;

  /**
   * This is the root view itself rather than a looked-up child, so it is the same object that
   * getRoot returns.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final ImageView wxpayArrow;

  @NonNull
  public final Button wxpayButton;

  @NonNull
  public final ImageView wxpayIv;

  @NonNull
  public final RelativeLayout wxpayRl;

  /**
   * Reached only from bind, once all twelve looked-up views have been found, so no argument is
   * null.
   */
  private FragmentPayDialogBinding(@NonNull RelativeLayout rootView, @NonNull ImageView alipayArrow,
      @NonNull Button alipayButton, @NonNull ImageView alipayIv, @NonNull RelativeLayout alipayRl,
      @NonNull TextView payCancelTv, @NonNull TextView payDialogCutoffTime,
      @NonNull TextView payDialogMoney, @NonNull TextView payDialogTitle,
      @NonNull RelativeLayout rootLayout, @NonNull ImageView wxpayArrow,
      @NonNull Button wxpayButton, @NonNull ImageView wxpayIv, @NonNull RelativeLayout wxpayRl) {
    this.rootView = rootView;
    this.alipayArrow = alipayArrow;
    this.alipayButton = alipayButton;
    this.alipayIv = alipayIv;
    this.alipayRl = alipayRl;
    this.payCancelTv = payCancelTv;
    this.payDialogCutoffTime = payDialogCutoffTime;
    this.payDialogMoney = payDialogMoney;
    this.payDialogTitle = payDialogTitle;
    this.rootLayout = rootLayout;
    this.wxpayArrow = wxpayArrow;
    this.wxpayButton = wxpayButton;
    this.wxpayIv = wxpayIv;
    this.wxpayRl = wxpayRl;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPayDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPayDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params to the inflated root without attaching it. Attaching
    // happens only on request, and then parent must not be null.
    View root = inflater.inflate(R.layout.fragment_pay_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPayDialogBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one is reported by its ID.
    int id;
    // Each lookup stores its ID in id before the null check. A break therefore exits with id
    // naming exactly the view that was not found.
    missingId: {
      id = R.id.alipay_arrow;
      ImageView alipayArrow = rootView.findViewById(id);
      if (alipayArrow == null) {
        break missingId;
      }

      id = R.id.alipay_button;
      Button alipayButton = rootView.findViewById(id);
      if (alipayButton == null) {
        break missingId;
      }

      id = R.id.alipay_iv;
      ImageView alipayIv = rootView.findViewById(id);
      if (alipayIv == null) {
        break missingId;
      }

      id = R.id.alipay_rl;
      RelativeLayout alipayRl = rootView.findViewById(id);
      if (alipayRl == null) {
        break missingId;
      }

      id = R.id.pay_cancel_tv;
      TextView payCancelTv = rootView.findViewById(id);
      if (payCancelTv == null) {
        break missingId;
      }

      id = R.id.pay_dialog_cutoff_time;
      TextView payDialogCutoffTime = rootView.findViewById(id);
      if (payDialogCutoffTime == null) {
        break missingId;
      }

      id = R.id.pay_dialog_money;
      TextView payDialogMoney = rootView.findViewById(id);
      if (payDialogMoney == null) {
        break missingId;
      }

      id = R.id.pay_dialog_title;
      TextView payDialogTitle = rootView.findViewById(id);
      if (payDialogTitle == null) {
        break missingId;
      }

      // rootLayout needs no lookup and no null check because it is the root cast to
      // RelativeLayout. A root of any other type throws ClassCastException here, before the wxpay
      // lookups run.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.wxpay_arrow;
      ImageView wxpayArrow = rootView.findViewById(id);
      if (wxpayArrow == null) {
        break missingId;
      }

      id = R.id.wxpay_button;
      Button wxpayButton = rootView.findViewById(id);
      if (wxpayButton == null) {
        break missingId;
      }

      id = R.id.wxpay_iv;
      ImageView wxpayIv = rootView.findViewById(id);
      if (wxpayIv == null) {
        break missingId;
      }

      id = R.id.wxpay_rl;
      RelativeLayout wxpayRl = rootView.findViewById(id);
      if (wxpayRl == null) {
        break missingId;
      }

      // rootView and rootLayout are passed as the same object, so either field reaches the
      // dialog's outer container.
      return new FragmentPayDialogBinding((RelativeLayout) rootView, alipayArrow, alipayButton,
          alipayIv, alipayRl, payCancelTv, payDialogCutoffTime, payDialogMoney, payDialogTitle,
          rootLayout, wxpayArrow, wxpayButton, wxpayIv, wxpayRl);
    }
    // getResourceName turns the numeric ID into its full resource name, which ends in id/wxpay_rl
    // when that view is the one missing. The result becomes part of the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

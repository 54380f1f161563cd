/*
 * Binds the account and SMS-code fragment: a verify button, a phone field held as a TextView, an
 * SMS-code EditText, a send-SMS TextView and an included title layout wrapped in its own
 * TitleLayoutBinding. bind resolves these under the ConstraintLayout root in a fixed order. It
 * builds the nested binding as soon as its view is found and throws, naming the first id not
 * present.
 */
package com.brivorio.portal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brivorio.portal.R;

public final class FragmentAccountAndVCodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnVerify;

  @NonNull
  public final TextView etPhone;

  @NonNull
  public final EditText etSmsCode;

  @NonNull
  public final TitleLayoutBinding titleLayout;

  @NonNull
  public final TextView tvSendSms;

  private FragmentAccountAndVCodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnVerify, @NonNull TextView etPhone, @NonNull EditText etSmsCode,
      @NonNull TitleLayoutBinding titleLayout, @NonNull TextView tvSendSms) {
    this.rootView = rootView;
    this.btnVerify = btnVerify;
    this.etPhone = etPhone;
    this.etSmsCode = etSmsCode;
    this.titleLayout = titleLayout;
    this.tvSendSms = tvSendSms;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountAndVCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountAndVCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params derived from parent.
    // When attachToParent is true, parent cannot be null.
    View root = inflater.inflate(R.layout.fragment_account_and_v_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountAndVCodeBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.btn_verify;
      Button btnVerify = rootView.findViewById(id);
      if (btnVerify == null) {
        break missingId;
      }

      id = R.id.et_phone;
      TextView etPhone = rootView.findViewById(id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.et_sms_code;
      EditText etSmsCode = rootView.findViewById(id);
      if (etSmsCode == null) {
        break missingId;
      }

      id = R.id.title_layout;
      // The include is found as a plain View and handed to TitleLayoutBinding.bind. The result of
      // that call, not the raw view, is what gets stored in titleLayout.
      View titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }
      // This nested bind runs before tv_send_sms is checked, so an exception thrown from it
      // surfaces first even when tv_send_sms is also missing.
      TitleLayoutBinding binding_titleLayout = TitleLayoutBinding.bind(titleLayout);

      id = R.id.tv_send_sms;
      TextView tvSendSms = rootView.findViewById(id);
      if (tvSendSms == null) {
        break missingId;
      }

      return new FragmentAccountAndVCodeBinding((ConstraintLayout) rootView, btnVerify, etPhone,
          etSmsCode, binding_titleLayout, tvSendSms);
    }
    // id holds whichever lookup failed, and getResourceName turns it into the full
    // package:type/name form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

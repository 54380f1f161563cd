/*
 * Binds the fragment_register_account layout to typed fields: five EditTexts, a button, three
 * ImageViews, two TextViews, a plain View and a nested TitleLayoutBinding. Callers inflate through
 * either inflate method or pass an inflated tree to bind. bind looks up thirteen ids in a fixed
 * order and throws a NullPointerException naming the first one absent. The title_layout view is
 * not stored itself; it becomes the root handed to TitleLayoutBinding.bind, and the titleLayout
 * field holds that nested binding.
 */
package com.brivorio.portal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brivorio.portal.R;

public final class FragmentRegisterAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAgreeAndRegister;

  @NonNull
  public final EditText etAccount;

  @NonNull
  public final EditText etConfirmPwd;

  @NonNull
  public final EditText etNewPwd;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final EditText etSmsCode;

  @NonNull
  public final ImageView ivAgreement;

  @NonNull
  public final ImageView ivConfirmEye;

  @NonNull
  public final ImageView ivNewEye;

  /**
   * A nested binding rather than a View, so callers reach the title's own children through it; it
   * is built from the view found under title_layout.
   */
  @NonNull
  public final TitleLayoutBinding titleLayout;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvSendSms;

  @NonNull
  public final View viewAgreementBg;

  /**
   * Only bind calls this, after every lookup has passed, so no argument is null.
   */
  private FragmentRegisterAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnAgreeAndRegister, @NonNull EditText etAccount,
      @NonNull EditText etConfirmPwd, @NonNull EditText etNewPwd, @NonNull EditText etPhone,
      @NonNull EditText etSmsCode, @NonNull ImageView ivAgreement, @NonNull ImageView ivConfirmEye,
      @NonNull ImageView ivNewEye, @NonNull TitleLayoutBinding titleLayout,
      @NonNull TextView tvAgreement, @NonNull TextView tvSendSms, @NonNull View viewAgreementBg) {
    this.rootView = rootView;
    this.btnAgreeAndRegister = btnAgreeAndRegister;
    this.etAccount = etAccount;
    this.etConfirmPwd = etConfirmPwd;
    this.etNewPwd = etNewPwd;
    this.etPhone = etPhone;
    this.etSmsCode = etSmsCode;
    this.ivAgreement = ivAgreement;
    this.ivConfirmEye = ivConfirmEye;
    this.ivNewEye = ivNewEye;
    this.titleLayout = titleLayout;
    this.tvAgreement = tvAgreement;
    this.tvSendSms = tvSendSms;
    this.viewAgreementBg = viewAgreementBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the inflated root, which bind expects; a given
    // parent still sets layout params.
    View root = inflater.inflate(R.layout.fragment_register_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterAccountBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_agree_and_register;
      Button btnAgreeAndRegister = rootView.findViewById(id);
      if (btnAgreeAndRegister == null) {
        break missingId;
      }

      id = R.id.et_account;
      EditText etAccount = rootView.findViewById(id);
      if (etAccount == null) {
        break missingId;
      }

      id = R.id.et_confirm_pwd;
      EditText etConfirmPwd = rootView.findViewById(id);
      if (etConfirmPwd == null) {
        break missingId;
      }

      id = R.id.et_new_pwd;
      EditText etNewPwd = rootView.findViewById(id);
      if (etNewPwd == null) {
        break missingId;
      }

      id = R.id.et_phone;
      EditText etPhone = rootView.findViewById(id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.et_sms_code;
      EditText etSmsCode = rootView.findViewById(id);
      if (etSmsCode == null) {
        break missingId;
      }

      id = R.id.iv_agreement;
      ImageView ivAgreement = rootView.findViewById(id);
      if (ivAgreement == null) {
        break missingId;
      }

      id = R.id.iv_confirm_eye;
      ImageView ivConfirmEye = rootView.findViewById(id);
      if (ivConfirmEye == null) {
        break missingId;
      }

      id = R.id.iv_new_eye;
      ImageView ivNewEye = rootView.findViewById(id);
      if (ivNewEye == null) {
        break missingId;
      }

      id = R.id.title_layout;
      // Looked up as a plain View because it serves only as the root for the nested binding.
      View titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }
      // Runs before the last three lookups, so any exception thrown inside TitleLayoutBinding.bind
      // leaves this method at once, ahead of any missing-id report for tv_agreement, tv_send_sms
      // or view_agreement_bg.
      TitleLayoutBinding binding_titleLayout = TitleLayoutBinding.bind(titleLayout);

      id = R.id.tv_agreement;
      TextView tvAgreement = rootView.findViewById(id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tv_send_sms;
      TextView tvSendSms = rootView.findViewById(id);
      if (tvSendSms == null) {
        break missingId;
      }

      id = R.id.view_agreement_bg;
      View viewAgreementBg = rootView.findViewById(id);
      if (viewAgreementBg == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; a layout with a different top view fails here with a
      // ClassCastException.
      return new FragmentRegisterAccountBinding((ConstraintLayout) rootView, btnAgreeAndRegister,
          etAccount, etConfirmPwd, etNewPwd, etPhone, etSmsCode, ivAgreement, ivConfirmEye,
          ivNewEye, binding_titleLayout, tvAgreement, tvSendSms, viewAgreementBg);
    }
    // id holds the lookup that failed; for example, if et_phone and et_sms_code were both missing,
    // only et_phone is named because its check runs first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

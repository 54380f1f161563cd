/*
 * Typed references to the activity_login views: one Button, two EditTexts, three ImageViews, a
 * SlideVerifyBar and three TextViews, all required and with no included layouts. inflate builds
 * the layout and delegates to bind, which checks the ten ids in declaration order. It returns a
 * binding only when all ten are found, and otherwise throws a NullPointerException naming the
 * first absent id.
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
import com.brivorio.portal.widget.SlideVerifyBar;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final EditText etName;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final ImageView ivAgreement;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivPwdEye;

  /**
   * The custom widget is taken from the layout like the platform views, so the same lookup and
   * missing-view rules apply to it.
   */
  @NonNull
  public final SlideVerifyBar slideVerify;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvForgetPassword;

  @NonNull
  public final TextView tvRegisterAccount;

  /**
   * Private, so bind is the only path that creates an instance, and only after all ten views were
   * found.
   */
  private ActivityLoginBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnLogin,
      @NonNull EditText etName, @NonNull EditText etPassword, @NonNull ImageView ivAgreement,
      @NonNull ImageView ivClose, @NonNull ImageView ivPwdEye, @NonNull SlideVerifyBar slideVerify,
      @NonNull TextView tvAgreement, @NonNull TextView tvForgetPassword,
      @NonNull TextView tvRegisterAccount) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.etName = etName;
    this.etPassword = etPassword;
    this.ivAgreement = ivAgreement;
    this.ivClose = ivClose;
    this.ivPwdEye = ivPwdEye;
    this.slideVerify = slideVerify;
    this.tvAgreement = tvAgreement;
    this.tvForgetPassword = tvForgetPassword;
    this.tvRegisterAccount = tvRegisterAccount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a root that is not attached and has no parent layout params, as used with
    // setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is attached manually after inflation rather than by the inflater. With
    // attachToParent true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    // Lookups run from btn_login to tv_register_account, so when several views are absent the
    // message names the first of them in that order.
    missingId: {
      id = R.id.btn_login;
      Button btnLogin = rootView.findViewById(id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.et_name;
      EditText etName = rootView.findViewById(id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.et_password;
      EditText etPassword = rootView.findViewById(id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.iv_agreement;
      ImageView ivAgreement = rootView.findViewById(id);
      if (ivAgreement == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_pwd_eye;
      ImageView ivPwdEye = rootView.findViewById(id);
      if (ivPwdEye == null) {
        break missingId;
      }

      id = R.id.slide_verify;
      // findViewById casts to the declared type on assignment, so a view with this id that is not
      // a SlideVerifyBar fails with ClassCastException rather than the missing-view error.
      SlideVerifyBar slideVerify = rootView.findViewById(id);
      if (slideVerify == null) {
        break missingId;
      }

      id = R.id.tv_agreement;
      TextView tvAgreement = rootView.findViewById(id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tv_forget_password;
      TextView tvForgetPassword = rootView.findViewById(id);
      if (tvForgetPassword == null) {
        break missingId;
      }

      id = R.id.tv_register_account;
      TextView tvRegisterAccount = rootView.findViewById(id);
      if (tvRegisterAccount == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout requires activity_login to use that class as its top
      // element.
      return new ActivityLoginBinding((ConstraintLayout) rootView, btnLogin, etName, etPassword,
          ivAgreement, ivClose, ivPwdEye, slideVerify, tvAgreement, tvForgetPassword,
          tvRegisterAccount);
    }
    // Reached only through a break, with id still set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

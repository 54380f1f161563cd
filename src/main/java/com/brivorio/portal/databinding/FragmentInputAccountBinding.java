/*
 * Binds the account-input fragment: a verify button, an account EditText, a verification-code
 * EditText, an ImageView and an included title layout wrapped in TitleLayoutBinding. inflate
 * builds the layout under an optional parent and hands the root to bind. bind looks the views up
 * by id in a fixed order and throws naming the first missing one. The finished holder exposes each
 * view as a public final field.
 */
package com.brivorio.portal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brivorio.portal.R;

public final class FragmentInputAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnVerify;

  @NonNull
  public final EditText etAccount;

  @NonNull
  public final EditText etVerifyCode;

  @NonNull
  public final ImageView ivVerifyCode;

  @NonNull
  public final TitleLayoutBinding titleLayout;

  private FragmentInputAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnVerify, @NonNull EditText etAccount, @NonNull EditText etVerifyCode,
      @NonNull ImageView ivVerifyCode, @NonNull TitleLayoutBinding titleLayout) {
    this.rootView = rootView;
    this.btnVerify = btnVerify;
    this.etAccount = etAccount;
    this.etVerifyCode = etVerifyCode;
    this.ivVerifyCode = ivVerifyCode;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInputAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInputAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params for the root. The explicit addView below runs only when
    // attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_input_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInputAccountBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.btn_verify;
      Button btnVerify = rootView.findViewById(id);
      if (btnVerify == null) {
        break missingId;
      }

      id = R.id.et_account;
      EditText etAccount = rootView.findViewById(id);
      if (etAccount == null) {
        break missingId;
      }

      id = R.id.et_verify_code;
      EditText etVerifyCode = rootView.findViewById(id);
      if (etVerifyCode == null) {
        break missingId;
      }

      id = R.id.iv_verify_code;
      ImageView ivVerifyCode = rootView.findViewById(id);
      if (ivVerifyCode == null) {
        break missingId;
      }

      id = R.id.title_layout;
      // title_layout is checked last, so if both it and et_account are missing, the message names
      // et_account, the earlier lookup.
      View titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }
      // The nested binding is built from the included view, and that binding, not the raw view, is
      // what titleLayout stores.
      TitleLayoutBinding binding_titleLayout = TitleLayoutBinding.bind(titleLayout);

      // All five lookups have succeeded at this point. The root cast assumes a ConstraintLayout
      // root and throws ClassCastException otherwise.
      return new FragmentInputAccountBinding((ConstraintLayout) rootView, btnVerify, etAccount,
          etVerifyCode, ivVerifyCode, binding_titleLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

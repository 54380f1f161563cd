/*
 * Binds the fragment_reset_pwd layout to a confirm button, two password EditTexts, two ImageViews
 * and a nested TitleLayoutBinding. Either inflate method ends in bind, which checks six ids in
 * order, stops at the first missing one with a NullPointerException naming it, and otherwise
 * builds the binding over the root cast to ConstraintLayout.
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

public final class FragmentResetPwdBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final EditText etConfirmPwd;

  @NonNull
  public final EditText etNewPwd;

  @NonNull
  public final ImageView ivConfirmEye;

  @NonNull
  public final ImageView ivNewEye;

  /**
   * Holds the nested binding built from the title_layout view, not the view itself.
   */
  @NonNull
  public final TitleLayoutBinding titleLayout;

  private FragmentResetPwdBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnConfirm,
      @NonNull EditText etConfirmPwd, @NonNull EditText etNewPwd, @NonNull ImageView ivConfirmEye,
      @NonNull ImageView ivNewEye, @NonNull TitleLayoutBinding titleLayout) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.etConfirmPwd = etConfirmPwd;
    this.etNewPwd = etNewPwd;
    this.ivConfirmEye = ivConfirmEye;
    this.ivNewEye = ivNewEye;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentResetPwdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentResetPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the layout root; attaching follows only when asked and
    // then requires a parent.
    View root = inflater.inflate(R.layout.fragment_reset_pwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentResetPwdBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_confirm;
      Button btnConfirm = rootView.findViewById(id);
      if (btnConfirm == null) {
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
      // Last lookup; the view found here serves only as the root passed to
      // TitleLayoutBinding.bind.
      View titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }
      // Any exception from the nested bind propagates unchanged instead of turning into the
      // missing-id error below.
      TitleLayoutBinding binding_titleLayout = TitleLayoutBinding.bind(titleLayout);

      return new FragmentResetPwdBinding((ConstraintLayout) rootView, btnConfirm, etConfirmPwd,
          etNewPwd, ivConfirmEye, ivNewEye, binding_titleLayout);
    }
    // Resolves the failing id to its resource name, so a missing et_new_pwd yields a message
    // ending in id/et_new_pwd.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

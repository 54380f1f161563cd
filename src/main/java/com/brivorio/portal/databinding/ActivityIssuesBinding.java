/*
 * Holds typed references to the views of the activity_issues layout: a submit button, five
 * EditTexts, one ImageView and the included title bar as a TitleLayoutBinding. inflate creates the
 * layout and passes its root to bind. bind looks up each required id in turn and builds the
 * binding only when every one is present; otherwise it throws a NullPointerException naming the
 * first missing id. The root must be a ConstraintLayout, because bind casts it.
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

public final class ActivityIssuesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final EditText etCompany;

  @NonNull
  public final EditText etIssue;

  @NonNull
  public final EditText etName;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final EditText etVerifyCode;

  @NonNull
  public final ImageView ivVerifyCode;

  /**
   * Held as a nested binding rather than a raw view, so the title bar's ivBack and tvTitle are
   * reached through it.
   */
  @NonNull
  public final TitleLayoutBinding titleLayout;

  /**
   * Private, so an instance comes only from bind, after every view has been checked non-null.
   */
  private ActivityIssuesBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnSubmit,
      @NonNull EditText etCompany, @NonNull EditText etIssue, @NonNull EditText etName,
      @NonNull EditText etPhone, @NonNull EditText etVerifyCode, @NonNull ImageView ivVerifyCode,
      @NonNull TitleLayoutBinding titleLayout) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.etCompany = etCompany;
    this.etIssue = etIssue;
    this.etName = etName;
    this.etPhone = etPhone;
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
  public static ActivityIssuesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIssuesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is still passed to inflate so the root picks up matching layout params, but it is
    // attached by hand afterwards. Passing true with a null parent therefore fails at
    // parent.addView with a NullPointerException.
    View root = inflater.inflate(R.layout.activity_issues, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIssuesBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    // id is reassigned before every lookup, so after a break it still holds the failing id.
    // getResourceName turns that id into a package:id/name string for the exception message.
    missingId: {
      id = R.id.btn_submit;
      Button btnSubmit = rootView.findViewById(id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.et_company;
      EditText etCompany = rootView.findViewById(id);
      if (etCompany == null) {
        break missingId;
      }

      id = R.id.et_issue;
      EditText etIssue = rootView.findViewById(id);
      if (etIssue == null) {
        break missingId;
      }

      id = R.id.et_name;
      EditText etName = rootView.findViewById(id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.et_phone;
      EditText etPhone = rootView.findViewById(id);
      if (etPhone == null) {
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
      View titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }
      // The include found under title_layout is bound as its own layout, and that bind can throw
      // its own missing-view error for iv_back or tv_title.
      TitleLayoutBinding binding_titleLayout = TitleLayoutBinding.bind(titleLayout);

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new ActivityIssuesBinding((ConstraintLayout) rootView, btnSubmit, etCompany, etIssue,
          etName, etPhone, etVerifyCode, ivVerifyCode, binding_titleLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

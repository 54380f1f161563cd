/*
 * Holds typed references to the policy-agreement dialog's title, tip text, agree and not-agree
 * buttons and a guideline, all found under a ConstraintLayout root. Both inflate overloads inflate
 * the same layout and hand its root to bind. bind looks each view up by id in a fixed order and
 * fails on the first one absent. Callers read the public final fields after construction, and no
 * view is looked up again later.
 */
package com.brivorio.portal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.brivorio.portal.R;

public final class DialogPolicyAgreementBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnAgree;

  @NonNull
  public final TextView btnNotAgree;

  @NonNull
  public final Guideline gdMidLine;

  @NonNull
  public final TextView tvPolicyTip;

  @NonNull
  public final TextView tvTitle;

  private DialogPolicyAgreementBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnAgree, @NonNull TextView btnNotAgree, @NonNull Guideline gdMidLine,
      @NonNull TextView tvPolicyTip, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnAgree = btnAgree;
    this.btnNotAgree = btnNotAgree;
    this.gdMidLine = gdMidLine;
    this.tvPolicyTip = tvPolicyTip;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPolicyAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPolicyAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation. Attaching is done by hand below,
    // and a null parent with attachToParent true throws.
    View root = inflater.inflate(R.layout.dialog_policy_agreement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPolicyAgreementBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out with its id for the error below.
    int id;
    missingId: {
      // Lookups run in this order. For example, if both btn_agree and tv_title are absent, id
      // still holds btn_agree at the break, so only that name is reported.
      id = R.id.btn_agree;
      TextView btnAgree = rootView.findViewById(id);
      if (btnAgree == null) {
        break missingId;
      }

      id = R.id.btn_not_agree;
      TextView btnNotAgree = rootView.findViewById(id);
      if (btnNotAgree == null) {
        break missingId;
      }

      id = R.id.gd_mid_line;
      Guideline gdMidLine = rootView.findViewById(id);
      if (gdMidLine == null) {
        break missingId;
      }

      id = R.id.tv_policy_tip;
      TextView tvPolicyTip = rootView.findViewById(id);
      if (tvPolicyTip == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast assumes the layout's top view is a ConstraintLayout; any other root throws
      // ClassCastException here.
      return new DialogPolicyAgreementBinding((ConstraintLayout) rootView, btnAgree, btnNotAgree,
          gdMidLine, tvPolicyTip, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

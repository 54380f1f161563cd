/*
 * Binds the share dialog layout to typed fields. inflate builds R.layout.fragment_wxshare_dialog
 * and passes the tree to bind. bind looks up the title, cancel text, functions container and the
 * friend and moments buttons, failing on the first one absent. Callers use the public fields and
 * getRoot rather than searching the tree again.
 */
package com.brivorio.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brivorio.base.R;

public final class FragmentWxshareDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView bottomDialogTitle;

  /**
   * This is the root cast to RelativeLayout, the same object getRoot returns, not a separate child
   * view.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView wxshareCancelTv;

  @NonNull
  public final Button wxshareFriendButton;

  @NonNull
  public final RelativeLayout wxshareFunctionsRl;

  @NonNull
  public final Button wxshareMomentsButton;

  /**
   * Called only by bind after all five looked-up views are present.
   */
  private FragmentWxshareDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView bottomDialogTitle, @NonNull RelativeLayout rootLayout,
      @NonNull TextView wxshareCancelTv, @NonNull Button wxshareFriendButton,
      @NonNull RelativeLayout wxshareFunctionsRl, @NonNull Button wxshareMomentsButton) {
    this.rootView = rootView;
    this.bottomDialogTitle = bottomDialogTitle;
    this.rootLayout = rootLayout;
    this.wxshareCancelTv = wxshareCancelTv;
    this.wxshareFriendButton = wxshareFriendButton;
    this.wxshareFunctionsRl = wxshareFunctionsRl;
    this.wxshareMomentsButton = wxshareMomentsButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWxshareDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWxshareDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends its layout params to the root during inflation. Attachment is a separate
    // step that needs a non-null parent when requested.
    View root = inflater.inflate(R.layout.fragment_wxshare_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWxshareDialogBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one is reported by its ID.
    int id;
    // Lookups run in a fixed order and each sets id first. Leaving the block early keeps the ID of
    // the view that was not found.
    missingId: {
      id = R.id.bottom_dialog_title;
      TextView bottomDialogTitle = rootView.findViewById(id);
      if (bottomDialogTitle == null) {
        break missingId;
      }

      // No null check is needed since this is the root itself. A non-RelativeLayout root throws
      // ClassCastException before the remaining lookups.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.wxshare_cancel_tv;
      TextView wxshareCancelTv = rootView.findViewById(id);
      if (wxshareCancelTv == null) {
        break missingId;
      }

      id = R.id.wxshare_friend_button;
      Button wxshareFriendButton = rootView.findViewById(id);
      if (wxshareFriendButton == null) {
        break missingId;
      }

      id = R.id.wxshare_functions_rl;
      RelativeLayout wxshareFunctionsRl = rootView.findViewById(id);
      if (wxshareFunctionsRl == null) {
        break missingId;
      }

      id = R.id.wxshare_moments_button;
      Button wxshareMomentsButton = rootView.findViewById(id);
      if (wxshareMomentsButton == null) {
        break missingId;
      }

      return new FragmentWxshareDialogBinding((RelativeLayout) rootView, bottomDialogTitle,
          rootLayout, wxshareCancelTv, wxshareFriendButton, wxshareFunctionsRl,
          wxshareMomentsButton);
    }
    // The numeric ID is converted to its resource name so the exception says which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

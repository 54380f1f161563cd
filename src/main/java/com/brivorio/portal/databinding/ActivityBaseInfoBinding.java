/*
 * Gives typed, named access to the views of the activity_base_info layout. inflate builds the tree
 * from that layout and hands it to bind. bind checks each required child by ID, wraps the included
 * title area in a TitleLayoutBinding, and builds the object only when no lookup came back null;
 * otherwise it throws a NullPointerException naming the missing ID. No public root field is kept
 * here, so getRoot is the only route to the layout root.
 */
package com.brivorio.portal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brivorio.portal.R;

public final class ActivityBaseInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed only as View, so a caller needs a cast for any widget-specific method.
   */
  @NonNull
  public final View line1;

  @NonNull
  public final View line2;

  @NonNull
  public final TitleLayoutBinding titleLayout;

  @NonNull
  public final TextView tvCertificationStatus;

  @NonNull
  public final TextView tvContactInfo;

  @NonNull
  public final TextView tvLogout;

  @NonNull
  public final TextView tvModifyPsw;

  @NonNull
  public final TextView tvRealNameCertification;

  private ActivityBaseInfoBinding(@NonNull ConstraintLayout rootView, @NonNull View line1,
      @NonNull View line2, @NonNull TitleLayoutBinding titleLayout,
      @NonNull TextView tvCertificationStatus, @NonNull TextView tvContactInfo,
      @NonNull TextView tvLogout, @NonNull TextView tvModifyPsw,
      @NonNull TextView tvRealNameCertification) {
    this.rootView = rootView;
    this.line1 = line1;
    this.line2 = line2;
    this.titleLayout = titleLayout;
    this.tvCertificationStatus = tvCertificationStatus;
    this.tvContactInfo = tvContactInfo;
    this.tvLogout = tvLogout;
    this.tvModifyPsw = tvModifyPsw;
    this.tvRealNameCertification = tvRealNameCertification;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBaseInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller is responsible for placing the
    // returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBaseInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root rather than the parent, which
    // bind requires; the view is added below only when asked, and parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_base_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBaseInfoBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out of this block and skips the return, so falling out of it is
    // the only path to the exception below.
    missingId: {
      id = R.id.line1;
      View line1 = rootView.findViewById(id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.line2;
      View line2 = rootView.findViewById(id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.title_layout;
      View titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }
      // Built from the found title view alone, so TitleLayoutBinding receives only the subtree
      // under title_layout.
      TitleLayoutBinding binding_titleLayout = TitleLayoutBinding.bind(titleLayout);

      id = R.id.tv_certification_status;
      TextView tvCertificationStatus = rootView.findViewById(id);
      if (tvCertificationStatus == null) {
        break missingId;
      }

      id = R.id.tv_contact_info;
      TextView tvContactInfo = rootView.findViewById(id);
      if (tvContactInfo == null) {
        break missingId;
      }

      id = R.id.tv_logout;
      TextView tvLogout = rootView.findViewById(id);
      if (tvLogout == null) {
        break missingId;
      }

      id = R.id.tv_modify_psw;
      TextView tvModifyPsw = rootView.findViewById(id);
      if (tvModifyPsw == null) {
        break missingId;
      }

      id = R.id.tv_real_name_certification;
      TextView tvRealNameCertification = rootView.findViewById(id);
      if (tvRealNameCertification == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type fails here
      // with ClassCastException.
      return new ActivityBaseInfoBinding((ConstraintLayout) rootView, line1, line2,
          binding_titleLayout, tvCertificationStatus, tvContactInfo, tvLogout, tvModifyPsw,
          tvRealNameCertification);
    }
    // Example: if tv_logout is missing, the earlier lookups pass, id still holds R.id.tv_logout,
    // and the message carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

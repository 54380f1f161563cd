/*
 * Ties the views of the fragment_me layout to typed fields so callers can reach them without
 * repeated lookups. A caller either inflates the layout through one of the two inflate methods,
 * which both end in bind, or passes an already inflated tree straight to bind. bind looks up
 * twenty-one child views by id in a fixed order and stops at the first one that is absent,
 * throwing a NullPointerException that names that id. Otherwise it passes them, with the root cast
 * to ConstraintLayout, to the private constructor. Every reference is final and set once, so an
 * instance stays tied to the one tree it was built from.
 */
package com.brivorio.portal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brivorio.portal.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class FragmentMeBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot to satisfy ViewBinding; typed as ConstraintLayout
   * because bind casts the root to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivDetail;

  /**
   * Typed as the library's CircleImageView, so the view under iv_header must be that class or a
   * subclass, or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final CircleImageView ivHeader;

  @NonNull
  public final View line1;

  @NonNull
  public final View line2;

  @NonNull
  public final View line3;

  @NonNull
  public final View line4;

  @NonNull
  public final View line5;

  @NonNull
  public final LinearLayout llOrderManagement;

  @NonNull
  public final ConstraintLayout settingLayout;

  @NonNull
  public final TextView tvAboutUs;

  @NonNull
  public final TextView tvConnectUs;

  @NonNull
  public final TextView tvHello;

  @NonNull
  public final TextView tvLogin;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvOrderManagement;

  @NonNull
  public final TextView tvProblemFeedback;

  @NonNull
  public final TextView tvSafeguard;

  @NonNull
  public final TextView tvSetting;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvVersionCheck;

  @NonNull
  public final ConstraintLayout userInfoLayout;

  /**
   * Private, so instances come only from bind, which has already checked every argument against
   * null.
   */
  private FragmentMeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivDetail,
      @NonNull CircleImageView ivHeader, @NonNull View line1, @NonNull View line2,
      @NonNull View line3, @NonNull View line4, @NonNull View line5,
      @NonNull LinearLayout llOrderManagement, @NonNull ConstraintLayout settingLayout,
      @NonNull TextView tvAboutUs, @NonNull TextView tvConnectUs, @NonNull TextView tvHello,
      @NonNull TextView tvLogin, @NonNull TextView tvName, @NonNull TextView tvOrderManagement,
      @NonNull TextView tvProblemFeedback, @NonNull TextView tvSafeguard,
      @NonNull TextView tvSetting, @NonNull TextView tvStatus, @NonNull TextView tvVersionCheck,
      @NonNull ConstraintLayout userInfoLayout) {
    this.rootView = rootView;
    this.ivDetail = ivDetail;
    this.ivHeader = ivHeader;
    this.line1 = line1;
    this.line2 = line2;
    this.line3 = line3;
    this.line4 = line4;
    this.line5 = line5;
    this.llOrderManagement = llOrderManagement;
    this.settingLayout = settingLayout;
    this.tvAboutUs = tvAboutUs;
    this.tvConnectUs = tvConnectUs;
    this.tvHello = tvHello;
    this.tvLogin = tvLogin;
    this.tvName = tvName;
    this.tvOrderManagement = tvOrderManagement;
    this.tvProblemFeedback = tvProblemFeedback;
    this.tvSafeguard = tvSafeguard;
    this.tvSetting = tvSetting;
    this.tvStatus = tvStatus;
    this.tvVersionCheck = tvVersionCheck;
    this.userInfoLayout = userInfoLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout's own root rather than the parent,
    // which is what bind needs; a given parent still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_me, parent, false);
    if (attachToParent) {
      // A caller passing true must also pass a parent; the view is added before bind runs its
      // lookups.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A break leaves this labeled block with id still holding the lookup that failed; reaching the
    // return inside means all twenty-one views were found.
    missingId: {
      id = R.id.iv_detail;
      // findViewById checks the root and all of its descendants, so these views may sit at any
      // depth, and the generic result is cast to the declared type on assignment.
      ImageView ivDetail = rootView.findViewById(id);
      if (ivDetail == null) {
        break missingId;
      }

      id = R.id.iv_header;
      CircleImageView ivHeader = rootView.findViewById(id);
      if (ivHeader == null) {
        break missingId;
      }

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

      id = R.id.line3;
      View line3 = rootView.findViewById(id);
      if (line3 == null) {
        break missingId;
      }

      id = R.id.line4;
      View line4 = rootView.findViewById(id);
      if (line4 == null) {
        break missingId;
      }

      id = R.id.line5;
      View line5 = rootView.findViewById(id);
      if (line5 == null) {
        break missingId;
      }

      id = R.id.ll_order_management;
      LinearLayout llOrderManagement = rootView.findViewById(id);
      if (llOrderManagement == null) {
        break missingId;
      }

      id = R.id.setting_layout;
      ConstraintLayout settingLayout = rootView.findViewById(id);
      if (settingLayout == null) {
        break missingId;
      }

      id = R.id.tv_about_us;
      TextView tvAboutUs = rootView.findViewById(id);
      if (tvAboutUs == null) {
        break missingId;
      }

      id = R.id.tv_connect_us;
      TextView tvConnectUs = rootView.findViewById(id);
      if (tvConnectUs == null) {
        break missingId;
      }

      id = R.id.tv_hello;
      TextView tvHello = rootView.findViewById(id);
      if (tvHello == null) {
        break missingId;
      }

      id = R.id.tv_login;
      TextView tvLogin = rootView.findViewById(id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_order_management;
      TextView tvOrderManagement = rootView.findViewById(id);
      if (tvOrderManagement == null) {
        break missingId;
      }

      id = R.id.tv_problem_feedback;
      TextView tvProblemFeedback = rootView.findViewById(id);
      if (tvProblemFeedback == null) {
        break missingId;
      }

      id = R.id.tv_safeguard;
      TextView tvSafeguard = rootView.findViewById(id);
      if (tvSafeguard == null) {
        break missingId;
      }

      id = R.id.tv_setting;
      TextView tvSetting = rootView.findViewById(id);
      if (tvSetting == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = rootView.findViewById(id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_version_check;
      TextView tvVersionCheck = rootView.findViewById(id);
      if (tvVersionCheck == null) {
        break missingId;
      }

      id = R.id.user_info_layout;
      ConstraintLayout userInfoLayout = rootView.findViewById(id);
      if (userInfoLayout == null) {
        break missingId;
      }

      // All lookups have passed by this point, so if the layout's top view is not a
      // ConstraintLayout this cast throws a ClassCastException instead of the missing-id error.
      return new FragmentMeBinding((ConstraintLayout) rootView, ivDetail, ivHeader, line1, line2,
          line3, line4, line5, llOrderManagement, settingLayout, tvAboutUs, tvConnectUs, tvHello,
          tvLogin, tvName, tvOrderManagement, tvProblemFeedback, tvSafeguard, tvSetting, tvStatus,
          tvVersionCheck, userInfoLayout);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so a missing
    // tv_status is reported under id/tv_status. Only the first missing view in lookup order is
    // named, even when later ones are absent too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

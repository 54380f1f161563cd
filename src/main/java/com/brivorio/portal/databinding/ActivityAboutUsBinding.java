/*
 * Gives typed, named access to the views of the activity_about_us layout. The inflate overloads
 * build the view tree from that layout and pass it to bind. bind looks up each required child by
 * ID in a fixed order, wraps the included title area in its own TitleLayoutBinding, and creates
 * the object only once every lookup has succeeded. A failed lookup ends the search and reports
 * that view's resource name in a NullPointerException. getRoot returns the exact view that bind
 * was given.
 */
package com.brivorio.portal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brivorio.portal.R;

public final class ActivityAboutUsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivTop;

  /**
   * Same object as rootView: bind casts the view it receives to ConstraintLayout and passes that
   * one reference for both arguments.
   */
  @NonNull
  public final ConstraintLayout root;

  /**
   * A nested binding over the included title area rather than a raw view, so the title's children
   * are reached through it.
   */
  @NonNull
  public final TitleLayoutBinding titleLayout;

  @NonNull
  public final TextView tvCopyright;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvNameVersion;

  @NonNull
  public final TextView tvPrivacyPolicy;

  @NonNull
  public final TextView tvServiceAgreement;

  @NonNull
  public final TextView tvServiceHotline;

  private ActivityAboutUsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivLogo,
      @NonNull ImageView ivTop, @NonNull ConstraintLayout root,
      @NonNull TitleLayoutBinding titleLayout, @NonNull TextView tvCopyright,
      @NonNull TextView tvDescription, @NonNull TextView tvNameVersion,
      @NonNull TextView tvPrivacyPolicy, @NonNull TextView tvServiceAgreement,
      @NonNull TextView tvServiceHotline) {
    this.rootView = rootView;
    this.ivLogo = ivLogo;
    this.ivTop = ivTop;
    this.root = root;
    this.titleLayout = titleLayout;
    this.tvCopyright = tvCopyright;
    this.tvDescription = tvDescription;
    this.tvNameVersion = tvNameVersion;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
    this.tvServiceAgreement = tvServiceAgreement;
    this.tvServiceHotline = tvServiceHotline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot turn the root's layout attributes into layout params,
    // and nothing is attached; the caller places the returned view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root, which bind needs, while parent still
    // supplies layout params; parent must be non-null whenever attachToParent is true, since
    // addView is called on it directly.
    View root = inflater.inflate(R.layout.activity_about_us, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutUsBinding bind(@NonNull View rootView) {
    // Holds the ID tried last, so after a break it names the view that was not found.
    int id;
    missingId: {
      id = R.id.iv_logo;
      ImageView ivLogo = rootView.findViewById(id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.iv_top;
      ImageView ivTop = rootView.findViewById(id);
      if (ivTop == null) {
        break missingId;
      }

      // Not looked up: the passed view itself is the layout root, and the cast throws
      // ClassCastException if it is some other type.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.title_layout;
      View titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }
      TitleLayoutBinding binding_titleLayout = TitleLayoutBinding.bind(titleLayout);

      id = R.id.tv_copyright;
      TextView tvCopyright = rootView.findViewById(id);
      if (tvCopyright == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = rootView.findViewById(id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_name_version;
      TextView tvNameVersion = rootView.findViewById(id);
      if (tvNameVersion == null) {
        break missingId;
      }

      id = R.id.tv_privacy_policy;
      TextView tvPrivacyPolicy = rootView.findViewById(id);
      if (tvPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.tv_service_agreement;
      TextView tvServiceAgreement = rootView.findViewById(id);
      if (tvServiceAgreement == null) {
        break missingId;
      }

      id = R.id.tv_service_hotline;
      TextView tvServiceHotline = rootView.findViewById(id);
      if (tvServiceHotline == null) {
        break missingId;
      }

      return new ActivityAboutUsBinding((ConstraintLayout) rootView, ivLogo, ivTop, root,
          binding_titleLayout, tvCopyright, tvDescription, tvNameVersion, tvPrivacyPolicy,
          tvServiceAgreement, tvServiceHotline);
    }
    // Reached only by a break. If, say, tv_copyright is absent, id still holds R.id.tv_copyright
    // and the message ends with that view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binding for activity_settings: a ConstraintLayout root, the included title bar as a
 * TitleLayoutBinding, and three required TextViews. inflate delegates to bind, which checks
 * title_layout first and then tv_clear_cache, tv_clear_cache_label and tv_close_account. It throws
 * a NullPointerException naming the first id not found.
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

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Exposed as a nested binding, so the title bar's back icon and text are reached as
   * titleLayout.ivBack and titleLayout.tvTitle.
   */
  @NonNull
  public final TitleLayoutBinding titleLayout;

  @NonNull
  public final TextView tvClearCache;

  @NonNull
  public final TextView tvClearCacheLabel;

  @NonNull
  public final TextView tvCloseAccount;

  /**
   * Private, so instances come only from bind once every lookup has succeeded.
   */
  private ActivitySettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TitleLayoutBinding titleLayout, @NonNull TextView tvClearCache,
      @NonNull TextView tvClearCacheLabel, @NonNull TextView tvCloseAccount) {
    this.rootView = rootView;
    this.titleLayout = titleLayout;
    this.tvClearCache = tvClearCache;
    this.tvClearCacheLabel = tvClearCacheLabel;
    this.tvCloseAccount = tvCloseAccount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflation uses parent for layout params only, and the root is added to it afterwards when
    // attachToParent is true. A null parent with true throws at addView.
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    // Each lookup first stores its id, so the break leaves the id of the failed view for the
    // message below.
    missingId: {
      id = R.id.title_layout;
      View titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }
      // The title bar is bound before the TextViews are checked. A missing iv_back or tv_title
      // inside it throws from TitleLayoutBinding.bind before any of the three TextViews are looked
      // up.
      TitleLayoutBinding binding_titleLayout = TitleLayoutBinding.bind(titleLayout);

      id = R.id.tv_clear_cache;
      TextView tvClearCache = rootView.findViewById(id);
      if (tvClearCache == null) {
        break missingId;
      }

      id = R.id.tv_clear_cache_label;
      TextView tvClearCacheLabel = rootView.findViewById(id);
      if (tvClearCacheLabel == null) {
        break missingId;
      }

      id = R.id.tv_close_account;
      TextView tvCloseAccount = rootView.findViewById(id);
      if (tvCloseAccount == null) {
        break missingId;
      }

      // The cast throws ClassCastException if activity_settings does not use a ConstraintLayout as
      // its root.
      return new ActivitySettingsBinding((ConstraintLayout) rootView, binding_titleLayout,
          tvClearCache, tvClearCacheLabel, tvCloseAccount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

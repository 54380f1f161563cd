/*
 * Binding for activity_portal: a LinearLayout root holding a TabLayout and a ViewPager, both
 * required. inflate delegates to bind, which looks up portal_tab and then portal_view_pager. It
 * throws a NullPointerException naming the first id it cannot find.
 */
package com.brivorio.portal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.brivorio.portal.R;
import com.google.android.material.tabs.TabLayout;

public final class ActivityPortalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout portalTab;

  @NonNull
  public final ViewPager portalViewPager;

  /**
   * Private, so a binding exists only once both views have been found.
   */
  private ActivityPortalBinding(@NonNull LinearLayout rootView, @NonNull TabLayout portalTab,
      @NonNull ViewPager portalViewPager) {
    this.rootView = rootView;
    this.portalTab = portalTab;
    this.portalViewPager = portalViewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPortalBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPortalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses parent only for layout params, and the root is added manually when
    // attachToParent is true. A null parent combined with true throws at addView.
    View root = inflater.inflate(R.layout.activity_portal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPortalBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    // portal_tab is checked before portal_view_pager, so if both are absent only portal_tab is
    // reported.
    missingId: {
      id = R.id.portal_tab;
      TabLayout portalTab = rootView.findViewById(id);
      if (portalTab == null) {
        break missingId;
      }

      id = R.id.portal_view_pager;
      ViewPager portalViewPager = rootView.findViewById(id);
      if (portalViewPager == null) {
        break missingId;
      }

      // The cast needs activity_portal to have a LinearLayout as its root, otherwise it throws
      // ClassCastException.
      return new ActivityPortalBinding((LinearLayout) rootView, portalTab, portalViewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the cloud-market fragment, whose ConstraintLayout root holds one FrameLayout container.
 * inflate builds the layout and passes its root to bind. bind finds the container by id and wraps
 * both views, or throws naming the id when the container is absent.
 */
package com.brivorio.portal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brivorio.portal.R;

public final class FragmentCloudMarketBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flContainerCloudMarket;

  private FragmentCloudMarketBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flContainerCloudMarket) {
    this.rootView = rootView;
    this.flContainerCloudMarket = flContainerCloudMarket;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCloudMarketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCloudMarketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout params during inflation. Attaching is done explicitly
    // afterwards and requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_cloud_market, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCloudMarketBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The assignment inside the call sets id before the lookup runs, so the error path below has
      // the id to name whenever the container is not found.
      FrameLayout flContainerCloudMarket = rootView.findViewById(id = R.id.fl_container_cloud_market);
      if (flContainerCloudMarket == null) {
        break missingId;
      }

      return new FragmentCloudMarketBinding((ConstraintLayout) rootView, flContainerCloudMarket);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

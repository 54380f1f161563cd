/*
 * Keeps references to the cancel and confirm TextViews and the WheelView picker of the
 * pop_location layout, all under a ConstraintLayout root. inflate builds the view tree and passes
 * its root to bind, which finds each child by id. Callers then use the returned fields instead of
 * searching the tree again. If a required child is missing, bind ends with a NullPointerException
 * naming that id.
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

import com.contrarywind.view.WheelView;
import com.brivorio.portal.R;

public final class PopLocationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final WheelView wheelPickerLocation;

  /**
   * Private, so instances come only from bind, after every view has been found non-null.
   */
  private PopLocationBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvCancel,
      @NonNull TextView tvConfirm, @NonNull WheelView wheelPickerLocation) {
    this.rootView = rootView;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.wheelPickerLocation = wheelPickerLocation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_location, parent, false);
    // The inflater was told not to attach, so the root is added here exactly once; a null parent
    // with this flag set fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopLocationBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    // Lookups run in the order cancel, confirm, wheel, so if several views are absent only the
    // first in that order is named.
    missingId: {
      id = R.id.tv_cancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = rootView.findViewById(id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.wheel_picker_location;
      WheelView wheelPickerLocation = rootView.findViewById(id);
      if (wheelPickerLocation == null) {
        break missingId;
      }

      return new PopLocationBinding((ConstraintLayout) rootView, tvCancel, tvConfirm,
          wheelPickerLocation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

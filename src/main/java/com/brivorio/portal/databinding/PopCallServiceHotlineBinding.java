/*
 * Keeps references to the three required views of the pop_call_service_hotline layout: a
 * FrameLayout and two TextViews under a LinearLayout root. The inflate overloads inflate the
 * layout without attaching it, add it to the parent if asked, then call bind. bind can also be
 * applied to a root inflated elsewhere. It looks up each view by id in a fixed order, stops at the
 * first missing one and throws a NullPointerException with that id's resource name.
 */
package com.brivorio.portal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brivorio.portal.R;

public final class PopCallServiceHotlineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flCallServiceHotline;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvServiceHotline;

  private PopCallServiceHotlineBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flCallServiceHotline, @NonNull TextView tvCancel,
      @NonNull TextView tvServiceHotline) {
    this.rootView = rootView;
    this.flCallServiceHotline = flCallServiceHotline;
    this.tvCancel = tvCancel;
    this.tvServiceHotline = tvServiceHotline;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopCallServiceHotlineBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes get no LayoutParams from a parent, and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopCallServiceHotlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_call_service_hotline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopCallServiceHotlineBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    // A break from this block leaves id set to the view just searched for, and the code after the
    // block reports that id.
    missingId: {
      id = R.id.fl_call_service_hotline;
      FrameLayout flCallServiceHotline = rootView.findViewById(id);
      if (flCallServiceHotline == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_service_hotline;
      TextView tvServiceHotline = rootView.findViewById(id);
      if (tvServiceHotline == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise this cast throws ClassCastException.
      return new PopCallServiceHotlineBinding((LinearLayout) rootView, flCallServiceHotline,
          tvCancel, tvServiceHotline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

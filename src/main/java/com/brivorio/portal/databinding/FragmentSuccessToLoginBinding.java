/*
 * Binds the fragment_success_to_login layout to a button, an ImageView and two TextViews. Either
 * inflate method ends in bind, which looks up the four ids in order and throws a
 * NullPointerException naming the first one missing. Otherwise it wraps them together with the
 * root, which must be a ConstraintLayout.
 */
package com.brivorio.portal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brivorio.portal.R;

public final class FragmentSuccessToLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnToLogin;

  @NonNull
  public final ImageView ivSuccessIcon;

  @NonNull
  public final TextView tvSuccess;

  @NonNull
  public final TextView tvSuccessTip;

  /**
   * Private; reached only through bind, once all four views are known to exist.
   */
  private FragmentSuccessToLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnToLogin, @NonNull ImageView ivSuccessIcon, @NonNull TextView tvSuccess,
      @NonNull TextView tvSuccessTip) {
    this.rootView = rootView;
    this.btnToLogin = btnToLogin;
    this.ivSuccessIcon = ivSuccessIcon;
    this.tvSuccess = tvSuccess;
    this.tvSuccessTip = tvSuccessTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSuccessToLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSuccessToLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root itself; an optional parent still
    // supplies layout params.
    View root = inflater.inflate(R.layout.fragment_success_to_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSuccessToLoginBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A break out of this labeled block skips the return and falls to the error lines with id set
    // to the lookup that failed; for example, a missing tv_success_tip leaves id at
    // R.id.tv_success_tip.
    missingId: {
      id = R.id.btn_to_login;
      Button btnToLogin = rootView.findViewById(id);
      if (btnToLogin == null) {
        break missingId;
      }

      id = R.id.iv_success_icon;
      ImageView ivSuccessIcon = rootView.findViewById(id);
      if (ivSuccessIcon == null) {
        break missingId;
      }

      id = R.id.tv_success;
      TextView tvSuccess = rootView.findViewById(id);
      if (tvSuccess == null) {
        break missingId;
      }

      id = R.id.tv_success_tip;
      TextView tvSuccessTip = rootView.findViewById(id);
      if (tvSuccessTip == null) {
        break missingId;
      }

      // The cast to ConstraintLayout throws a ClassCastException if the layout's top view is of
      // another type, even though all four lookups succeeded.
      return new FragmentSuccessToLoginBinding((ConstraintLayout) rootView, btnToLogin,
          ivSuccessIcon, tvSuccess, tvSuccessTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the call-permission rationale dialog: two buttons, a description TextView and a plain View
 * v1, all under a ConstraintLayout root. inflate builds the view tree from the layout and passes
 * its root to bind. bind resolves the four children by id and either returns a holder with all of
 * them or throws, naming the first id not found.
 */
package com.brivorio.portal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brivorio.portal.R;

public final class DialogRationaleCallPermissionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final View v1;

  private DialogRationaleCallPermissionBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCancel, @NonNull Button btnConfirm, @NonNull TextView tvDescription,
      @NonNull View v1) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.tvDescription = tvDescription;
    this.v1 = v1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRationaleCallPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRationaleCallPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so it only shapes the root's layout params.
    // The explicit addView that follows needs parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_rationale_call_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRationaleCallPermissionBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      Button btnConfirm = rootView.findViewById(id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = rootView.findViewById(id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.v1;
      // v1 is fetched as a plain View, so a widget of any type carrying that id satisfies the
      // lookup.
      View v1 = rootView.findViewById(id);
      if (v1 == null) {
        break missingId;
      }

      return new DialogRationaleCallPermissionBinding((ConstraintLayout) rootView, btnCancel,
          btnConfirm, tvDescription, v1);
    }
    // This is reached only through a break, so id names the missing view. For example, it holds
    // tv_description when both buttons were found but the description was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

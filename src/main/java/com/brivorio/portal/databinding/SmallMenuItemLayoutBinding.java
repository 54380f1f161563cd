/*
 * Binds the small_menu_item_layout: a ConstraintLayout root holding a RoundAngelImageView and a
 * title TextView. Both inflate overloads end in bind, which looks up the two children by id and
 * throws a NullPointerException naming the first one it does not find.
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
import com.brivorio.portal.widget.RoundAngelImageView;

public final class SmallMenuItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundAngelImageView iv;

  /**
   * Not looked up by id: bind fills this field with the root itself, so layout2 and getRoot()
   * return the same object.
   */
  @NonNull
  public final ConstraintLayout layout2;

  @NonNull
  public final TextView tvTitle;

  private SmallMenuItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundAngelImageView iv, @NonNull ConstraintLayout layout2,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.iv = iv;
    this.layout2 = layout2;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SmallMenuItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SmallMenuItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater build LayoutParams for the root without attaching it.
    View root = inflater.inflate(R.layout.small_menu_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SmallMenuItemLayoutBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    missingId: {
      id = R.id.iv;
      RoundAngelImageView iv = rootView.findViewById(id);
      if (iv == null) {
        break missingId;
      }

      // There is no findViewById here, so this step never breaks out; the cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new SmallMenuItemLayoutBinding((ConstraintLayout) rootView, iv, layout, tvTitle);
    }
    // At this point id still holds iv or tv_title, whichever lookup came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the tab_item_view layout: a LinearLayout root holding an ImageView and a title TextView.
 * Callers inflate through either inflate overload or pass an existing root to bind. bind finds
 * both children by id and returns a holder whose fields are final, or throws a
 * NullPointerException naming the missing id.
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
import androidx.viewbinding.ViewBinding;

import com.brivorio.portal.R;

public final class TabItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView tabItemImg;

  @NonNull
  public final TextView tabItemTitle;

  private TabItemViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView tabItemImg,
      @NonNull TextView tabItemTitle) {
    this.rootView = rootView;
    this.tabItemImg = tabItemImg;
    this.tabItemTitle = tabItemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the caller must add getRoot() to a view
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tab_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabItemViewBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    // tabItemImg is searched before tabItemTitle, so when both are absent the error names
    // tabItemImg.
    missingId: {
      id = R.id.tabItemImg;
      ImageView tabItemImg = rootView.findViewById(id);
      if (tabItemImg == null) {
        break missingId;
      }

      id = R.id.tabItemTitle;
      TextView tabItemTitle = rootView.findViewById(id);
      if (tabItemTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new TabItemViewBinding((LinearLayout) rootView, tabItemImg, tabItemTitle);
    }
    // getResourceName turns the integer id into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

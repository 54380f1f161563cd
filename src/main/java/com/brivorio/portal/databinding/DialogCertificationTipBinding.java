/*
 * Wraps a layout whose root is itself the only bound view, a single TextView, so getRoot() and
 * tvTip return the same object. Both inflate overloads end in bind, which casts the root and
 * builds the holder.
 */
package com.brivorio.portal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brivorio.portal.R;

public final class DialogCertificationTipBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvTip;

  private DialogCertificationTipBinding(@NonNull TextView rootView, @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCertificationTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCertificationTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater give the root layout params from
    // parent; attaching is done separately below, so with attachToParent true a null parent
    // throws.
    View root = inflater.inflate(R.layout.dialog_certification_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCertificationTipBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No lookup by id is needed here because the root is cast directly, so a root of any other
    // type throws ClassCastException.
    TextView tvTip = (TextView) rootView;

    return new DialogCertificationTipBinding((TextView) rootView, tvTip);
  }
}

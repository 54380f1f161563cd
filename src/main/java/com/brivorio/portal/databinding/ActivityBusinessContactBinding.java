/*
 * Gives typed, named access to the views of the activity_business_contact layout: a submit Button,
 * EditText inputs, label and plain TextViews, TextViews whose names begin with tvStar, and an
 * included title area. inflate builds the tree from the layout and passes it to bind. bind finds
 * every required child by ID in a fixed order, wraps the title area in a TitleLayoutBinding, and
 * builds the object only after every lookup has returned a view. The first ID that comes back null
 * stops the search and is named in a NullPointerException. The root field and getRoot both give
 * the same ConstraintLayout.
 */
package com.brivorio.portal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brivorio.portal.R;

public final class ActivityBusinessContactBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as Button, so the view with ID btn_submit must be a Button or a subclass, or the
   * assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final Button btnSubmit;

  /**
   * The EditText fields are references to the live inputs, so reading or setting text goes
   * straight to the views on screen.
   */
  @NonNull
  public final EditText etAddress;

  @NonNull
  public final EditText etContact;

  @NonNull
  public final EditText etCountryArea;

  @NonNull
  public final EditText etNetAddress;

  @NonNull
  public final EditText etProfessionalWork;

  @NonNull
  public final EditText etRealName;

  /**
   * Same object as rootView: bind casts the passed view and hands that one reference in for both.
   */
  @NonNull
  public final ConstraintLayout root;

  /**
   * A nested binding over the included title area rather than a raw view.
   */
  @NonNull
  public final TitleLayoutBinding titleLayout;

  /**
   * Label TextViews are required as strictly as the inputs; removing any one from the layout makes
   * bind throw.
   */
  @NonNull
  public final TextView tvAddressLabel;

  @NonNull
  public final TextView tvBusinessApp;

  @NonNull
  public final TextView tvBusinessAppLabel;

  /**
   * tvCity, tvProvince and tvBusinessApp are TextViews rather than EditTexts, so EditText-specific
   * calls are not available through these fields.
   */
  @NonNull
  public final TextView tvCity;

  @NonNull
  public final TextView tvCityLabel;

  @NonNull
  public final TextView tvContactLabel;

  @NonNull
  public final TextView tvCountryAreaLabel;

  @NonNull
  public final TextView tvNetAddressLabel;

  @NonNull
  public final TextView tvProfessionalWorkLabel;

  @NonNull
  public final TextView tvProvince;

  @NonNull
  public final TextView tvProvinceLabel;

  @NonNull
  public final TextView tvRealNameLabel;

  /**
   * The tvStar views are checked by ID like all the others, and bind throws if any one of them is
   * absent.
   */
  @NonNull
  public final TextView tvStarBusinessApp;

  @NonNull
  public final TextView tvStarCity;

  @NonNull
  public final TextView tvStarContact;

  @NonNull
  public final TextView tvStarProfessionalWork;

  @NonNull
  public final TextView tvStarProvince;

  @NonNull
  public final TextView tvStarRealName;

  /**
   * Parameters are positional and many share the TextView type, so swapping two in the call from
   * bind still compiles but stores the wrong view; keep this order and bind's argument list in
   * step.
   */
  private ActivityBusinessContactBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnSubmit, @NonNull EditText etAddress, @NonNull EditText etContact,
      @NonNull EditText etCountryArea, @NonNull EditText etNetAddress,
      @NonNull EditText etProfessionalWork, @NonNull EditText etRealName,
      @NonNull ConstraintLayout root, @NonNull TitleLayoutBinding titleLayout,
      @NonNull TextView tvAddressLabel, @NonNull TextView tvBusinessApp,
      @NonNull TextView tvBusinessAppLabel, @NonNull TextView tvCity,
      @NonNull TextView tvCityLabel, @NonNull TextView tvContactLabel,
      @NonNull TextView tvCountryAreaLabel, @NonNull TextView tvNetAddressLabel,
      @NonNull TextView tvProfessionalWorkLabel, @NonNull TextView tvProvince,
      @NonNull TextView tvProvinceLabel, @NonNull TextView tvRealNameLabel,
      @NonNull TextView tvStarBusinessApp, @NonNull TextView tvStarCity,
      @NonNull TextView tvStarContact, @NonNull TextView tvStarProfessionalWork,
      @NonNull TextView tvStarProvince, @NonNull TextView tvStarRealName) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.etAddress = etAddress;
    this.etContact = etContact;
    this.etCountryArea = etCountryArea;
    this.etNetAddress = etNetAddress;
    this.etProfessionalWork = etProfessionalWork;
    this.etRealName = etRealName;
    this.root = root;
    this.titleLayout = titleLayout;
    this.tvAddressLabel = tvAddressLabel;
    this.tvBusinessApp = tvBusinessApp;
    this.tvBusinessAppLabel = tvBusinessAppLabel;
    this.tvCity = tvCity;
    this.tvCityLabel = tvCityLabel;
    this.tvContactLabel = tvContactLabel;
    this.tvCountryAreaLabel = tvCountryAreaLabel;
    this.tvNetAddressLabel = tvNetAddressLabel;
    this.tvProfessionalWorkLabel = tvProfessionalWorkLabel;
    this.tvProvince = tvProvince;
    this.tvProvinceLabel = tvProvinceLabel;
    this.tvRealNameLabel = tvRealNameLabel;
    this.tvStarBusinessApp = tvStarBusinessApp;
    this.tvStarCity = tvStarCity;
    this.tvStarContact = tvStarContact;
    this.tvStarProfessionalWork = tvStarProfessionalWork;
    this.tvStarProvince = tvStarProvince;
    this.tvStarRealName = tvStarRealName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBusinessContactBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root gets no layout params from the inflater and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBusinessContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater derive layout params while still
    // returning the layout root, which bind needs; when attachToParent is true, parent must be
    // non-null because addView is called on it.
    View root = inflater.inflate(R.layout.activity_business_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBusinessContactBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it still holds the ID that failed.
    int id;
    // Any failed lookup breaks out of this labeled block, skipping the return and falling through
    // to the exception.
    missingId: {
      id = R.id.btn_submit;
      Button btnSubmit = rootView.findViewById(id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.et_address;
      EditText etAddress = rootView.findViewById(id);
      if (etAddress == null) {
        break missingId;
      }

      id = R.id.et_contact;
      EditText etContact = rootView.findViewById(id);
      if (etContact == null) {
        break missingId;
      }

      id = R.id.et_country_area;
      EditText etCountryArea = rootView.findViewById(id);
      if (etCountryArea == null) {
        break missingId;
      }

      id = R.id.et_net_address;
      EditText etNetAddress = rootView.findViewById(id);
      if (etNetAddress == null) {
        break missingId;
      }

      id = R.id.et_professional_work;
      EditText etProfessionalWork = rootView.findViewById(id);
      if (etProfessionalWork == null) {
        break missingId;
      }

      id = R.id.et_real_name;
      EditText etRealName = rootView.findViewById(id);
      if (etRealName == null) {
        break missingId;
      }

      // Taken from the passed view itself rather than found by ID, so it cannot trigger the
      // missing-view path; the cast throws ClassCastException if the root is another type.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.title_layout;
      View titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }
      // Built from the found title view alone, so TitleLayoutBinding receives only the subtree
      // under title_layout.
      TitleLayoutBinding binding_titleLayout = TitleLayoutBinding.bind(titleLayout);

      id = R.id.tv_address_label;
      TextView tvAddressLabel = rootView.findViewById(id);
      if (tvAddressLabel == null) {
        break missingId;
      }

      id = R.id.tv_business_app;
      TextView tvBusinessApp = rootView.findViewById(id);
      if (tvBusinessApp == null) {
        break missingId;
      }

      id = R.id.tv_business_app_label;
      TextView tvBusinessAppLabel = rootView.findViewById(id);
      if (tvBusinessAppLabel == null) {
        break missingId;
      }

      id = R.id.tv_city;
      TextView tvCity = rootView.findViewById(id);
      if (tvCity == null) {
        break missingId;
      }

      id = R.id.tv_city_label;
      TextView tvCityLabel = rootView.findViewById(id);
      if (tvCityLabel == null) {
        break missingId;
      }

      id = R.id.tv_contact_label;
      TextView tvContactLabel = rootView.findViewById(id);
      if (tvContactLabel == null) {
        break missingId;
      }

      id = R.id.tv_country_area_label;
      TextView tvCountryAreaLabel = rootView.findViewById(id);
      if (tvCountryAreaLabel == null) {
        break missingId;
      }

      id = R.id.tv_net_address_label;
      TextView tvNetAddressLabel = rootView.findViewById(id);
      if (tvNetAddressLabel == null) {
        break missingId;
      }

      id = R.id.tv_professional_work_label;
      TextView tvProfessionalWorkLabel = rootView.findViewById(id);
      if (tvProfessionalWorkLabel == null) {
        break missingId;
      }

      id = R.id.tv_province;
      TextView tvProvince = rootView.findViewById(id);
      if (tvProvince == null) {
        break missingId;
      }

      id = R.id.tv_province_label;
      TextView tvProvinceLabel = rootView.findViewById(id);
      if (tvProvinceLabel == null) {
        break missingId;
      }

      id = R.id.tv_real_name_label;
      TextView tvRealNameLabel = rootView.findViewById(id);
      if (tvRealNameLabel == null) {
        break missingId;
      }

      id = R.id.tv_star_business_app;
      TextView tvStarBusinessApp = rootView.findViewById(id);
      if (tvStarBusinessApp == null) {
        break missingId;
      }

      id = R.id.tv_star_city;
      TextView tvStarCity = rootView.findViewById(id);
      if (tvStarCity == null) {
        break missingId;
      }

      id = R.id.tv_star_contact;
      TextView tvStarContact = rootView.findViewById(id);
      if (tvStarContact == null) {
        break missingId;
      }

      id = R.id.tv_star_professional_work;
      TextView tvStarProfessionalWork = rootView.findViewById(id);
      if (tvStarProfessionalWork == null) {
        break missingId;
      }

      id = R.id.tv_star_province;
      TextView tvStarProvince = rootView.findViewById(id);
      if (tvStarProvince == null) {
        break missingId;
      }

      id = R.id.tv_star_real_name;
      TextView tvStarRealName = rootView.findViewById(id);
      if (tvStarRealName == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded; rootView is cast again here and passed alongside
      // root, so both fields hold one object.
      return new ActivityBusinessContactBinding((ConstraintLayout) rootView, btnSubmit, etAddress,
          etContact, etCountryArea, etNetAddress, etProfessionalWork, etRealName, root,
          binding_titleLayout, tvAddressLabel, tvBusinessApp, tvBusinessAppLabel, tvCity,
          tvCityLabel, tvContactLabel, tvCountryAreaLabel, tvNetAddressLabel,
          tvProfessionalWorkLabel, tvProvince, tvProvinceLabel, tvRealNameLabel, tvStarBusinessApp,
          tvStarCity, tvStarContact, tvStarProfessionalWork, tvStarProvince, tvStarRealName);
    }
    // Example: if tv_star_city is missing, every lookup before it passes, id holds
    // R.id.tv_star_city, and getResourceName gives its full package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

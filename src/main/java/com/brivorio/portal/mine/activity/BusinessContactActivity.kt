/*
 * Lets the user edit business and contact details, picking an industry/application pair, a
 * province and a city from bottom wheel popups and typing the rest into text fields. On create it
 * shows a loading dialog and passes the incoming user-info extra to the view model. The user-info
 * observer fills the fields and, if city, business and application codes are all present, starts
 * two lookups; the dialog closes only after both report back, tracked through the
 * initLoadingStatus bits. Each popup is built once, reused, and wired to the view model's cancel,
 * confirm and per-item update methods. Submitting or backing out after a submit returns the view
 * model's user info as RESULT_OK.
 */
package com.brivorio.portal.mine.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import wheel.adapter.WheelAdapter
import com.hi.yun.base.BaseActivity
import com.hi.yun.base.CommonPopupWindow
import com.brivorio.base.net.Status
import com.brivorio.base.widget.LoadingDialog
import com.brivorio.portal.PortalActivity
import com.brivorio.portal.R
import com.brivorio.portal.data.net.UserInfoRsp
import com.brivorio.portal.databinding.ActivityBusinessContactBinding
import com.brivorio.portal.databinding.PopBusinessAppBinding
import com.brivorio.portal.databinding.PopLocationBinding
import com.brivorio.portal.fragment.CloudMarketFragment
import com.brivorio.portal.fragment.MeFragment
import com.brivorio.portal.mine.viewmodel.BusinessContactViewModel
import app.util3.AppHolder
import app.util3.PasswordUtil

/**
 * 联系信息
 */
class BusinessContactActivity : BaseActivity<ActivityBusinessContactBinding, BusinessContactViewModel>(),
    View.OnClickListener {

    /**
     * Built lazily by showBusinessAppPop on first open and kept for reuse, so its listeners and
     * LiveData observer are attached only once.
     */
    var businessAppPop: CommonPopupWindow<PopBusinessAppBinding>? = null
    /**
     * Built lazily by showCityPop; unlike the other popups, it requests its list on every open.
     */
    var cityPop: CommonPopupWindow<PopLocationBinding>? = null
    var provincePop: CommonPopupWindow<PopLocationBinding>? = null

    /**
     * Created in onCreate and shown before user info loads. It is closed by the user-info observer
     * when no lookups are needed, by dismissInitLoading after both lookups answer, or by the
     * submit observer.
     */
    private var mLoading: LoadingDialog? = null

    /**
     * Two-bit mask. The location callback passes 2 and the business callback passes 1 to
     * dismissInitLoading, and each AND keeps only the other bit. Example: 3 and 2 gives 2, then 2
     * and 1 gives 0, so the dialog closes. Either order reaches 0.
     */
    var initLoadingStatus = 3 // 省市和行业应用信息均返回后变为0，关闭加载框

    /**
     * ANDs the mask with the given value and dismisses the loading dialog once it reaches 0. A
     * repeat of the same value leaves the mask unchanged, for example 2 and 2 is still 2. Once the
     * mask is 0 it stays 0, so every later call dismisses again.
     */
    private fun dismissInitLoading(status: Int) {
        // The lock is the class object, so all instances of this activity share it.
        synchronized(BusinessContactActivity::class.java) {
            initLoadingStatus = initLoadingStatus and status
            if (initLoadingStatus == 0) {
                mLoading?.dismiss()
            }
        }
    }

    /**
     * Called from every observer that sees Status.RELOGIN. It marks the Me tab as logged out and
     * asks the market tab to refresh, then returns to PortalActivity. CLEAR_TOP with SINGLE_TOP
     * removes activities above an existing PortalActivity and reuses that instance instead of
     * creating a new one.
     */
    private fun relogin() {
        AppHolder.showToast("登录失效，请重新登录", Toast.LENGTH_LONG)
        MeFragment.hasInit = MeFragment.INIT_STATUS_LOGOUT
        CloudMarketFragment.needRefresh = true
        startActivity(Intent(this, PortalActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
        finish()
    }

    /**
     * Opens the industry/application picker. It builds the popup on first use only; create
     * requests the list once, and later opens just show the same window.
     */
    private fun showBusinessAppPop() {
        PasswordUtil.hideKeyboard(this)

        if (businessAppPop == null) {
            // Fixed 300dp height at full width. Outside touches do not dismiss it, so only Cancel
            // or Confirm close it.
            businessAppPop = CommonPopupWindow.Builder<PopBusinessAppBinding>().context(this)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, AppHolder.dpToPx(300f).toInt())
                .animation(R.style.pop_anim).outsideTouchable(false).listener(object : CommonPopupWindow.PopupListener<PopBusinessAppBinding> {
                        override fun viewBinding(layoutInflater: LayoutInflater): PopBusinessAppBinding? {
                            return PopBusinessAppBinding.inflate(layoutInflater)
                        }

                        @SuppressLint("SetTextI18n")
                        override fun create(binding: PopBusinessAppBinding) {

                            // Cancel tells the view model to drop the pending wheel choice before
                            // closing. Closing then triggers the dismiss callback, which resets
                            // the wheels.
                            binding.tvCancel.setOnClickListener {
                                vm.cancelBusinessSelection()
                                businessAppPop?.dismiss()
                            }

                            // The label is built from submitInfo's current business and
                            // application names before confirmBusinessSelection runs.
                            binding.tvConfirm.setOnClickListener {
                                this@BusinessContactActivity.binding.tvBusinessApp.text = "${vm.submitInfo.businessName} - ${vm.submitInfo.applicationName}"
                                vm.confirmBusinessSelection()
                                businessAppPop?.dismiss()
                            }

                            binding.wheelPickerBusiness.setCyclic(false)
                            binding.wheelPickerApplication.setCyclic(false)

                            // Each wheel reports its selected index to the view model as the user
                            // scrolls, before any confirm or cancel.
                            binding.wheelPickerBusiness.setOnItemSelectedListener { index -> vm.updateBusinessCache(index) }
                            binding.wheelPickerApplication.setOnItemSelectedListener { index -> vm.updateAppCache(index) }

                            // Requests the data only when the popup is first built; the result
                            // arrives through businessAppLiveDataForPop in observe.
                            vm.fetchBusinessAppList()
                        }

                        override fun observe(binding: PopBusinessAppBinding) {
                            // Observer is tied to the activity lifecycle, not to the popup, so it
                            // keeps updating the wheels while the popup is hidden.
                            vm.businessAppLiveDataForPop.observe(this@BusinessContactActivity) {
                                when (it.status) {
                                    Status.ERROR -> {
                                        // Nothing in this activity makes the wheels visible again,
                                        // so after an error they stay hidden for the popup's
                                        // lifetime.
                                        binding.wheelPickerBusiness.visibility = View.GONE
                                        binding.wheelPickerApplication.visibility = View.GONE
                                    }

                                    Status.SUCCESS -> {
                                        it.data?.let { data ->

                                            if (!data.businessList.isNullOrEmpty()) {
                                                // Posted so the saved index is applied on a later
                                                // main-thread pass, after the adapter assigned just
                                                // below is in place.
                                                binding.wheelPickerBusiness.post {
                                                    binding.wheelPickerBusiness.currentItem = data.businessIndex
                                                }

                                                binding.wheelPickerBusiness.adapter = object : WheelAdapter<String> {
                                                    override fun getItemsCount(): Int {
                                                        return data.businessList!!.size
                                                    }

                                                    override fun getItem(index: Int): String? {
                                                        // Null entries are shown as the text "empty" rather
                                                        // than as null.
                                                        return data.businessList!![index] ?: "empty"
                                                    }

                                                    override fun indexOf(o: String?): Int {
                                                        return data.businessList!!.indexOf(o)
                                                    }
                                                }
                                            }

                                            // Same handling as the business wheel: skipped on an
                                            // empty list, index applied after the adapter by post.
                                            if (!data.applicationList.isNullOrEmpty()) {
                                                binding.wheelPickerApplication.post {
                                                    binding.wheelPickerApplication.currentItem = data.applicationIndex
                                                }

                                                binding.wheelPickerApplication.adapter = object : WheelAdapter<String> {
                                                    override fun getItemsCount(): Int {
                                                        return data.applicationList!!.size
                                                    }

                                                    override fun getItem(index: Int): String? {
                                                        return data.applicationList!![index] ?: "empty"
                                                    }

                                                    override fun indexOf(o: String?): Int {
                                                        return data.applicationList!!.indexOf(o)
                                                    }
                                                }

                                            }
                                        }
                                    }

                                    // Loading the list can also report an expired login.
                                    Status.RELOGIN -> relogin()

                                    else -> {}
                                }
                            }
                        }

                        // Runs when the popup closes. It puts the wheels back on submitInfo's
                        // indices, so the next open shows that selection, not where the user last
                        // scrolled. A negative index is skipped, leaving the wheel where it is.
                        override fun dismiss(binding: PopBusinessAppBinding) {
                            if (vm.submitInfo.businessIndex >= 0) {
                                binding.wheelPickerBusiness.currentItem = vm.submitInfo.businessIndex
                            }

                            if (vm.submitInfo.applicationIndex >= 0) {
                                binding.wheelPickerApplication.currentItem = vm.submitInfo.applicationIndex
                            }
                        }
                    }).build()
        }
        businessAppPop?.showAtLocation(binding.root, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Province picker, built once like the business popup. create fetches the province list only
     * on first build.
     */
    private fun showProvincePop() {
        PasswordUtil.hideKeyboard(this)

        if (provincePop == null) {
            // Unlike the business popup, outsideTouchable is not set here.
            provincePop = CommonPopupWindow.Builder<PopLocationBinding>().context(this)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, AppHolder.dpToPx(300f).toInt())
                .animation(R.style.pop_anim).listener(object : CommonPopupWindow.PopupListener<PopLocationBinding> {
                    override fun viewBinding(layoutInflater: LayoutInflater): PopLocationBinding? {
                        return PopLocationBinding.inflate(layoutInflater)
                    }

                    override fun create(binding: PopLocationBinding) {

                        binding.tvCancel.setOnClickListener {
                            vm.cancelProvinceSelection()
                            provincePop?.dismiss()
                        }

                        // Label is taken from submitInfo.provinceName before
                        // confirmProvinceSelection runs.
                        binding.tvConfirm.setOnClickListener {
                            this@BusinessContactActivity.binding.tvProvince.text = vm.submitInfo.provinceName
                            vm.confirmProvinceSelection()
                            provincePop?.dismiss()
                        }

                        // Each scroll stop passes the index to the view model's province cache.
                        binding.wheelPickerLocation.setOnItemSelectedListener { index -> vm.updateProvinceCache(index) }
                        binding.wheelPickerLocation.setCyclic(false)

                        vm.fetchProvinceList()
                    }

                    override fun observe(binding: PopLocationBinding) {
                        vm.provinceLiveDataForPop.observe(this@BusinessContactActivity) {
                            when (it.status) {
                                Status.ERROR -> {
                                    binding.wheelPickerLocation.visibility = View.GONE
                                }
                                // locationList is dereferenced with !!, so a success result
                                // without a list throws here.
                                Status.SUCCESS -> {
                                    it.data?.let { data ->
                                        binding.wheelPickerLocation.adapter = object : WheelAdapter<String> {
                                            override fun getItemsCount(): Int {
                                                return data.locationList!!.size
                                            }

                                            override fun getItem(index: Int): String? {
                                                return data.locationList!![index]
                                            }

                                            override fun indexOf(o: String?): Int {
                                                return data.locationList!!.indexOf(o)
                                            }
                                        }
                                        // Index is set after the adapter, on a posted pass, as in
                                        // the business popup.
                                        binding.wheelPickerLocation.post {
                                            binding.wheelPickerLocation.currentItem = data.locationIndex
                                        }
                                    }
                                }
                                // Same expired-login handling as the other popups.
                                Status.RELOGIN -> relogin()
                                else -> {}
                            }
                        }
                    }

                    // Resets the wheel to submitInfo.provinceIndex on close, without the
                    // negative-index check the business popup uses.
                    override fun dismiss(binding: PopLocationBinding) {
                        binding.wheelPickerLocation.currentItem = vm.submitInfo.provinceIndex
                    }
                }).build()
        }

        provincePop?.showAtLocation(binding.root, Gravity.BOTTOM, 0, 0)
    }

    /**
     * City picker. Its list is re-requested on every open at the end of this method, while the
     * other two popups request theirs only when first built.
     */
    private fun showCityPop() {
        PasswordUtil.hideKeyboard(this)

        if (cityPop == null) {
            cityPop = CommonPopupWindow.Builder<PopLocationBinding>().context(this)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, AppHolder.dpToPx(300f).toInt())
                .animation(R.style.pop_anim).listener(object : CommonPopupWindow.PopupListener<PopLocationBinding> {
                    override fun viewBinding(layoutInflater: LayoutInflater): PopLocationBinding? {
                        return PopLocationBinding.inflate(layoutInflater)
                    }

                    override fun create(binding: PopLocationBinding) {

                        binding.tvCancel.setOnClickListener {
                            vm.cancelCitySelection()
                            cityPop?.dismiss()
                        }

                        binding.tvConfirm.setOnClickListener {
                            // Unlike the province and business confirms, this handler does not set
                            // a label here.
                            vm.confirmCitySelection()
                            cityPop?.dismiss()
                        }

                        binding.wheelPickerLocation.setOnItemSelectedListener { index -> vm.updateCityCache(index) }
                        binding.wheelPickerLocation.setCyclic(false)
                        // Placeholder with zero items, so the wheel has an adapter before the
                        // first city list arrives through observe.
                        binding.wheelPickerLocation.adapter = object : WheelAdapter<String> {

                            override fun getItem(index: Int): String = "empty"

                            override fun getItemsCount(): Int = 0

                            override fun indexOf(o: String?): Int = 0

                        }
                    }

                    // No reset on close; the saved city index is applied in showCityPop after each
                    // show instead.
                    override fun dismiss(binding: PopLocationBinding) { }

                    override fun observe(binding: PopLocationBinding) {
                        vm.cityLiveDataForPop.observe(this@BusinessContactActivity) {
                            when (it.status) {
                                Status.ERROR -> {
                                    binding.wheelPickerLocation.visibility = View.GONE
                                }

                                Status.SUCCESS -> {
                                    // Each success replaces the adapter with the newly fetched
                                    // list and posts the view model's index after it.
                                    it.data?.let { cityInfo ->
                                        binding.wheelPickerLocation.adapter = object : WheelAdapter<String> {
                                            override fun getItemsCount(): Int {
                                                return cityInfo.locationList!!.size
                                            }

                                            override fun getItem(index: Int): String? {
                                                return cityInfo.locationList!![index]
                                            }

                                            override fun indexOf(o: String?): Int {
                                                return cityInfo.locationList!!.indexOf(o)
                                            }
                                        }
                                        binding.wheelPickerLocation.post {
                                            binding.wheelPickerLocation.currentItem = cityInfo.locationIndex
                                        }
                                    }
                                }

                                Status.RELOGIN -> relogin()

                                else -> {}
                            }
                        }
                    }
                }).build()
        }

        // Show first, then apply any saved index, then fetch, so the wheel starts from the last
        // city index until the new list and its own index replace it.
        cityPop?.showAtLocation(binding.root, Gravity.BOTTOM, 0, 0)
        if (vm.submitInfo.cityIndex >= 0) {
            // Reaches the popup's binding from outside its listener; the safe calls skip this if
            // the popup or binding is null.
            cityPop?.binding?.wheelPickerLocation?.currentItem = vm.submitInfo.cityIndex
        }
        vm.fetchCityList()
    }

    /**
     * Wires the activity's observers. Initial loading is handled by userInfoLiveData,
     * locationLiveData and businessAppLiveData, and submitting by submitLiveData.
     */
    override fun observe() {
        // Any emission on uiLiveData shows the loading dialog; the value itself is ignored.
        vm.uiLiveData.observe(this) {
            mLoading?.show()
        }

        // Fills the form from the user info. Missing text values become empty strings.
        vm.userInfoLiveData.observe(this) {
            it.data?.let { data ->
                binding.etRealName.setText(data.reallyName ?: "")
                // With certificationType 1 the real-name field is locked.
                if (data.certificationType == 1) {
                    binding.etRealName.isEnabled = false
                }
                binding.etNetAddress.setText(data.netAddress ?: "")
                binding.etCountryArea.setText(data.county ?: "")
                binding.etAddress.setText(data.address ?: "")
                binding.etContact.setText(data.mobilePhone ?: "")
                binding.etProfessionalWork.setText(data.professionalWork ?: "")

                // Non-short-circuit and evaluates all three checks. Lookups start only when all
                // three values are non-empty. Otherwise the dialog closes at once and
                // initLoadingStatus stays at 3.
                if (!TextUtils.isEmpty(data.city) and !TextUtils.isEmpty(data.businessCode) and !TextUtils.isEmpty(data.applicationCode)) {
                    vm.updateProvinceAndCity(data.city)
                    vm.updateBusinessApp(data.businessCode!!, data.applicationCode!!)
                } else {
                    mLoading?.dismiss()
                }
            }
        }

        // Counts as finished for the loading mask whatever the status, so an error still lets the
        // dialog close.
        vm.locationLiveData.observe(this) { result ->
            dismissInitLoading(2)

            when (result.status) {
                Status.SUCCESS -> {
                    result.data?.let {
                        // Result index 0 is the province and index 1 the city. The province label
                        // is kept when index 0 is null, while the city label is always
                        // overwritten.
                        if (it[0] != null) {
                            binding.tvProvince.text = it[0]
                        }
                        binding.tvCity.text = it[1]
                    }
                }
                Status.ERROR -> AppHolder.showToast(result.message ?: "匹配省/市信息失败", -1)
                Status.RELOGIN -> relogin()
                else -> {}
            }
        }

        // Business half of the loading mask; it also runs on error or relogin.
        vm.businessAppLiveData.observe(this) {
            dismissInitLoading(1)

            when (it.status) {
                Status.SUCCESS -> {
                    it.data?.let { result ->
                        binding.tvBusinessApp.text = "${result[0]} - ${result[1]}"
                    }
                }
                Status.ERROR -> AppHolder.showToast(it.message ?: "匹配行业应用信息失败", -1)
                Status.RELOGIN -> relogin()
                else -> {}
            }
        }

        // The dialog is closed first for every status, including error.
        vm.submitLiveData.observe(this) {
            mLoading?.dismiss()

            when(it.status) {
                Status.SUCCESS -> {
                    // Plain let, not ?.let, so this also runs when data is null, falling back to
                    // the default success text.
                    it.data.let { msg ->
                        AppHolder.showToast(msg ?: "提交成功", -1)

                        val intent = Intent()
                        // Returns the view model's user info to the caller under the same key that
                        // onBackPressed uses.
                        intent.putExtra("key_portal_update_user_info", vm.userInfo)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }

                Status.ERROR -> AppHolder.showToast(it.message ?: "提交失败", -1)

                Status.RELOGIN -> relogin()

                else -> {}
            }
        }
    }

    override fun binding(): ActivityBusinessContactBinding {
        return ActivityBusinessContactBinding.inflate(layoutInflater)
    }

    override fun viewModel(): Class<BusinessContactViewModel> {
        return BusinessContactViewModel::class.java
    }

    /**
     * After a successful submit, Back returns the updated user info as RESULT_OK. Otherwise the
     * default Back behaviour applies.
     */
    override fun onBackPressed() {
        if (vm.hasSubmit) {
            val intent = Intent()
            intent.putExtra("key_portal_update_user_info", vm.userInfo)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(v: View?) {
        // The star, label and value views of each row all open the same popup; each branch returns
        // so only one action runs per click.
        val isBusinessApp = ((v?.id == R.id.tv_star_business_app) or (v?.id == R.id.tv_business_app_label) or (v?.id == R.id.tv_business_app))
        if (isBusinessApp) {
            showBusinessAppPop()
            return
        }

        val isProvince = ((v?.id == R.id.tv_star_province) or (v?.id == R.id.tv_province_label) or (v?.id == R.id.tv_province))
        if (isProvince) {
            showProvincePop()
            return
        }

        val isCity = ((v?.id == R.id.tv_star_city) or (v?.id == R.id.tv_city_label) or (v?.id == R.id.tv_city))
        if (isCity) {
            // The city list depends on the chosen province, so the popup stays closed until
            // submitInfo has one.
            if (TextUtils.isEmpty(vm.submitInfo.province)) {
                AppHolder.showToast("请先选择省份", -1)
                return
            }
            showCityPop()
            return
        }

        when (v?.id) {
            // The title bar's back icon goes through onBackPressed, so it returns the updated info
            // after a submit, just like the hardware Back key.
            R.id.iv_back -> onBackPressed()
            R.id.btn_submit -> {
                // Passes the current text of the five editable fields to the view model. The
                // pickers' values come from the view model's own state.
                vm.submit(
                    binding.etRealName.text.toString(),
                    binding.etProfessionalWork.text.toString(),
                    binding.etContact.text.toString(),
                    binding.etNetAddress.text.toString(),
                    binding.etAddress.text.toString()
                )
            }
        }
    }

    /**
     * Listeners are attached, the title set and the dialog shown before the user info is handed to
     * the view model. Its result reaches the userInfoLiveData observer, which is attached in
     * observe.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppHolder.setStatusBarColor(this, Color.WHITE)
        AppHolder.setLightStatusBar(this)

        binding.tvStarBusinessApp.setOnClickListener(this)
        binding.tvBusinessAppLabel.setOnClickListener(this)
        binding.tvBusinessApp.setOnClickListener(this)

        binding.tvStarProvince.setOnClickListener(this)
        binding.tvProvinceLabel.setOnClickListener(this)
        binding.tvProvince.setOnClickListener(this)
        binding.tvStarCity.setOnClickListener(this)
        binding.tvCityLabel.setOnClickListener(this)
        binding.tvCity.setOnClickListener(this)

        binding.titleLayout.ivBack.setOnClickListener(this)
        binding.btnSubmit.setOnClickListener(this)
        binding.titleLayout.tvTitle.text = "业务和联系信息"

        // Reuses an existing dialog if there is one, so only one instance is created.
        if (mLoading == null) {
            mLoading = LoadingDialog(this)
        }
        mLoading?.show()
        // getParcelableExtra returns null when the extra is absent; the view model receives that
        // null unchanged.
        vm.updateUserDetailInfo(intent.getParcelableExtra<UserInfoRsp>("key_portal_user_info"))
    }

}

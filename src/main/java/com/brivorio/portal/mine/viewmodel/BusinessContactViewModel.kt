/*
 * Backs a business-contact form. It holds the user's profile, loads industry/application
 * categories and province/city lists through Repository, and posts each result to the UI as a
 * Resource on LiveData. Picker selection works in two stages. update*Cache calls write the
 * scrolled choice into tmpSubmitInfo, confirm* copies tmpSubmitInfo into submitInfo and emits the
 * new labels, and cancel* re-emits picker data from submitInfo. fetch* methods load a list once
 * and then reuse the cached list. update* methods prefill both copies from stored codes, and
 * submit checks the fields, sends submitInfo and writes it back into userInfo.
 */
package com.brivorio.portal.mine.viewmodel

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.util3.PhoneValidator
import com.hi.yun.base.BaseViewModel
import com.brivorio.base.net.Resource
import com.brivorio.portal.Constants
import com.brivorio.portal.bean.HandledBusinessAppInfo
import com.brivorio.portal.bean.HandledLocationInfo
import com.brivorio.portal.bean.LocationInfo
import com.brivorio.portal.bean.MatchLocationInfo
import com.brivorio.portal.bean.SubmitInfo
import com.brivorio.portal.data.Repository
import com.brivorio.portal.data.net.BusinessCategoryRsp
import com.brivorio.portal.data.net.UserInfoRsp
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class BusinessContactViewModel(savedStateHandle: SavedStateHandle) :
    BaseViewModel(savedStateHandle) {

    /**
     * Set only from a non-null profile passed to updateUserDetailInfo; the fetch and submit
     * methods read the profile from userInfo rather than from this stream.
     */
    private val _userInfoLiveData = MutableLiveData<Resource<UserInfoRsp>>()
    val userInfoLiveData: LiveData<Resource<UserInfoRsp>> = _userInfoLiveData

    /**
     * Emits a two-element array of business name and application name for a confirmed or prefilled
     * industry choice.
     */
    private val _businessAppLiveData = MutableLiveData<Resource<Array<String?>>>()
    val businessAppLiveData: LiveData<Resource<Array<String?>>> = _businessAppLiveData
    /**
     * Picker payload for the industry dialog; the payload inside a success is null whenever
     * handleBusiness rejects its input.
     */
    private val _businessAppLiveDataForPop = MutableLiveData<Resource<HandledBusinessAppInfo>>()
    val businessAppLiveDataForPop: LiveData<Resource<HandledBusinessAppInfo>> = _businessAppLiveDataForPop
    /**
     * Emits province name and city name as a pair; confirmProvinceSelection puts a placeholder in
     * the city slot and confirmCitySelection puts null in the province slot.
     */
    private val _locationLiveData = MutableLiveData<Resource<Array<String?>>>()
    val locationLiveData: LiveData<Resource<Array<String?>>> = _locationLiveData
    /**
     * Province picker payload, filled by fetchProvinceList.
     */
    private val _provinceLiveDataForPop = MutableLiveData<Resource<HandledLocationInfo>>()
    val provinceLiveDataForPop: LiveData<Resource<HandledLocationInfo>> = _provinceLiveDataForPop
    /**
     * City picker payload; fetchCityList may emit an empty HandledLocationInfo before the real
     * list arrives.
     */
    private val _cityLiveDataForPop = MutableLiveData<Resource<HandledLocationInfo>>()
    val cityLiveDataForPop: LiveData<Resource<HandledLocationInfo>> = _cityLiveDataForPop
    private val _submitLiveData = MutableLiveData<Resource<String>>()
    val submitLiveData: LiveData<Resource<String>> = _submitLiveData

    // 0 begin loading
    private val _uiLiveData = MutableLiveData<Int>()
    /**
     * Only submit writes to it, posting 0 just before the network call starts.
     */
    val uiLiveData: LiveData<Int> = _uiLiveData

    /**
     * Supplies the user name for submit and the default codes for the first industry load; submit
     * updates its fields in place after a successful request.
     */
    var userInfo: UserInfoRsp? = null

    /**
     * Working copy edited while the user scrolls a picker; nothing here sends it to the server.
     */
    var tmpSubmitInfo: SubmitInfo = SubmitInfo()
    /**
     * Confirmed values, which confirm* methods copy in from tmpSubmitInfo and which submit sends.
     */
    var submitInfo: SubmitInfo = SubmitInfo()
    /**
     * The caches start empty rather than null, so the first fetch* call sees isNullOrEmpty and
     * loads; a null repository result also counts as empty and triggers a reload next time.
     */
    var provinceList: ArrayList<LocationInfo>? = ArrayList()
    var cityList: ArrayList<LocationInfo>? = ArrayList()
    var businessAppList: ArrayList<BusinessCategoryRsp>? = ArrayList()
    /**
     * Becomes true only after submitUserInfo returns without throwing and userInfo is non-null.
     */
    var hasSubmit: Boolean = false

    /**
     * Null input is ignored, so the cached profile and its LiveData keep their previous value.
     */
    fun updateUserDetailInfo(info: UserInfoRsp?) {
        if (info != null) {
            this.userInfo = info
            _userInfoLiveData.value = Resource.success(info)
        }
    }

    /**
     * 业务应用领域列表
     */
    fun fetchBusinessAppList() {
        // An empty cache means a request is needed; otherwise the cached list is reused with no
        // network call.
        if (businessAppList.isNullOrEmpty()) {
            viewModelScope.launch(CoroutineExceptionHandler { _, exception ->
                Constants.handleException(_businessAppLiveDataForPop, exception)
            }) {
                businessAppList = Repository.instance.getBusinessInfo()
                if (businessAppList.isNullOrEmpty()) {
                    _businessAppLiveDataForPop.value = Resource.error("获取行业应用信息失败", null)
                } else {
                    // With no profile yet, "init" makes handleBusiness pick the first category;
                    // the application code "init" matches only a sub code equal to it, so
                    // applicationIndex otherwise keeps HandledBusinessAppInfo's default.
                    val handleBusinessInfo = handleBusiness(businessAppList, userInfo?.businessCode?:"init", userInfo?.applicationCode?:"init", false)
                    // A null result from handleBusiness falls back to index 0. Example: a profile
                    // code found at position 2 gives businessIndex 2, and the code and name below
                    // are then read from list entry 2.
                    tmpSubmitInfo.businessIndex = handleBusinessInfo?.businessIndex ?: 0
                    // Codes and names are re-read from the list by index rather than taken from
                    // the argument, so tmpSubmitInfo holds the entry the picker actually shows.
                    tmpSubmitInfo.businessCode = businessAppList?.get(tmpSubmitInfo.businessIndex)?.code?:"init"
                    tmpSubmitInfo.businessName = businessAppList?.get(tmpSubmitInfo.businessIndex)?.name?:""
                    tmpSubmitInfo.applicationIndex = handleBusinessInfo?.applicationIndex ?: 0
                    tmpSubmitInfo.applicationCode =
                        businessAppList?.get(tmpSubmitInfo.businessIndex)?.subCategory?.get(tmpSubmitInfo.applicationIndex)?.code?:"init"
                    tmpSubmitInfo.applicationName =
                        businessAppList?.get(tmpSubmitInfo.businessIndex)?.subCategory?.get(tmpSubmitInfo.applicationIndex)?.name?:""

                    _businessAppLiveDataForPop.value = Resource.success(handleBusinessInfo)
                }
            }
        } else {
            // On this reuse path the seed comes from submitInfo instead of userInfo, and ifEmpty
            // turns an unconfirmed blank code into "init" so the picker opens on the first
            // category.
            val handleBusinessInfo = handleBusiness(businessAppList, submitInfo.businessCode.ifEmpty { "init" }, submitInfo.applicationCode.ifEmpty { "init" }, false)
            tmpSubmitInfo.businessIndex = handleBusinessInfo?.businessIndex ?: 0
            tmpSubmitInfo.businessCode = businessAppList?.get(tmpSubmitInfo.businessIndex)?.code?:"init"
            tmpSubmitInfo.businessName = businessAppList?.get(tmpSubmitInfo.businessIndex)?.name?:""
            tmpSubmitInfo.applicationIndex = handleBusinessInfo?.applicationIndex ?: 0
            tmpSubmitInfo.applicationCode =
                businessAppList?.get(tmpSubmitInfo.businessIndex)?.subCategory?.get(tmpSubmitInfo.applicationIndex)?.code?:"init"
            tmpSubmitInfo.applicationName =
                businessAppList?.get(tmpSubmitInfo.businessIndex)?.subCategory?.get(tmpSubmitInfo.applicationIndex)?.name?:""
            // Emitted synchronously on the caller's thread, whereas the first-load branch emits
            // from the coroutine after the request.
            _businessAppLiveDataForPop.value = Resource.success(handleBusinessInfo)
        }
    }

    /**
     * Always fetches the category list again, finds the category whose code equals businessCode,
     * writes it into submitInfo, then mirrors everything into tmpSubmitInfo so the picker later
     * opens on the same entry.
     */
    fun updateBusinessApp(businessCode: String, applicationCode: String) {
        viewModelScope.launch(CoroutineExceptionHandler { _, exception ->
            Constants.handleException(_businessAppLiveData, exception)
        }) {
            businessAppList = Repository.instance.getBusinessInfo()
            businessAppList?.let {
                // These stay "empty" in the emitted labels when no code matches.
                var businessName = "empty"
                var applicationName = "empty"
                it.forEachIndexed { index, businessCategoryRsp ->
                    if (businessCategoryRsp.code == businessCode) {
                        submitInfo.businessIndex = index
                        submitInfo.businessCode = businessCode
                        submitInfo.businessName = businessCategoryRsp.name?:"empty"
                        businessName = businessCategoryRsp.name?:"empty"
                        // The application is looked up only while submitInfo.applicationIndex is
                        // negative; otherwise the application fields keep their values and the
                        // emitted application label stays "empty".
                        if (submitInfo.applicationIndex < 0) {
                            // The `!!` throws when the matched category has a null subCategory;
                            // launch then hands the exception to the handler above, and nothing is
                            // emitted as success.
                            for ((applicationIndex, subCategoryRsp) in businessCategoryRsp.subCategory!!.withIndex()) {
                                if (subCategoryRsp.code == applicationCode) {
                                    submitInfo.applicationIndex = applicationIndex
                                    submitInfo.applicationCode = applicationCode
                                    submitInfo.applicationName = subCategoryRsp.name?:"empty"
                                    applicationName = subCategoryRsp.name?:"empty"
                                    break
                                }
                            }
                        }
                    }
                }
                // Copying into tmpSubmitInfo makes a later fetchBusinessAppList or picker compare
                // against the same values.
                tmpSubmitInfo.businessName = submitInfo.businessName
                tmpSubmitInfo.businessIndex  = submitInfo.businessIndex
                tmpSubmitInfo.businessCode  = submitInfo.businessCode
                tmpSubmitInfo.applicationName  = submitInfo.applicationName
                tmpSubmitInfo.applicationIndex  = submitInfo.applicationIndex
                tmpSubmitInfo.applicationCode  = submitInfo.applicationCode

                _businessAppLiveData.value = Resource.success(arrayOf(businessName, applicationName))
            }
        }
    }

    /**
     * Compares indexes only; when both indexes already match, nothing is copied and nothing is
     * emitted.
     */
    fun confirmBusinessSelection() {
        if (submitInfo.businessIndex != tmpSubmitInfo.businessIndex ||
            submitInfo.applicationIndex != tmpSubmitInfo.applicationIndex
        ) {
            submitInfo.businessName = tmpSubmitInfo.businessName
            submitInfo.businessCode = tmpSubmitInfo.businessCode
            submitInfo.businessIndex = tmpSubmitInfo.businessIndex
            submitInfo.applicationName = tmpSubmitInfo.applicationName
            submitInfo.applicationCode = tmpSubmitInfo.applicationCode
            submitInfo.applicationIndex = tmpSubmitInfo.applicationIndex
            _businessAppLiveData.value = Resource.success(arrayOf(submitInfo.businessName, submitInfo.applicationName))
        }
    }

    /**
     * 取消选择时，按已确认的行业应用恢复弹窗数据
     */
    fun cancelBusinessSelection() {
        // Compares application codes. On a difference it rebuilds the payload from the confirmed
        // codes with isPop true, so only the application list and indexes are refilled.
        // tmpSubmitInfo itself is not reset here.
        if (submitInfo.applicationCode != tmpSubmitInfo.applicationCode) {
            _businessAppLiveDataForPop.value = Resource.success(
                handleBusiness(
                    businessAppList,
                    submitInfo.businessCode,
                    submitInfo.applicationCode,
                    true
                )
            )
        }
    }

    /**
     * Picking another category resets the application to its first entry. The payload is built
     * with isPop true and application code "init", so it carries that category's applications and
     * an empty business list. position must be inside businessAppList, and a non-null subCategory
     * must have an entry at 0, or get throws.
     */
    fun updateBusinessCache(position: Int) {
        if (position != tmpSubmitInfo.businessIndex) {
            tmpSubmitInfo.businessName = businessAppList?.get(position)?.name?:"empty"
            tmpSubmitInfo.businessCode = businessAppList?.get(position)?.code?:"empty"
            tmpSubmitInfo.businessIndex = position
            tmpSubmitInfo.applicationName = businessAppList?.get(position)?.subCategory?.get(0)?.name?:"empty"
            tmpSubmitInfo.applicationCode = businessAppList?.get(position)?.subCategory?.get(0)?.code?:"empty"
            tmpSubmitInfo.applicationIndex = 0
            _businessAppLiveDataForPop.value = Resource.success(handleBusiness(businessAppList, businessAppList?.get(position)?.code?:"init", "init", true))
        }
    }

    /**
     * Only tmpSubmitInfo changes; nothing is emitted because the application list on screen stays
     * the same.
     */
    fun updateAppCache(appPosition: Int) {
        if (appPosition != tmpSubmitInfo.applicationIndex) {
            tmpSubmitInfo.applicationName =
                businessAppList?.get(tmpSubmitInfo.businessIndex)?.subCategory?.get(appPosition)?.name?:"empty"
            tmpSubmitInfo.applicationCode =
                businessAppList?.get(tmpSubmitInfo.businessIndex)?.subCategory?.get(appPosition)?.code?:"empty"
            tmpSubmitInfo.applicationIndex = appPosition
        }
    }

    /**
     * Returns null if the list, business code or application code is null or empty. `or` evaluates
     * all three operands but gives the same result. Example: categories A(code a, apps x,y) and
     * B(code b, app z), with businessCode "b" and applicationCode "z", give businessIndex 1,
     * applicationIndex 0, businessList [A, B] and applicationList [z].
     */
    private fun handleBusiness(
        businessAppList: ArrayList<BusinessCategoryRsp>?,
        businessCode: String?,
        applicationCode: String?,
        isPop: Boolean
    ): HandledBusinessAppInfo? {
        if (businessAppList.isNullOrEmpty() or businessCode.isNullOrEmpty() or applicationCode.isNullOrEmpty()) {
            return null
        } else {
            val handledBusinessAppInfo: HandledBusinessAppInfo = HandledBusinessAppInfo()
            // "init" stands for the first category's code.
            val firstCode: String? = if (businessCode == "init") {
                businessAppList!![0].code
            } else {
                businessCode
            }
            // The loop does not stop at a match: with repeated codes the last match sets the
            // index, and every matching category appends its applications.
            businessAppList!!.forEachIndexed { businessIndex, categoryRsp ->
                if (firstCode == categoryRsp.code) {
                    handledBusinessAppInfo.businessIndex = businessIndex
                }
                // isPop payloads carry an empty businessList.
                if (!isPop) {
                    handledBusinessAppInfo.businessList.add(categoryRsp.name)
                }

                if (categoryRsp.code == firstCode && !categoryRsp.subCategory.isNullOrEmpty()) {
                    categoryRsp.subCategory!!.forEachIndexed { secondIndex, sub ->
                        if (applicationCode == sub.code) {
                            handledBusinessAppInfo.applicationIndex = secondIndex
                        }
                        handledBusinessAppInfo.applicationList.add(sub.name)

                    }
                }
            }
            return handledBusinessAppInfo
        }
    }

    /**
     * 省市列表获取
     */
    fun fetchProvinceList() {
        // Same load-once pattern as the industry list: request on an empty cache, otherwise
        // rebuild from the cache.
        if (provinceList.isNullOrEmpty()) {
            viewModelScope.launch(CoroutineExceptionHandler { _, exception ->
                Constants.handleException(_provinceLiveDataForPop, exception)
            }) {
                provinceList = getLocationInfo("100000")
                if (provinceList.isNullOrEmpty()) {
                    _provinceLiveDataForPop.value = Resource.error("获取省份信息失败", null)
                } else {
                    val handledProvinceInfo =
                        handleLocation(provinceList, "init")
                    tmpSubmitInfo.provinceIndex = handledProvinceInfo?.locationIndex?:0
                    tmpSubmitInfo.province = provinceList?.get(tmpSubmitInfo.provinceIndex)?.key?:"init"
                    tmpSubmitInfo.provinceName = provinceList?.get(tmpSubmitInfo.provinceIndex)?.name?:""

                    _provinceLiveDataForPop.value = Resource.success(handledProvinceInfo)
                }
            }
        } else {
            // Positions the picker on the confirmed province; an empty submitInfo.province makes
            // handleLocation return null, and the index falls back to 0.
            val handledProvinceInfo = handleLocation(provinceList, submitInfo.province)
            tmpSubmitInfo.provinceIndex = handledProvinceInfo?.locationIndex?:0
            tmpSubmitInfo.province = provinceList?.get(tmpSubmitInfo.provinceIndex)?.key?: "init"
            tmpSubmitInfo.provinceName = provinceList?.get(tmpSubmitInfo.provinceIndex)?.name?:""
            _provinceLiveDataForPop.value = Resource.success(handledProvinceInfo)
        }
    }

    /**
     * cityCode is a dot-separated key. Its first segment is the parent for the province list, its
     * first two segments are both the parent for the city list and the province key, and the whole
     * code is the city key. Example: "p.c.d" requests lists for "p" and "p.c", matches the
     * province by "p.c" and the city by "p.c.d". A null code does nothing.
     */
    fun updateProvinceAndCity(cityCode: String?) {
        cityCode?.let {
            viewModelScope.launch(CoroutineExceptionHandler { _, exception ->
                Constants.handleException(_locationLiveData, exception)
            }) {
                val split = it.split(".")
                // 加载省、市数据，请求并发执行
                val provinceJob = async {
                    getLocationInfo(split[0])
                }
                val cityJob = async {
                    getLocationInfo(split[0] + "." + split[1])
                }
                // 都加载完，赋值
                provinceList = provinceJob.await()
                cityList = cityJob.await()
                // 判断是否有数据
                if (provinceList.isNullOrEmpty() || cityList.isNullOrEmpty()) {
                    _locationLiveData.value = Resource.error("获取省/市信息失败", null)
                    return@launch
                }
                // matchLocation returns an empty MatchLocationInfo when no key matches, so the
                // fields below then take its defaults.
                val province = matchLocation(provinceList, split[0] + "." + split[1])
                val city = matchLocation(cityList, it)
                // 各个字段赋值
                submitInfo.provinceName = province.name
                submitInfo.cityName = city.name
                submitInfo.provinceIndex = province.index
                submitInfo.cityIndex = city.index
                submitInfo.province = province.key
                submitInfo.city = city.key
                // 赋值到临时字段
                tmpSubmitInfo.provinceName = submitInfo.provinceName
                tmpSubmitInfo.cityName = submitInfo.cityName
                tmpSubmitInfo.provinceIndex = submitInfo.provinceIndex
                tmpSubmitInfo.cityIndex = submitInfo.cityIndex
                tmpSubmitInfo.province = submitInfo.province
                tmpSubmitInfo.city = submitInfo.city
                _locationLiveData.value =
                    Resource.success(arrayOf(submitInfo.provinceName, submitInfo.cityName))
            }
        }
    }

    /**
     * A negative tmp index is replaced by the first province. The city fields come from
     * tmpSubmitInfo, which updateProvinceCache clears to "" and -1 on a province change, so the
     * city must be picked again; the emitted city slot carries placeholder text.
     */
    fun confirmProvinceSelection() {
        if (tmpSubmitInfo.provinceIndex < 0 ||
            tmpSubmitInfo.provinceIndex != submitInfo.provinceIndex
        ) {
            if (tmpSubmitInfo.provinceIndex < 0) {
                tmpSubmitInfo.provinceIndex = 0
                tmpSubmitInfo.provinceName = provinceList?.get(0)?.name?:"empty"
                tmpSubmitInfo.province = provinceList?.get(0)?.key?:"empty"
            }
            submitInfo.provinceName = tmpSubmitInfo.provinceName
            submitInfo.province = tmpSubmitInfo.province
            submitInfo.provinceIndex = tmpSubmitInfo.provinceIndex

            submitInfo.cityName = tmpSubmitInfo.cityName
            submitInfo.city = tmpSubmitInfo.city
            submitInfo.cityIndex = tmpSubmitInfo.cityIndex

            _locationLiveData.value = Resource.success(arrayOf(submitInfo.provinceName, "请选择"))
        }
    }

    /**
     * Unlike the province check, this compares city keys rather than indexes; a negative cityIndex
     * falls back to the first city in cityList.
     */
    fun confirmCitySelection() {
        if (tmpSubmitInfo.cityIndex < 0 ||
            submitInfo.city != tmpSubmitInfo.city
        ) {
            if (tmpSubmitInfo.cityIndex < 0) {
                tmpSubmitInfo.cityIndex = 0
                tmpSubmitInfo.cityName = cityList?.get(0)?.name?:"empty"
                tmpSubmitInfo.city = cityList?.get(0)?.key?:"empty"
            }
            submitInfo.cityName = tmpSubmitInfo.cityName
            submitInfo.city = tmpSubmitInfo.city
            submitInfo.cityIndex = tmpSubmitInfo.cityIndex

            // The province slot is null because only the city label changed.
            _locationLiveData.value = Resource.success(arrayOf(null, submitInfo.cityName))
        }
    }

    fun cancelProvinceSelection() {
    }

    /**
     * Re-emits the city picker positioned on the confirmed city; tmpSubmitInfo is left as it is.
     */
    fun cancelCitySelection() {
        _cityLiveDataForPop.value = Resource.success(handleLocation(cityList, submitInfo.city))
    }

    fun fetchCityList() {
        // The cached cityList is reused when the confirmed city key starts with the confirmed
        // province key, e.g. province "p.c" and city "p.c.d". An empty city key with a non-empty
        // province key fails the test and triggers a fetch with the province key as parent.
        if (submitInfo.city.startsWith(submitInfo.province)) {
            val handledCityInfo = handleLocation(cityList, submitInfo.city)
            tmpSubmitInfo.cityIndex = handledCityInfo?.locationIndex?:0
            tmpSubmitInfo.city = cityList?.get(tmpSubmitInfo.cityIndex)?.key?:"init"
            tmpSubmitInfo.cityName = cityList?.get(tmpSubmitInfo.cityIndex)?.name?:""
            _cityLiveDataForPop.value = Resource.success(handledCityInfo)
        } else {
            viewModelScope.launch(CoroutineExceptionHandler { _, exception ->
                Constants.handleException(_cityLiveDataForPop, exception)
            }) {
                // Emits an empty payload first so the picker clears before the request finishes.
                _cityLiveDataForPop.value = Resource.success(HandledLocationInfo())
                cityList = getLocationInfo(submitInfo.province)
                if (cityList.isNullOrEmpty()) {
                    _cityLiveDataForPop.value = Resource.error("获取城市信息失败", null)
                } else {
                    val handledCityInfo = handleLocation(cityList, "init")
                    tmpSubmitInfo.cityIndex = handledCityInfo?.locationIndex ?: 0
                    tmpSubmitInfo.city = cityList?.get(tmpSubmitInfo.cityIndex)?.key?:"init"
                    tmpSubmitInfo.cityName = cityList?.get(tmpSubmitInfo.cityIndex)?.name?:""
                    // Builds a second payload from the same inputs as handledCityInfo.
                    _cityLiveDataForPop.value = Resource.success(handleLocation(cityList, "init"))
                }
            }
        }
    }

    fun updateProvinceCache(position: Int) {
        // Compares against the confirmed province, not the tmp one, so choosing the confirmed
        // province again leaves tmpSubmitInfo untouched. A new province clears the tmp city and
        // sets cityIndex to -1, which confirmCitySelection later turns into the first city.
        if (submitInfo.province != provinceList?.get(position)?.key) {
            tmpSubmitInfo.provinceName = provinceList?.get(position)?.name?:"empty"
            tmpSubmitInfo.province = provinceList?.get(position)?.key?:"empty"
            tmpSubmitInfo.provinceIndex = position

            tmpSubmitInfo.cityName = ""
            tmpSubmitInfo.city = ""
            tmpSubmitInfo.cityIndex = -1
        }
    }

    fun updateCityCache(position: Int) {
        // position must lie inside cityList, or get throws.
        if (submitInfo.city != cityList?.get(position)?.key) {
            tmpSubmitInfo.cityName = cityList?.get(position)?.name?:"empty"
            tmpSubmitInfo.city = cityList?.get(position)?.key?:"empty"
            tmpSubmitInfo.cityIndex = position
        }
    }


    /**
     * Returns null if the list or key is null or empty. Null names become "empty", and the last
     * matching key sets the index. Example: keys a, b, c with key "b" give locationIndex 1 and
     * three names.
     */
    private fun handleLocation(
        locationList: ArrayList<LocationInfo>?,
        selectedKey: String?
    ): HandledLocationInfo? {
        if (locationList.isNullOrEmpty() or selectedKey.isNullOrEmpty()) {
            return null
        } else {
            val handledLocationInfo: HandledLocationInfo =
                HandledLocationInfo()
            locationList!!.forEachIndexed { index, location ->
                handledLocationInfo.locationList.add(location.name?: "empty")
                if (selectedKey == location.key) {
                    handledLocationInfo.locationIndex = index
                }
            }
            return handledLocationInfo
        }
    }

    /**
     * Returns the first entry whose non-null key equals info, with a null name stored as "". The
     * return inside forEachIndexed leaves matchLocation itself because forEachIndexed is inline.
     */
    private fun matchLocation(
        data: ArrayList<LocationInfo>?,
        info: String?
    ): MatchLocationInfo {
        val matched = MatchLocationInfo()
        if (TextUtils.isEmpty(info) or data.isNullOrEmpty()) return matched
        data!!.forEachIndexed { index, locationInfo ->
            val key = locationInfo.key
            if (key != null && key == info) {
                matched.name = locationInfo.name ?: ""
                matched.index = index
                matched.key = key
                return matched
            }

        }
        return matched
    }

    private suspend fun getLocationInfo(parentId: String): ArrayList<LocationInfo>? {
        return Repository.instance.getLocationInfo(parentId)
    }

    /**
     * Needs userInfo with a non-empty userName. Fields are written into submitInfo before
     * validation, so values typed so far stay there even when a check fails. Checks run in a fixed
     * order and only the first failure is reported.
     */
    fun submit(name: String, professionalWork: String, mobilePhone: String, netAddress: String, address: String) {
        val userName = userInfo?.userName
        if (TextUtils.isEmpty(userName)) {
            _submitLiveData.value = Resource.error("用户名未知", null)
            return
        }

        submitInfo.userName = userInfo?.userName!!
        // Elvis binds tighter than ==, so a null certificationType counts as 0; in that case the
        // name is stored, and for other types reallyName is null.
        submitInfo.reallyName = if (userInfo?.certificationType?:0 == 0) name?: "" else null
        submitInfo.professionalWork = professionalWork?: ""
        submitInfo.mobilePhone = mobilePhone?: ""
        submitInfo.netAddress = netAddress?: ""
        submitInfo.address = address

        // This check uses the raw argument, so a name is required whatever the certification type.
        if (TextUtils.isEmpty(name)) {
            _submitLiveData.value = Resource.error("请填写真实姓名", null)
            return
        } else if (TextUtils.isEmpty(submitInfo.businessCode).or(TextUtils.isEmpty(submitInfo.applicationCode))) {
            _submitLiveData.value = Resource.error("请选择主要行业应用", null)
            return
        } else if (TextUtils.isEmpty(submitInfo.professionalWork)) {
            _submitLiveData.value = Resource.error("请填写主营业务", null)
            return
        } else if (TextUtils.isEmpty(submitInfo.province).or(TextUtils.isEmpty(submitInfo.city))) {
            _submitLiveData.value = Resource.error("请选择省/市信息", null)
            return
        } else if (TextUtils.isEmpty(submitInfo.mobilePhone)) {
            _submitLiveData.value = Resource.error("请填写联系电话", null)
            return
        } else if (!PhoneValidator.isValidPhone(submitInfo.mobilePhone)) {
            _submitLiveData.value = Resource.error("请填写有效电话", null)
            return
        }

        _uiLiveData.value = 0
        viewModelScope.launch(CoroutineExceptionHandler { _, exception ->
            Constants.handleException(_submitLiveData, exception)
        }) {
            // If submitUserInfo throws, the rest is skipped, hasSubmit stays false and the
            // exception goes to the handler; on success the cached profile takes the submitted
            // values, so later fetches start from them.
            Repository.instance.submitUserInfo(submitInfo)
            userInfo?.let {
                hasSubmit = true
                if (it.certificationType == 0) {
                    it.reallyName = submitInfo.reallyName
                }
                it.businessCode = submitInfo.businessCode
                it.applicationCode = submitInfo.applicationCode
                it.professionalWork = submitInfo.professionalWork
                it.netAddress = submitInfo.netAddress
                it.province = submitInfo.province
                it.city = submitInfo.city
                it.address = submitInfo.address
                it.mobilePhone = submitInfo.mobilePhone
            }

            _submitLiveData.value = Resource.success("提交成功")
        }
    }
}

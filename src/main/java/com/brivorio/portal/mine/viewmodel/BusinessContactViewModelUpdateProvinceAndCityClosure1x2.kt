package com.brivorio.portal.mine.viewmodel

import com.brivorio.base.net.Resource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class BusinessContactViewModelUpdateProvinceAndCityClosure1x2(
    val regionCode: String,
    val viewModel: BusinessContactViewModel,
    val cityCode: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val split = regionCode.split(".")
        // 加载省、市数据，请求并发执行
        val provinceJob = scope.async {
            viewModel.getLocationInfo(split[0])
        }
        val cityJob = scope.async {
            viewModel.getLocationInfo(split[0] + "." + split[1])
        }
        // 都加载完，赋值
        viewModel.provinceList = provinceJob.await()
        viewModel.cityList = cityJob.await()
        // 判断是否有数据
        if (viewModel.provinceList.isNullOrEmpty() || viewModel.cityList.isNullOrEmpty()) {
            viewModel._locationLiveData.value = Resource.error("获取省/市信息失败", null)
            return
        }
        val pro = viewModel.matchLocation(viewModel.provinceList, split[0] + "." + split[1])
        val city = viewModel.matchLocation(viewModel.cityList, cityCode)
        // 各个字段赋值
        viewModel.submitInfo.provinceName = pro.name
        viewModel.submitInfo.cityName = city.name
        viewModel.submitInfo.provinceIndex = pro.index
        viewModel.submitInfo.cityIndex = city.index
        viewModel.submitInfo.province = pro.key
        viewModel.submitInfo.city = city.key
        // 赋值到临时字段
        viewModel.tmpSubmitInfo.provinceName = viewModel.submitInfo.provinceName
        viewModel.tmpSubmitInfo.cityName = viewModel.submitInfo.cityName
        viewModel.tmpSubmitInfo.provinceIndex = viewModel.submitInfo.provinceIndex
        viewModel.tmpSubmitInfo.cityIndex = viewModel.submitInfo.cityIndex
        viewModel.tmpSubmitInfo.province = viewModel.submitInfo.province
        viewModel.tmpSubmitInfo.city = viewModel.submitInfo.city
        viewModel._locationLiveData.value =
            Resource.success(arrayOf(viewModel.submitInfo.provinceName, viewModel.submitInfo.cityName))
    }
}

package com.brivorio.portal.data

import com.brivorio.portal.bean.UpdateVersionXml
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * 定义网络请求接口
 */
interface ApiService {

    /**
     * 获取应用版本更新信息
     */
    @GET
    suspend fun exportApp(
        @Url path: String,
        @Query("appID") appId: String,
        @Query("platform") platform: Int,
        @Query("branchSign") branchSign: String,
    ): UpdateVersionXml
}

/*
 * Collects application form input. A Gson instance built with excludeFieldsWithoutExposeAnnotation
 * writes only the @Expose fields, so the display names and selection indices in the body stay out
 * of the output.
 */
package com.brivorio.portal.bean

import com.google.gson.annotations.Expose

/**
 * country starts as 中国 and the other strings start empty; reallyName alone can be null.
 */
data class SubmitInfo(
    @Expose var reallyName: String? = "",
    //业务代码
    @Expose var businessCode: String = "",
    //申请事由
    @Expose var applicationCode: String = "",
    @Expose var professionalWork: String = "",
    //网络地址
    @Expose var netAddress: String = "",
    //区域
    @Expose var country: String = "中国",
    //详细地址
    @Expose var address: String = "",
    //联系方式
    @Expose var mobilePhone: String = "",
    //省
    @Expose var province: String = "",
    //市
    @Expose var city: String = "",
    @Expose var userName: String = ""
) {
    //业务名称
    var businessName: String = ""

    //申请事由名称
    var applicationName: String = ""

    //省
    var provinceName: String = ""

    //市
    var cityName: String = ""

    /**
     * All four indices start at -1, which is outside any valid list position.
     */
    var provinceIndex: Int = -1
    var cityIndex: Int = -1
    var businessIndex: Int = -1
    var applicationIndex: Int = -1
}

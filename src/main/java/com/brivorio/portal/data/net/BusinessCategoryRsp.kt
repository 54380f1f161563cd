/*
 * Gson model of one industry category, whose subCategory list holds child categories of this same
 * type.
 */
package com.brivorio.portal.data.net

import com.google.gson.annotations.Expose
import java.util.ArrayList

data class BusinessCategoryRsp(
    @Expose var code: String? = null,
    @Expose var id: Long,
    @Expose var name: String? = null,
    @Expose var subCategory: ArrayList<BusinessCategoryRsp>? = null,
)

/*
 * Location record with six nullable string fields, including a parentId.
 */
package com.brivorio.portal.bean

import com.google.gson.annotations.Expose

data class LocationInfo(@Expose
                        var id:String?,
                        @Expose
                        var name: String?,
                        @Expose
                        var parentId: String?,
                        @Expose
                        var value: String?,
                        @Expose
                        var createTime: String?,
                        @Expose
                        var key:String?)

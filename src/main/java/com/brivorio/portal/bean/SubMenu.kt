/*
 * Holds one parcelable child menu entry with a nullable identifier, name and path.
 */
package com.brivorio.portal.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class SubMenu(
    var menuId: String? = null,
    var menuName: String? = null,
    var menuPath: String? = null
) : Parcelable

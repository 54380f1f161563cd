/*
 * Holds one parcelable menu entry, with its icon defaulting to -1, and an optional list of nested
 * sub-menus.
 */
package com.brivorio.portal.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class PortalMenu(
    var menuType: MenuTypeEnum? = null,
    var menuId: String? = null,
    var menuName: String? = null,
    var menuIcon: Int = -1,
    var menuPath: String? = null,
    var subMenus: ArrayList<SubMenu>? = null
) : Parcelable

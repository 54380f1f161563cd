package com.brivorio.portal.bean

/**
 * 门户菜单类型，type 即列表的 viewType
 */
enum class MenuTypeEnum(val type: Int) {
    MENUTITLE(0),
    MENUSMALL(1),
    MENUBIG(2)
}

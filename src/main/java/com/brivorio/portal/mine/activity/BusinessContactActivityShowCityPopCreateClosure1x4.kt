package com.brivorio.portal.mine.activity

import wheel.adapter.WheelAdapter

/**
 * @Description : 空的 Adapter
 */
class BusinessContactActivityShowCityPopCreateClosure1x4 : WheelAdapter<String> {

    override fun getItem(index: Int): String = "empty"

    override fun getItemsCount(): Int = 0

    override fun indexOf(o: String?): Int = 0

}

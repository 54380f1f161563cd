/*
 * Builds one pager page per submenu. Each page is a fragment that Mellera creates from a
 * productDetail URL under the local path of the first H5 resource.
 */
package com.brivorio.portal.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.common.hatom.Mellera
import com.brivorio.base.webapp.WebAppManager
import com.brivorio.portal.bean.SubMenu

class MenuFragmentPagerAdapter(fragmentManager: FragmentManager,activity:FragmentActivity,subMenus:List<SubMenu>) :
    FragmentPagerAdapter(fragmentManager) {

    private var mSubMenus: List<SubMenu>? = subMenus
    private var mFragmentManager: FragmentManager? = fragmentManager
    private var mActivity:FragmentActivity? = activity
    /**
     * Read once, when the adapter is constructed.
     */
    private var mRootPath: String? = WebAppManager.instance.getH5Resources()?.get(0)?.localPath


    override fun getCount(): Int {
        // Zero pages when there are no submenus.
        return mSubMenus?.size ?: 0;
    }

    override fun getItem(position: Int): Fragment {
        // The pager passes a position from 0 to getCount() - 1.
        val subMenu:SubMenu? = mSubMenus?.get(position)

        val map = HashMap<String, String>();
        map["routeType"] = "0";
        // The menu path is inserted as is, without encoding. For example, "a/b" gives
        // "<root>/productDetail?appUrl=a/b&poly=true".
        val appUrl = "$mRootPath/productDetail?appUrl=${subMenu?.menuPath}&poly=true"
        return Mellera.with(mActivity!!).withParams(map) //参数
            .load(appUrl) //加载地址
            .fragment
    }

}

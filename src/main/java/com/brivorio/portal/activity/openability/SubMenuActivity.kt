/*
 * Shows one portal menu's sub-menus as swipeable pages with a scrollable tab strip above them.
 * onCreate reads the menu from the launching intent, then builds the pager and tabs from its
 * sub-menu list. Each tab gets a custom view, and itemSelect restyles it whenever a tab or page is
 * selected or unselected. The field holder is overwritten on every restyle and only holds the most
 * recently wrapped tab view.
 */
package com.brivorio.portal.activity.openability

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import app.util3.AppHolder

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener
import com.google.android.material.tabs.TabLayout.Tab
import com.hi.yun.base.BaseActivity
import com.brivorio.portal.R
import com.brivorio.portal.adapter.MenuFragmentPagerAdapter
import com.brivorio.portal.bean.PortalMenu
import com.brivorio.portal.bean.SubMenu
import com.brivorio.portal.databinding.ActivitySubMenuBinding

class SubMenuActivity : BaseActivity<ActivitySubMenuBinding, SubMenuViewModel>() {
    private var mAdapter: MenuFragmentPagerAdapter? = null
    private var subMenuList: ArrayList<SubMenu>? = null
    private var menu: PortalMenu? = null

    private var holder: MenuHolder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppHolder.setStatusBarStyle(this, 0)

        // initData has to run first, because initView reads menu and subMenuList.
        initData()
        initView()

    }

    private fun initData() {
        // Throws if the intent has no PortalMenu under INTENT_KEY_MENU or its subMenus is null.
        menu = intent.getParcelableExtra<PortalMenu>(INTENT_KEY_MENU)!!
        subMenuList = menu?.subMenus!!
    }

    private fun initTabView() {
        // A zero-height indicator hides the built-in underline; each tab's iv_selected image marks
        // the selected tab instead.
        binding.tabLayout.setSelectedTabIndicatorHeight(0)
        for (i in subMenuList!!.indices) {
            val subMenu: SubMenu = subMenuList!!.get(i)
            // getTabAt only returns tabs after setupWithViewPager has created one per adapter
            // page, which is why initView calls this method afterwards.
            val tab = binding.tabLayout.getTabAt(i)
            tab?.customView = View.inflate(this, R.layout.tab_menu_item_layout, null)
            val tabView = tab?.customView
            holder = if (tabView != null) {
                MenuHolder(tabView)
            } else {
                null
            }
            holder?.tvName?.setText(subMenu.menuName)
            // Only index 0 starts styled as selected, matching the pager's first page.
            itemSelect(i == 0, tab!!)
        }
        binding.tabLayout.addOnTabSelectedListener(object : OnTabSelectedListener {
            override fun onTabSelected(tab: Tab?) {
                itemSelect(true, tab!!)
            }

            override fun onTabUnselected(tab: Tab?) {
                itemSelect(false, tab!!)
            }

            // Reselecting a tab keeps its style unchanged.
            override fun onTabReselected(tab: Tab?) {}
        })
    }

    private fun initView() {
        binding.titleLayout.tvTitle.setText(menu?.menuName)
        binding.titleLayout.ivBack.setOnClickListener {
            finish();
        }
        mAdapter = MenuFragmentPagerAdapter(supportFragmentManager, this, subMenuList!!)
        binding.viewPager.setAdapter(mAdapter)
        // Creates the tabs from the adapter's page titles and keeps tab and page selection in
        // step.
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        binding.tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        binding.tabLayout.tabGravity = TabLayout.GRAVITY_CENTER
        initTabView()
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                val tab = binding.tabLayout.getTabAt(position)
                // Marks the tab at the new page as selected; the tab listener's onTabUnselected
                // restyles the previous one.
                itemSelect(true, tab!!)
            }
        })
    }

    /**
     * Wraps the tab's custom view afresh on every call; a tab with no custom view is left
     * unchanged.
     */
    private fun itemSelect(itemSelected: Boolean, tab: Tab?) {
        holder = if (tab?.customView != null) {
            MenuHolder(tab.customView!!)
        } else {
            null
        }
        if (itemSelected) {
            // Selected tabs use 16 sp bold text; unselected tabs use 14 sp normal text.
            holder?.tvName?.textSize = 16f
            holder?.tvName?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            holder?.ivSelected?.visibility = View.VISIBLE
        } else {
            holder?.tvName?.textSize = 14f
            holder?.tvName?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            // GONE rather than INVISIBLE, so the hidden image takes no space in the tab.
            holder?.ivSelected?.visibility = View.GONE
        }

    }

    override fun viewModel(): Class<SubMenuViewModel> {
        return SubMenuViewModel::class.java
    }

    override fun observe() {

    }

    override fun binding(): ActivitySubMenuBinding {
        return ActivitySubMenuBinding.inflate(layoutInflater)
    }

    class MenuHolder(view: View) {
        var tvName: TextView? = null
        var ivSelected: ImageView? = null

        /**
         * Either field stays null if the view lacks that id, and the safe calls in itemSelect then
         * skip it.
         */
        init {
            tvName = view.findViewById(R.id.tv_name)
            ivSelected = view.findViewById(R.id.iv_selected)
        }
    }

    companion object {
        /**
         * Extra key under which initData reads the PortalMenu.
         */
        const val INTENT_KEY_MENU = "intent_key_menu"
    }
}

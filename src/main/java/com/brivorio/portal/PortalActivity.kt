/*
 * Hosts the portal's four-page main screen: a ViewPager of fragments linked to a TabLayout whose
 * tabs carry custom icon-and-title views. onCreate runs initView, which may show a privacy dialog,
 * builds the pages and tabs, and wires the listeners. switchTab restyles the tab views whenever a
 * tab is selected. currVpIndex and preVpIndex change on each page selection, so onResume can send
 * the user back to the earlier page when page 2 is showing and the stored credentials are not both
 * present. Back sends the app to the home screen, and a new intent can jump straight to page 1.
 */
package com.brivorio.portal

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.util3.AppHolder
import app.util3.CryptoUtil
import app.util3.PreferenceHelper
import com.google.android.material.tabs.TabLayout
import com.mellera.router.annotation.RouterUri
import com.hi.yun.base.BaseActivity
import com.brivorio.portal.databinding.ActivityPortalBinding
import com.brivorio.portal.fragment.CloudMarketFragment
import com.brivorio.portal.fragment.ConsoleFragment
import com.brivorio.portal.fragment.MeFragment
import com.brivorio.portal.fragment.OpenAbilityFragment
import com.brivorio.portal.widget.PrivacyDialog

@RouterUri(path = ["/portal/portal"])
class PortalActivity : BaseActivity<ActivityPortalBinding, PortalViewModel>() {

    companion object {
        const val INTENT_KEY_SHOW_CLOUD_MARKET = "intent_key_show_cloud_market"
    }

    /**
     * Index of the page now shown and of the one shown before it; both start at 0 and change only
     * in onPageSelected.
     */
    private var currVpIndex = 0
    private var preVpIndex = 0

    /**
     * The four page fragments in tab order; the adapter serves pages from this list by index.
     */
    private var fragmentList = ArrayList<Fragment>(4)

    override fun observe() {
    }

    fun initView() {
        // Show the privacy dialog once per newer app version
        if (AppHolder.versionCode() >
            PreferenceHelper.getInstance("SP_CORE_CACHE").preferences.getInt("_APP_VERSION_CODE_FOR_PRIVACY", 0)) {
            // A missing stored value reads as 0, so any positive version code shows the dialog.
            PrivacyDialog(this).show()
        }
        AppHolder.setStatusBarStyle(this, 0)
        fragmentList.add(OpenAbilityFragment.newInstance())
        fragmentList.add(CloudMarketFragment.newInstance())
        fragmentList.add(ConsoleFragment.newInstance())
        fragmentList.add(MeFragment.newInstance())
        binding.portalViewPager.adapter = ViewPagerAdapter(
            supportFragmentManager,
            fragmentList
        )
        // A limit equal to the page count keeps all four fragments alive instead of destroying
        // off-screen ones.
        binding.portalViewPager.offscreenPageLimit = fragmentList.size
        binding.portalViewPager.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener{
            override fun onPageScrolled(position: Int, positionOffset: Float,
                                        positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // The old index is saved first so onResume can return to it.
                preVpIndex = currVpIndex
                currVpIndex = position
                if (currVpIndex == 2) {
                    hasAuthInfo()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        binding.portalTab.setTabRippleColorResource(R.color.white)
        binding.portalTab.setupWithViewPager(binding.portalViewPager)
        // The tabs that setupWithViewPager created are cleared and replaced with four blank ones,
        // so indices 0..3 exist before their custom views are set below.
        binding.portalTab.removeAllTabs()

        binding.portalTab.addTab(binding.portalTab.newTab().setText(""))
        binding.portalTab.addTab(binding.portalTab.newTab().setText(""))
        binding.portalTab.addTab(binding.portalTab.newTab().setText(""))
        binding.portalTab.addTab(binding.portalTab.newTab().setText(""))
        // Titles and selector drawables follow fragmentList order, and switchTab finds
        // tabItemTitle and tabItemImg inside these views.
        binding.portalTab.getTabAt(0)?.customView =
            getTabView("开放能力", R.drawable.tab_item_openability_selector)
        binding.portalTab.getTabAt(1)?.customView =
            getTabView("云市场", R.drawable.tab_item_cloud_market_selector)
        binding.portalTab.getTabAt(2)?.customView =
            getTabView("控制台", R.drawable.tab_item_console_selector)
        binding.portalTab.getTabAt(3)?.customView =
            getTabView("我的", R.drawable.tab_item_me_selector)

        binding.portalTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Selecting a tab already changes the page through the setupWithViewPager link, so
                // this handler only restyles the tab views.
                switchTab(tab!!.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
        // The first addTab call selected tab 0 before this listener existed, so its selected
        // styling is applied here directly.
        switchTab(0)
    }

    private fun getTabView(title: String, imageSrc: Int) : View {
        // With a null parent, inflate returns the detached item layout, which can then be set as a
        // tab's custom view.
        val view = LayoutInflater.from(applicationContext).inflate(R.layout.tab_item_view, null)
        view.findViewById<ImageView>(R.id.tabItemImg).setBackgroundResource(imageSrc)
        view.findViewById<TextView>(R.id.tabItemTitle).text = title
        return view
    }

    private fun hasAuthInfo() : Boolean {
        // Both values are read from default preferences with an empty fallback and then decrypted,
        // and the result is true only when neither decrypted string is empty.
        val oldRefreshToken =
            CryptoUtil.decrypt(
                PreferenceHelper.getDefault().preferences.getString("RefreshToken", ""))
        val oldAuth =
            CryptoUtil.decrypt(
                PreferenceHelper.getDefault().preferences.getString("Auth", ""))
        return (!TextUtils.isEmpty(oldRefreshToken) &&
                !TextUtils.isEmpty(oldAuth))
    }


    private fun switchTab(position: Int) {
        // The chosen tab gets the blue title and a selected icon, which drives its selector
        // drawable, while every other tab gets the other colour and is deselected; safe calls skip
        // any missing tab or view.
        for (index in 0..3) {
            if (index == position) {
                binding.portalTab.getTabAt(index)?.customView?.
                findViewById<TextView>(R.id.tabItemTitle)?.
                setTextColor(resources.getColor(R.color.blue_AF0265FF))
                binding.portalTab.getTabAt(index)?.customView?.findViewById<ImageView>(R.id.tabItemImg)?.isSelected = true
            } else {
                binding.portalTab.getTabAt(index)?.customView?.
                findViewById<TextView>(R.id.tabItemTitle)?.
                setTextColor(resources.getColor(R.color.black_alpha70))
                binding.portalTab.getTabAt(index)?.customView?.findViewById<ImageView>(R.id.tabItemImg)?.isSelected = false
            }
        }
    }

    override fun binding(): ActivityPortalBinding {
        return ActivityPortalBinding.inflate(layoutInflater)
    }

    override fun viewModel(): Class<PortalViewModel> {
        return PortalViewModel::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
        // When the user returns to page 2 without both credentials, the pager moves back to the
        // page shown before it.
        if (currVpIndex == 2 && !hasAuthInfo()) {
            binding.portalViewPager.setCurrentItem(preVpIndex)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets companion state on CloudMarketFragment and MeFragment, which outlives this
        // activity instance.
        CloudMarketFragment.needRefresh = true
        MeFragment.hasInit = MeFragment.INIT_STATUS_NOT_GET_USER_INFO
    }

    // Go to the home screen instead of finishing the activity
    override fun onBackPressed() {
        // super.onBackPressed is not called, so the activity keeps running behind the launcher.
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        startActivity(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            // Only a true extra switches to page 1 (the cloud market), without animation; a
            // missing extra leaves the current page as it is.
            val showMarket = intent.getBooleanExtra(INTENT_KEY_SHOW_CLOUD_MARKET, false)
            if (showMarket) {
                binding.portalViewPager.setCurrentItem(1, false)
            }
        }
    }

    /**
     * Pages come straight from the shared list, so getItem returns the same instance for a
     * position every time. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the shown page
     * resumed.
     */
    inner class ViewPagerAdapter(fm: FragmentManager, dataList: ArrayList<Fragment>) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        private var datas = dataList

        override fun getCount(): Int {
            return datas.size
        }

        override fun getItem(position: Int): Fragment {
            return datas[position]
        }
    }
}

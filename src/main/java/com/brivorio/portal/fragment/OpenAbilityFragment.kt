/*
 * Shows a fixed catalog of platform abilities as a two-column staggered grid and opens a web page
 * for the tapped entry. initPortalMenu runs from onCreateView after the base view exists. It
 * builds the PortalMenu rows in display order, stores them in mMenuDataList and hands the same
 * list to MenuAdapter. An item decoration reads that list to put more space above title rows. When
 * the adapter reports a click, onClick looks up the row by position and starts StandardActivity
 * with an H5 URL plus a urlPath that depends on whether the row has sub menus.
 */
package com.brivorio.portal.fragment

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import app.util3.AppHolder

import com.common.hatom.templete.StandardActivity
import com.hi.yun.base.BaseFragment
import com.brivorio.base.webapp.WebAppManager
import com.brivorio.portal.R
import com.brivorio.portal.adapter.MenuAdapter
import com.brivorio.portal.bean.MenuTypeEnum
import com.brivorio.portal.bean.PortalMenu
import com.brivorio.portal.bean.SubMenu
import com.brivorio.portal.databinding.FragmentOpenAbilityBinding

class OpenAbilityFragment :
    BaseFragment<FragmentOpenAbilityBinding, OpenAbilityViewModel>(),
    MenuAdapter.MenuItemClickListener {

    private var mMenuAdapter: MenuAdapter? = null

    private var mStaggeredGridLayoutManager: StaggeredGridLayoutManager? = null

    /**
     * Backs both the adapter and the click and spacing lookups, which index it by adapter
     * position, so its order must match what setData receives.
     */
    private var mMenuDataList = ArrayList<PortalMenu>()

    /**
     * Eight dp converted to pixels once. It is used as the right and top spacing and is doubled
     * above title rows.
     */
    private val mDivider = AppHolder.dpToPx(8f).toInt()

    companion object {
        @JvmStatic
        fun newInstance(): OpenAbilityFragment {
            val args = Bundle()
            val fragment = OpenAbilityFragment()
            fragment.arguments = args
            return fragment
        }

        // onClick joins these pieces into the urlPath passed to the web page, for example
        // /openAbility?ability=ai&noAnime=true.
        const val productDetailUrlPath: String = "/productDetail?"
        const val openAbilityUrlPath: String = "/openAbility?"
        const val polyQuery: String = "&poly=true"
        const val appUrlQuery: String = "appUrl="
        const val abilityQuery: String = "ability="
    }

    private fun initData() {
        initPortalMenu()
    }

    /**
     * Builds three sections, each a MENUTITLE row followed by its entries, then binds the list to
     * a two-column staggered grid.
     */
    private fun initPortalMenu() {
        val portalTitle1 = PortalMenu(
            MenuTypeEnum.MENUTITLE,
            "",
            resources.getString(R.string.b_portal_base_ability),
            -1
        )
        val portalIotBig = PortalMenu(
            MenuTypeEnum.MENUBIG,
            "",
            resources.getString(R.string.b_portal_thing_net_iot),
            R.drawable.b_portal_ic_thing_net_iot,
            "iot"
        )
        // Each SubMenu carries a relative product path. A subMenus list that is not null sends a
        // click down the openAbility branch of onClick.
        val subMenuList = ArrayList<SubMenu>()
        subMenuList.add(SubMenu("", "设备接入云服务", "/product/software?id=ds"))
        subMenuList.add(SubMenu("", "边缘服务", "/product/software?id=es"))
        portalIotBig.subMenus = subMenuList

        val portalVideoMiddle = PortalMenu(
            MenuTypeEnum.MENUSMALL,
            "",
            resources.getString(R.string.b_portal_video_service),
            R.drawable.b_portal_ic_video_service,
            "videoService"
        )
        val videoSubMenuList = ArrayList<SubMenu>()
        videoSubMenuList.add(SubMenu("", "视频监控", "/product/video?id=jk"))
        videoSubMenuList.add(SubMenu("", "视频直播", "/product/video?id=zb"))
        videoSubMenuList.add(SubMenu("", "视频级联", "/product/video?id=wg"))
        videoSubMenuList.add(SubMenu("", "视频上墙", "/product/video?id=ds"))
        portalVideoMiddle.subMenus = videoSubMenuList

        val portalAIMiddle = PortalMenu(
            MenuTypeEnum.MENUSMALL,
            "",
            resources.getString(R.string.b_portal_artificial_intelligence),
            R.drawable.b_portal_ic_artificial_intelligence,
            "ai"
        )
        // An empty list is still not null in onClick, so the AI entry opens
        // /openAbility?ability=ai&noAnime=true.
        portalAIMiddle.subMenus = ArrayList<SubMenu>()

        val portalTitle2 = PortalMenu(
            MenuTypeEnum.MENUTITLE,
            "",
            resources.getString(R.string.b_portal_contextualization_component),
            -1
        )
        val portalGuardBig = PortalMenu(
            MenuTypeEnum.MENUBIG,
            "",
            resources.getString(R.string.b_portal_entrance_guard_management),
            R.drawable.b_portal_ic_entrance_guard_management,
            "entrance-guard"
        )
        val portalTemperatureMiddle = PortalMenu(
            MenuTypeEnum.MENUSMALL,
            "",
            resources.getString(R.string.b_portal_temperature_management),
            R.drawable.b_portal_ic_temperature_management,
            "temperature"
        )
        val portalNotifyMiddle = PortalMenu(
            MenuTypeEnum.MENUSMALL,
            "",
            resources.getString(R.string.b_portal_information_publish),
            R.drawable.b_portal_ic_information_publish,
            "information-publish"
        )

        val portalTitle3 = PortalMenu(
            MenuTypeEnum.MENUTITLE,
            "",
            resources.getString(R.string.b_portal_low_code_development_tools),
            -1
        )
        val portalDevelopMiddle = PortalMenu(
            MenuTypeEnum.MENUSMALL,
            "",
            resources.getString(R.string.b_portal_mobile_application),
            R.drawable.b_portal_ic_mobile_application,
            "/product/moveopen?id=mobile"
        )
        val portalScreenMiddle = PortalMenu(
            MenuTypeEnum.MENUSMALL,
            "",
            resources.getString(R.string.b_portal_data_visualization),
            R.drawable.b_portal_ic_data_visualization,
            "/product/video?id=fy"
        )
        // Built but not shown in the list
        val portalScreenMiddle2 = PortalMenu(
            MenuTypeEnum.MENUSMALL,
            "",
            resources.getString(R.string.b_portal_integrated_security_application),
            R.drawable.b_portal_ic_integrated_security_application,
            "/product/moveopen?id=vapp"
        )

        // Cleared first so that a second call, for example when the view is created again, does
        // not append a duplicate set of rows.
        mMenuDataList.clear()
        mMenuDataList.add(portalTitle1)
        mMenuDataList.add(portalIotBig)
        mMenuDataList.add(portalVideoMiddle)
        mMenuDataList.add(portalAIMiddle)
        mMenuDataList.add(portalTitle2)
        mMenuDataList.add(portalGuardBig)
        mMenuDataList.add(portalTemperatureMiddle)
        mMenuDataList.add(portalNotifyMiddle)
        mMenuDataList.add(portalTitle3)
        mMenuDataList.add(portalDevelopMiddle)
        mMenuDataList.add(portalScreenMiddle)

        mMenuAdapter = MenuAdapter(requireContext())
        // Two vertical columns. The fragment registers itself so that item clicks come back to
        // onClick with the row position.
        mStaggeredGridLayoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        binding.recyclerView.layoutManager = mStaggeredGridLayoutManager
        binding.recyclerView.adapter = mMenuAdapter
        mMenuAdapter?.setMenuItemClickListener(this)
        mMenuAdapter?.setData(mMenuDataList)

        binding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect, view: View,
                parent: RecyclerView, state: RecyclerView.State
            ) {
                // The position from the layout manager indexes mMenuDataList directly, which
                // relies on the adapter holding the same list in the same order.
                val position = parent.layoutManager?.getPosition(view)
                val menu = mMenuDataList[position!!]
                // Title rows get twice the gap above them, 16 dp against 8 dp for the others.
                // Every row gets 8 dp on the right, which separates the two columns.
                if (menu.menuType != null && menu.menuType!!.type == MenuTypeEnum.MENUTITLE.type) {
                    outRect.top = mDivider * 2
                } else {
                    outRect.top = mDivider
                }
                outRect.right = mDivider
            }
        })
    }

    override fun binding(inflater: LayoutInflater): FragmentOpenAbilityBinding {
        return FragmentOpenAbilityBinding.inflate(inflater)
    }

    override fun viewModel(): Class<OpenAbilityViewModel> {
        return OpenAbilityViewModel::class.java
    }

    /**
     * Opens the same H5 index page in StandardActivity for every row and changes only the urlPath
     * parameter, depending on whether the menu has sub menus.
     */
    override fun onClick(position: Int) {
        val params = HashMap<String, String>()
        params.put("routeType", "0")
        val menu = mMenuDataList[position]
        val intent = Intent(requireContext(), StandardActivity::class.java)
        if (menu.subMenus == null) {
            intent.putExtra(
                "URL", WebAppManager.instance
                    .getH5Url("/yunyaoapp/index.html").toString()
            )
            // A menu with null subMenus and menuPath temperature yields
            // /productDetail?appUrl=temperature&poly=true&noAnime=true.
            params["urlPath"] = productDetailUrlPath + appUrlQuery + menu.menuPath + polyQuery + "&noAnime=true"
            intent.putExtra("params", params)
        } else {
            intent.putExtra(
                "URL", WebAppManager.instance
                    .getH5Url("/yunyaoapp/index.html").toString()
            )
            // Here menuPath is an ability key, so the iot entry gives
            // /openAbility?ability=iot&noAnime=true.
            params["urlPath"] =
                openAbilityUrlPath + abilityQuery + menu.menuPath + "&noAnime=true"
            intent.putExtra("params", params)
        }
        intent.putExtra("needLoading", false)
        startActivity(intent)
    }

    private fun initView() {
    }

    override fun observe() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = super.onCreateView(inflater, container, savedInstanceState)
        // initData reads binding and requireContext, so it runs only after the base class has
        // returned the root view.
        initData()
        initView()
        return root
    }
}

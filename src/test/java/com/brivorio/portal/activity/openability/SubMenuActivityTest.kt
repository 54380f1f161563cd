package com.brivorio.portal.activity.openability

import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView
import com.brivorio.portal.R
import com.brivorio.portal.bean.MenuTypeEnum
import com.brivorio.portal.bean.PortalMenu
import com.brivorio.portal.bean.SubMenu
import com.common.hatom.core.MelleraFragment
import com.common.mellera.unzip.H5Pack
import com.google.android.material.tabs.TabLayout
import com.mellera.router.HRouter
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SubMenuActivityTest {

    @Test
    @Suppress("UNCHECKED_CAST")
    fun oneTabPerSubMenuEachWithItsPage() {
        // the package unpacked as the splash does (SplashViewModel.unzipH5Resource)
        val pack = runBlocking { (HRouter.callMethod("/core/unzipH5", "unzipAssets", "") as Deferred<H5Pack?>).await() }!!
        val subs = arrayListOf(SubMenu("", "设备接入云服务", "/product/software?id=ds"), SubMenu("", "边缘服务", "/product/software?id=es"))
        val menu = PortalMenu(MenuTypeEnum.MENUBIG, "", "物联网", R.drawable.b_portal_ic_thing_net_iot, "iot", subs)
        val intent = Intent(RuntimeEnvironment.getApplication(), SubMenuActivity::class.java).putExtra(SubMenuActivity.INTENT_KEY_MENU, menu)
        val activity = Robolectric.buildActivity(SubMenuActivity::class.java, intent).setup().get()
        // Lets pager and tab setup posted to the main looper finish.
        shadowOf(getMainLooper()).idle()

        assertEquals("物联网", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        fun shown() = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.run {
            findViewById<TextView>(R.id.tv_name).text.toString() to (findViewById<View>(R.id.iv_selected).visibility == View.VISIBLE)
        } }
        // The first tab starts selected; only the selected tab shows its marker.
        assertEquals(listOf("设备接入云服务" to true, "边缘服务" to false), shown())
        tabs.getTabAt(1)!!.view.performClick()
        shadowOf(getMainLooper()).idle()
        assertEquals(listOf("设备接入云服务" to false, "边缘服务" to true), shown())

        // Each page loads productDetail under the unpacked pack, e.g.
        // <localPath>/productDetail?appUrl=/product/software?id=ds&poly=true.
        assertEquals(subs.map { "${pack.localPath}/productDetail?appUrl=${it.menuPath}&poly=true" }, subs.indices.map {
            // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>.
            val page = activity.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.view_pager}:$it") as MelleraFragment
            assertEquals(hashMapOf("routeType" to "0"), page.requireArguments().getSerializable("params"))
            shadowOf(page.webView).lastLoadedUrl
        })
    }
}

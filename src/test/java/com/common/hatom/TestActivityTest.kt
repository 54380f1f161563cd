/*
 * Checks under Robolectric that TestActivity's current fragment loads MetaDataConstant.marketUrl
 * into its web view, and that tapping button_test starts CaptureActivity.
 */
package com.common.hatom

import android.os.Looper.getMainLooper
import com.brivorio.base.constant.MetaDataConstant
import com.common.hatom.core.MelleraFragment
import com.common.hatom.plugin.barcodescanner.google.zxing.activity.CaptureActivity
import com.common.mellera.core.MelleraRouter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TestActivityTest {

    @Test
    fun pageLoadsFromTheSettingAndTheButtonOpensTheScanner() {
        val activity = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        // Runs the work posted to the main looper, such as the fragment transaction and the page
        // load, before the fragment is looked up.
        shadowOf(getMainLooper()).idle()
        val web: MelleraFragment = MelleraRouter.getInstance().getCurrentFragment(R.id.fl_container, activity.supportFragmentManager)
        assertEquals(MetaDataConstant.marketUrl, shadowOf(web.webView).lastLoadedUrl)

        activity.findViewById<android.view.View>(R.id.button_test).performClick()
        // Robolectric records the started intent without launching it, so this reads the intent
        // the click just produced.
        val scan = shadowOf(activity).nextStartedActivity
        assertEquals(CaptureActivity::class.java.name, scan.component!!.className)
    }
}

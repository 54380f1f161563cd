package com.brivorio.base.webapp

import app.util3.PreferenceHelper
import com.common.mellera.unzip.H5Pack
import com.common.mellera.unzip.WebAppJson
import com.mellera.router.HRouter
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The H5 package service (`/core/unzipH5`) and the packs it keeps (WebAppManager). */
@RunWith(RobolectricTestRunner::class)
class H5PackagesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun clearStoredPacks() {
        PreferenceHelper.getDefault().preferences.edit().clear().commit()
    }

    @Test
    fun portalUrlIsEmptyWhileNoPackIsStored() {
        // With no pack stored, the service answers an empty string, not a path.
        assertEquals("", HRouter.callMethod("/core/unzipH5", "getPortalUrl", "/index.html"))
    }

    /** the sample package, copied to [dir] as yunyaoapp.zip, with [extra] added to its folder */
    private fun samplePackage(dir: String, extra: String? = null): File {
        // Each call writes under its own cache folder, so the v1 and v2 zips do not overwrite each
        // other.
        val zip = File(app.cacheDir, "$dir/yunyaoapp.zip").apply { parentFile!!.mkdirs() }
        ZipOutputStream(zip.outputStream()).use { out ->
            ZipInputStream(app.assets.open("h5/yunyaoapp.zip")).use { input ->
                generateSequence { input.nextEntry }.forEach { out.putNextEntry(ZipEntry(it.name)); input.copyTo(out) }
            }
            // The extra entry is left empty; only its presence after unpacking is checked.
            if (extra != null) out.putNextEntry(ZipEntry("webapp_yunyaoapp/$extra"))
        }
        return zip
    }

    @Suppress("UNCHECKED_CAST")
    private fun unzipByFileName(zip: File) =
        runBlocking { (HRouter.callMethod("/core/unzipH5", "unzipSDByFileName", zip.path) as Deferred<H5Pack?>).await() }!!

    @Test
    fun singlePackageUnpacksAndAnUpdateUnderTheSameNameReplacesIt() {
        assertEquals("yunyaoapp", unzipByFileName(samplePackage("v1")).webAppJson.h5packCode)
        // Same code as v1: the update replaces it, so only one code is listed and the new file
        // exists.
        unzipByFileName(samplePackage("v2", "update.html"))

        assertTrue(File(app.filesDir, "h5Resources/yunyaoapp_temp/yunyaoapp/update.html").isFile)
        assertEquals(listOf("yunyaoapp"), WebAppManager.instance.h5PackCodeList)
    }

    @Test
    fun savingASinglePackKeepsOneEntryPerCode() {
        val pack = H5Pack().apply { webAppJson = WebAppJson().apply { h5packCode = "demo" }; localPath = "/demo_temp" }
        WebAppManager.instance.saveSingleH5Resources(pack)
        // Saving the same code twice must not add a second entry.
        WebAppManager.instance.saveSingleH5Resources(pack)

        assertEquals(listOf("demo"), WebAppManager.instance.h5PackCodeList)
        // The stored path drops the _temp suffix: /demo_temp becomes /demo.
        assertEquals("/demo", WebAppManager.instance.getH5Resources()!![0].localPath)
    }
}

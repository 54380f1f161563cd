package com.brivorio.base.webapp

import android.content.pm.ApplicationInfo
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import app.util3.AppHolder
import app.util3.PreferenceHelper
import com.common.mellera.unzip.H5Pack
import com.common.mellera.unzip.H5ResourceManagerFactory
import com.common.mellera.unzip.IH5ResourceManager
import com.common.mellera.unzip.WebAppJson
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import kotlin.LazyThreadSafetyMode
import kotlin.text.endsWith
import kotlin.text.startsWith

class WebAppManager private constructor() {

    companion object {
        const val TAG = "WebAppManager"

        const val MAIN_H5_FLAG = "_main"

        /**
         * Single shared instance, created under a lock on first access, so the root path below is
         * computed once per process.
         */
        val instance: WebAppManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            WebAppManager()
        }

        /**资源配置存储key **/
        private val KEY_H5_RESOURCES = "h5_resources"
        private val KEY_VERSION_CODE = "version_code"
    }

    /**
     * Overwritten from preferences on every lookup, so it never serves stale data between calls.
     */
    private var mH5PackList: List<H5Pack>? = null

    private var mH5PackCodeList = ArrayList<String>()

    private var gson = Gson()

    private var mH5ResourceManager: IH5ResourceManager? = H5ResourceManagerFactory.createH5ResourceManager(H5ResourceManagerFactory.ZIP_SOURCE_FROM_SD)

    /**
     * h5Pack包的上传路径根目录
     */
    private var mH5fileRootPath: String? = null

    /**
     * Works out where packs are unpacked, for example a release build gives filesDir +
     * "/h5Resources/".
     */
    init {
        var apkRoot: File? = AppHolder.app.filesDir
        var apkRootPath = ""
        if (apkRoot != null) {
            apkRootPath = apkRoot.absolutePath
        }
        val externalStorageMounted = AppHolder.isCanUseExternalStorage()
        // debuggable builds keep the h5 resources on external storage, when it is mounted
        val applicationInfo: ApplicationInfo? = AppHolder.app.applicationInfo
        // External storage is used only when it is usable and the build carries FLAG_DEBUGGABLE;
        // otherwise the internal files directory stays.
        val canUseExternalStorage = externalStorageMounted && applicationInfo != null && (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        if (canUseExternalStorage) {
            apkRootPath = ""
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                apkRoot = AppHolder.app.getExternalFilesDir(null)
                if (apkRoot != null) apkRootPath = apkRoot.absolutePath
            }
        }
        // The trailing separator lets callers append a pack directory name directly.
        mH5fileRootPath = StringBuilder(apkRootPath).append(File.separator)
            .append("h5Resources").append(File.separator).toString()
    }

    val h5fileRootPath: String?
        get() = mH5fileRootPath


    /**
     * 返回首页地址
     */
    fun getH5Url(arg: String): String? {
        // Stays empty, not null, when no pack or menu matches, so callers must check for "".
        var indexUrl = ""
        // The leading "/" yields an empty first element: "/abc/x/p.html" gives ["", "abc", "x",
        // "p.html"], so index 1 is the pack code and index 3 the page; segment 2 and any later
        // ones are ignored in that branch.
        val h5UriArray = arg.split("/")
        val h5Resources = instance.getH5Resources() ?: ArrayList()
        if (h5UriArray.size > 3) {
            val h5packCode = h5UriArray[1]
            val tempUrl = h5UriArray[3]
            // Four or more segments resolve only for .html routes; anything else returns "".
            if (arg.endsWith(".html")) {
                for (h5Pack: H5Pack in h5Resources) {
                    if (h5packCode == h5Pack.webAppJson.h5packCode) {
                        indexUrl = StringBuilder("file://").append(h5Pack.localPath).append('/').append(tempUrl).toString()
                        break
                    }
                }
            }
        } else if (h5UriArray.size > 2) {
            // Three segments, such as "/abc/list.html" or "/abc/menu1": an .html last segment is a
            // file inside the pack, otherwise it is a menu code.
            val h5packCode = h5UriArray[1]
            val menuCode = h5UriArray[2]
            if (arg.endsWith(".html")) {
                for (h5Pack: H5Pack in h5Resources) {
                    if (h5packCode == h5Pack.webAppJson.h5packCode) {
                        indexUrl = StringBuilder("file://").append(h5Pack.localPath).append('/').append(menuCode).toString()
                        break
                    }
                }
            } else {
                for (h5Pack: H5Pack in h5Resources) {
                    if (h5packCode == h5Pack.webAppJson.h5packCode) {
                        for (menuItem: WebAppJson.MenuItem in h5Pack.webAppJson.menuList) {
                            if (menuCode == menuItem.menuCode) {
                                // Relative menu paths are appended straight after localPath with
                                // no separator added; absolute http(s) paths are returned
                                // unchanged.
                                if (!menuItem.menuPath.startsWith("http://") && !menuItem.menuPath.startsWith("https://")) {
                                    indexUrl = StringBuilder("file://").append(h5Pack.localPath).append(menuItem.menuPath).toString()
                                } else {
                                    indexUrl = menuItem.menuPath
                                }
                                break
                            }
                        }
                        // The search stops at the first pack with the code, even when none of its
                        // menus match.
                        break
                    }
                }
            }
        } else if (h5Resources.isNotEmpty()) {
            if (h5Resources.size != 1) {
                var h5Pack = h5Resources[0]
                for (tempH5Pack: H5Pack in h5Resources) {
                    if (tempH5Pack.webAppJson.h5packCode.endsWith(MAIN_H5_FLAG)) {
                        h5Pack = tempH5Pack
                        break
                    }
                }
                if (!TextUtils.isEmpty(h5Pack.webAppJson.url)) {
                    indexUrl = h5Pack.webAppJson.url
                } else {
                    indexUrl = StringBuilder("file://").append(h5Pack.localPath).append(arg).toString()
                }
            } else {
                if (!TextUtils.isEmpty(h5Resources[0].webAppJson.url)) {
                    indexUrl = h5Resources[0].webAppJson.url
                } else {
                    indexUrl = StringBuilder("file://").append(h5Resources[0].localPath).append(arg).toString()
                }
            }
        }

        return indexUrl

    }

    /**
     * Linear scan that returns the first pack whose code matches, or null; it also refreshes
     * mH5PackList as a side effect.
     */
    private fun getH5PackByH5packCode(h5packCode: String): H5Pack? {
        var h5Pack: H5Pack? = null
        mH5PackList = getH5Resources()
        if (mH5PackList == null) mH5PackList = ArrayList()
        var i = 0
        val size = mH5PackList!!.size - 1
        while (i <= size) {
            if (mH5PackList!![i].webAppJson.h5packCode == h5packCode) {
                h5Pack = mH5PackList!![i]
                break
            }
            i++
        }
        return h5Pack
    }

    /**
     * Rebuilt on each read, in stored order; duplicate codes are kept.
     */
    val h5PackCodeList: List<String>
        get() {
            mH5PackCodeList = ArrayList()
            mH5PackList = getH5Resources()
            if (mH5PackList == null) mH5PackList = ArrayList()
            var i = 0
            val size = mH5PackList!!.size - 1
            while (i <= size) {
                mH5PackCodeList.add(mH5PackList!![i].webAppJson.h5packCode)
                i++
            }
            return mH5PackCodeList
        }

    /**
     * Returns an empty list when the stored version code differs from the app's (default 0 when
     * nothing was saved), and null when the versions match but the stored string is empty or "{}".
     */
    fun getH5Resources(): List<H5Pack>? {
        var h5Resources: List<H5Pack>? = null
        val versionCode = PreferenceHelper.getDefault().getInt(KEY_VERSION_CODE, 0)
        if (AppHolder.versionCode() == versionCode) {
            val strResources = PreferenceHelper.getDefault().preferences.getString(KEY_H5_RESOURCES, "")
            if (!TextUtils.isEmpty(strResources) && "{}" != strResources) {
                h5Resources = gson.fromJson(strResources, object : TypeToken<List<H5Pack?>?>() {}.type)
            }
        } else {
            h5Resources = ArrayList()
        }
        return h5Resources
    }

    /**
     * A null or empty argument falls back to the default root; a path that is missing or is not a
     * directory does nothing.
     */
    fun renameUnzipFile(tempH5packRootDir: String?) {
        val h5fileRootPathStr: String?
        h5fileRootPathStr = if (TextUtils.isEmpty(tempH5packRootDir)) mH5fileRootPath else tempH5packRootDir
        val h5fileRootPathFile = File(h5fileRootPathStr!!)
        if (!(h5fileRootPathFile.exists() && h5fileRootPathFile.isDirectory)) {
            return
        }
        val childFiles = h5fileRootPathFile.absoluteFile.listFiles()
        val tempFiles = ArrayList<File>()
        var isTemp: Boolean
        for (childFile: File in childFiles) {
            // Only directories whose name ends in "_temp" are promoted; plain files are left
            // alone.
            isTemp = childFile.isDirectory && childFile.name.endsWith("_temp")
            if (isTemp) {
                tempFiles.add(childFile)
            }
        }
        var oldFile: File
        var oldFilePath: String
        var oldName: String
        var tempFilePath: String
        var newFilePath: String
        var newName: String
        var newFile: File
        for (i in tempFiles.indices.reversed()) {
            oldFile = tempFiles[i]
            oldFilePath = oldFile.parent
            oldName = oldFile.name
            tempFilePath = oldFilePath + File.separator + oldName
            // replace removes every "_temp" occurrence, so "abc_temp" maps to "abc".
            newFilePath = oldFilePath + File.separator + oldName.replace("_temp", "")
            // an existing unpacked directory is replaced by the temp one
            if (!TextUtils.isEmpty(newFilePath)) {
                newFile = File(newFilePath)
                if ((newFile.exists()) && (newFile.isDirectory)) {
                    // The old directory is deleted before the rename, because renaming onto an
                    // existing directory would fail.
                    AppHolder.deleteDir(newFile)
                }
            }

            newName = oldName.replace("_temp", "")
            if (!TextUtils.isEmpty(tempFilePath)) {
                newFile = File(tempFilePath)
                if ((newFile.exists()) && (newFile.isDirectory)) {
                    if (!TextUtils.isEmpty(newName)) {
                        if (newName != newFile.name) {
                            newFile.renameTo(File(newFile.parent + File.separator + newName))
                        }
                    }
                }
            }
        }
    }

    /**
     * Flattens the menu codes of all packs in stored order; it returns an empty list, never null,
     * when nothing is stored or the version does not match.
     */
    fun menuCodeListInWebAppJson(): List<String>? {
        val h5menuCodes = ArrayList<String>()
        val h5Resources = getH5Resources()
        if (h5Resources != null && h5Resources.isNotEmpty()) {
            h5Resources.forEach { h5pack ->
                val menuItems = h5pack.webAppJson.menuList
                menuItems.forEach { itemMenu ->
                    h5menuCodes.add(itemMenu.menuCode)
                }
            }
        }
        return h5menuCodes
    }

    /**
     * 替换h5Pack包的localPath
     */
    fun saveH5Resources(h5Resources: List<H5Pack>?) {
        // An empty or null list leaves the stored data unchanged; it does not clear it.
        if (h5Resources == null || h5Resources.isEmpty()) return

        var h5Pack: H5Pack
        var h5packCode: String
        var localPath: String
        for (i in h5Resources.indices) {
            h5Pack = h5Resources[i]
            h5packCode = h5Pack.webAppJson.h5packCode
            localPath = h5Pack.localPath
            // Mutates the caller's objects: with code "abc", ".../h5Resources/abc_temp" becomes
            // ".../h5Resources/abc", matching the directory name after renameUnzipFile.
            h5Pack.localPath = localPath.replace(h5packCode + "_temp", h5packCode)
        }
        val strResources =  gson.toJson(h5Resources, object : TypeToken<List<H5Pack?>?>(){}.type);

        // The full serialized list is written to the log at error level.
        Log.e("H5PackageMethod", "saveH5Resources: $strResources")
        PreferenceHelper.getDefault().putString(KEY_H5_RESOURCES, strResources)
        // The version stamp is what lets getH5Resources return this list; after an app update it
        // reads as empty until saved again.
        PreferenceHelper.getDefault().putInt(KEY_VERSION_CODE, AppHolder.versionCode())
    }


    fun saveSingleH5Resources(h5Pack: H5Pack) {
        // Reads the stored list without the version check, so entries from an older app version
        // are carried into the merge.
        val strResources = PreferenceHelper.getDefault().preferences.getString(KEY_H5_RESOURCES, "")
        // Gson returns null for an empty string, which falls back to a new list.
        val h5Resources = gson.fromJson<MutableList<H5Pack>>(strResources, object : TypeToken<List<H5Pack?>?>() {}.type) ?: ArrayList()
        val h5packCode = h5Pack.webAppJson.h5packCode
        val localPath = h5Pack.localPath
        h5Pack.localPath = localPath.replace(h5packCode + "_temp", h5packCode)
        // Removing every entry with the same code keeps one entry per code; the new pack goes to
        // the end.
        h5Resources.removeAll { it.webAppJson.h5packCode == h5packCode }
        h5Resources.add(h5Pack)
        PreferenceHelper.getDefault().putString(KEY_H5_RESOURCES, gson.toJson(h5Resources, object : TypeToken<List<H5Pack?>?>() {}.type))
        PreferenceHelper.getDefault().putInt(KEY_VERSION_CODE, AppHolder.versionCode())
    }
}

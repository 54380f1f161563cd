/*
 * Serves router calls that unpack H5 resource packages, either from assets or from a storage
 * directory, and keeps WebAppManager's saved pack list current. call picks the work by method name
 * and creates the matching resource manager on first use. It then runs the unpacking on the IO
 * scope and returns a Deferred, not the pack itself. Storage unpacks replace any saved pack with
 * the same h5packCode, append new ones, and save the whole list back. Asset unpacks rebuild the
 * list only when none is saved or the app version code is newer than the recorded one.
 */
package com.brivorio.base.webapp

import android.text.TextUtils
import android.util.Log

import app.util3.AppHolder
import app.util3.PreferenceHelper
import com.brivorio.base.constant.Constants

import com.common.mellera.unzip.H5Pack
import com.common.mellera.unzip.H5ResourceManagerFactory
import com.common.mellera.unzip.IH5ResourceManager
import com.mellera.router.annotation.RouterService
import com.mellera.router.method.Func2

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * DESC: 解压H5资源包
 */
@RouterService(interfaces = [Func2::class], key = "/core/unzipH5")
class H5PackageMethod : Func2<String, String, Any?> {
    /**
     * 解压所有H5资源包
     * assets 资源包
     */
    private var h5ResourceManagerAssets: IH5ResourceManager? = null

    /**
     * 解压所有H5资源包
     * SD卡 资源包
     */
    private var h5ResourceManagerSD: IH5ResourceManager? = null

    val mainScope = CoroutineScope(Dispatchers.Main)
    /**
     * Each unpack request runs as an async on this scope, so callers must await the Deferred to
     * get the H5Pack or any exception it threw.
     */
    val ioScope = CoroutineScope(Dispatchers.IO)

    /**
     * Returns a Deferred for the three unzip methods and the getH5Url result for the portal
     * method. The terms and privacy methods, and any unknown name, fall through to null.
     */
    override fun call(method: String, arg: String): Any? {
        when (method) {
            //解压assets目录下的H5资源包
            UNZIP_ASSETS -> {
                // The manager is created on the caller's thread before the async starts, so the
                // worker's !! sees it set. Later calls on this instance reuse it.
                if (h5ResourceManagerAssets == null) {
                    h5ResourceManagerAssets =
                        H5ResourceManagerFactory.createH5ResourceManager(H5ResourceManagerFactory.ZIP_SOURCE_FROM_ASSETS)
                }
                return ioScope.async {
                    unzipH5ResourceAssets()
                }
            }
            //解压所有SD卡目录下的H5资源包
            UNZIP_SDALL -> {
                // The storage manager is shared with the single-file method, so whichever runs
                // first creates it.
                if (h5ResourceManagerSD == null) {
                    h5ResourceManagerSD =
                        H5ResourceManagerFactory.createH5ResourceManager(H5ResourceManagerFactory.ZIP_SOURCE_FROM_SD)
                }
                return ioScope.async {
                    unzipAllH5ResourceSD(arg)
                }
            }

            //解压单个SD卡目录下的H5资源包
            UNZIP_SDBYFILENAME -> {
                if (h5ResourceManagerSD == null) {
                    h5ResourceManagerSD =
                        H5ResourceManagerFactory.createH5ResourceManager(H5ResourceManagerFactory.ZIP_SOURCE_FROM_SD)
                }
                return ioScope.async {
                    unzipH5ResourceSDByFileName(arg)
                }
            }
            //portal URL
            GET_PORTALURL -> {
                return WebAppManager.instance.getH5Url(arg)
            }
            //用户协议、隐私政策：不做处理
            GET_USERTERMSURL, GET_PRIVACYPOLICYURL -> {

            }
        }
        return null
    }


    /**
     * 解压所有的H5资源
     * @param h5fileRootPath h5资源包的存放目录
     */
    private fun unzipAllH5ResourceSD(h5fileRootPath: String): H5Pack? {
        val h5Packs = h5ResourceManagerSD!!.unPackAllH5ResourcesSync(h5fileRootPath, true)


        // The merge below runs only if a list is already saved.
        val h5Resources = WebAppManager.instance.getH5Resources() as ArrayList<H5Pack>?
        if (h5Resources != null) {
            for (hp in h5Packs) {
                var isInMap = false
                // Scans from the end and stops at the first matching code. Remove plus add moves
                // the replacement to the end. For example, [A,B] merged with B' gives [A,B'], and
                // then C gives [A,B',C].
                for (i in h5Resources.indices.reversed()) {
                    val item = h5Resources[i]
                    if (item.webAppJson.h5packCode == hp.webAppJson.h5packCode) {
                        h5Resources.remove(item)
                        h5Resources.add(hp)
                        isInMap = true
                        break
                    }
                }
                if (!isInMap) {
                    h5Resources.add(hp)
                }
            }
        }

        WebAppManager.instance.saveH5Resources(h5Resources)

        Log.e(TAG, "h5Resources总数量: ${h5Resources!!.size}")

        // Returns the first element of the merged list, which need not be a pack unpacked by this
        // call.
        return if (h5Resources.size > 0) {
            h5Resources[0]
        } else null
    }


    /**
     * 解压assets中的H5资源包
     */
    private fun unzipH5ResourceAssets(): H5Pack? {

        val preferenceHelper =
            PreferenceHelper.getInstance(Constants.CORE_SP_CACHE_KEY)

        var h5Resources = WebAppManager.instance.getH5Resources()
        // A missing stored version reads as 0. So with version code 12 and nothing recorded, the
        // assets are unpacked again.
        if (h5Resources == null || AppHolder.versionCode() > preferenceHelper.preferences.getInt(
                Constants.CORE_SP_KEY_VERSION_CODE,
                0
            )
        ) {

            val h5fileRootPath = WebAppManager.instance.h5fileRootPath
            if (!TextUtils.isEmpty(h5fileRootPath)) {
                // Clears the old unpack root so files from a previous version do not remain beside
                // the new ones.
                AppHolder.deleteDir(File(h5fileRootPath))
            }

            h5Resources = h5ResourceManagerAssets!!.unPackAllH5ResourcesSync("")
            // The version is written only after the unpack and save succeed. If unpacking throws,
            // the old value stays and the next call tries again.
            WebAppManager.instance.saveH5Resources(h5Resources)
            // 解压并保存成功后再记录版本号
            preferenceHelper.preferences
                .edit().putInt(
                    Constants.CORE_SP_KEY_VERSION_CODE,
                    AppHolder.versionCode()
                )
                .commit()
        }

        Log.e(TAG, "h5Resources数量: ${h5Resources?.size}")

        // One pack is returned as is. With several, the first whose code ends with MAIN_H5_FLAG
        // wins, otherwise the first in the list. An empty or null list throws, and the Deferred
        // carries that exception.
        return if (h5Resources != null && h5Resources.size == 1) {
            h5Resources[0]
        } else {
            // 多个资源包时优先返回以 _main 结尾的资源包
            if ((h5Resources?.size ?: 0) > 1) {
                var h5pack: H5Pack? = h5Resources?.get(0)
                for (item in h5Resources!!) {
                    val h5packCode = item.webAppJson.h5packCode
                    if (h5packCode.endsWith(WebAppManager.MAIN_H5_FLAG)) {
                        h5pack = item
                        return h5pack
                    }
                }
                h5pack
            } else {
                throw IllegalArgumentException("前端资源包为空")
            }
        }
    }

    /**
     * 解压单个的H5资源
     * @param zipFileName h5资源包的文件名
     */
    private fun unzipH5ResourceSDByFileName(zipFileName: String): H5Pack? {
        var isInMap = false
        val h5Pack = h5ResourceManagerSD!!.unPackTheH5ResourceSync(zipFileName, true)

        // Unlike the all-packs merge, this method starts a new list when none is saved, so the
        // pack is always stored.
        var h5Resources = WebAppManager.instance.getH5Resources() as ArrayList<H5Pack>?
        if (h5Resources != null) {
            for (i in h5Resources.indices.reversed()) {
                val old = h5Resources[i]
                if (old.webAppJson.h5packCode == h5Pack.webAppJson.h5packCode) {
                    h5Resources.remove(old)
                    h5Resources.add(h5Pack)
                    isInMap = true
                    break
                }
            }
            if (!isInMap) {
                h5Resources.add(h5Pack)
            }
        } else {
            h5Resources = ArrayList()
            h5Resources.add(h5Pack)
        }
        WebAppManager.instance.saveH5Resources(h5Resources)
        // Returns the pack from this file, not the head of the saved list.
        return h5Pack
    }


    companion object {
        //解压assets目录下的H5资源包
        const val UNZIP_ASSETS = "unzipAssets"

        //解压所有SD卡目录下的H5资源包
        const val UNZIP_SDALL = "unzipSDAll"

        //解压某个SD卡目录下的H5资源包，指定文件名
        const val UNZIP_SDBYFILENAME = "unzipSDByFileName"

        //portal URL
        const val GET_PORTALURL = "getPortalUrl"

        //用户协议URL
        const val GET_USERTERMSURL = "getUserTermsUrl"

        //隐私政策
        const val GET_PRIVACYPOLICYURL = "getPrivacyPolicyUrl"


        private const val TAG = "H5PackageMethod"
    }
}

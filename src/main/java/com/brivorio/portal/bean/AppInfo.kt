/*
 * Holds an app version record read by Simple XML.
 */
package com.brivorio.portal.bean

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Non-strict, so unmapped XML elements are skipped rather than failing the read.
 */
@Root(name = "AppInfo",strict = false)
class AppInfo{
    /**
     * 版本号
     */
    @field:Element(name = "VersionCode")
    var versionCode:Int?= null
    /**
     * 版本名
     */
    @field:Element(name = "VersionName")
    var versionName:String?= null
    /**
     * 升级信息
     */
    @field:Element(name = "UpdateInfo")
    var updateInfo:String?= null
    /**
     * 下载地址
     */
    @field:Element(name = "Address")
    var address:String?= null
    /**
     * Optional, unlike the four required elements above, whose absence fails the read.
     */
    @field:Element(name = "minVersionCode",required = false)
    var minVersionCode:Int?= null

}

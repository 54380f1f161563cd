/*
 * Mutable carousel banner record in which every field is nullable, and bannerIcon starts at -1
 * instead of null.
 */
package com.brivorio.portal.bean

class BannerInfo {
    /**
     * 轮播图ID
     */
     var  id: String?= null
    /**
     * 轮播图资源，默认值-1
     */
     var  bannerIcon: Int?= -1
    /**
     * 轮播图链接地址
     */
     var  bannerLink: String?= null
    /**
     * 轮播图发布生效时间
     */
     var  beginTime: String?= null
    /**
     * 轮播图发布失效时间
     */
     var  endTime: String?= null
    /**
     * 轮播图发布范围
     */
     var  publishRange: Array<String>?= null
}

/*
 * Shared string constants: preference keys, page and export URLs, H5 route paths, and request
 * header names for base-URL override and auth tokens.
 */
package com.brivorio.base.constant

class Constants {
    companion object {
        const val CORE_SP_KEY_VERSION_CODE = "_APP_VERSION_CODE"
        const val CORE_SP_KEY_VERSION_CODE_FOR_PRIVACY = "_APP_VERSION_CODE_FOR_PRIVACY"
        const val CORE_SP_CACHE_KEY = "SP_CORE_CACHE"
        const val LAST_VERSION_CODE = "LAST_VERSION_CODE"
        const val LAST_VERSION_NAME = "LAST_VERSION_NAME"
        const val SERVICE_PAGE_URL =
            "https://static.vendor.example/html/agreement_sytk.html?v=1632966946852"
        /**
         * Unlike the service page, this is a bare file name with no scheme or host.
         */
        const val PRIVACY_PAGE_URL = "privacy.html"

        /**
         * scheme 协议
         */
        const val FILE_SCHEME = "file://"

        /**
         * These route paths begin with a slash, so they are appended directly after a host.
         */
        const val H5_URL_ORDER_MANAGEMENT = "/orderManagement"
        const val H5_URL_CONSOLE = "/console"
        const val H5_URL_CLOUD_MARKET = "/cloudMarket"

        const val EXPORT_APP_URL = "https://www.portal.example/api/1.0/exportApp"

        /**
         * 请求 header 中用于指定新地址的键
         */
        const val BASE_URL = "baseUrl"

        /**
         * 用户中心 SP-KEY
         */

        const val USER_ID = "userId"

        /**
         * 签名和刷新token
         */
        const val AUTH = "Auth"
        /**
         * Header names for the auth signature, refresh token and authorization value.
         */
        const val REFRESH_TOKEN = "RefreshToken"
        const val AUTHORIZATION = "Authorization"
    }
}

/*
 * Reads app configuration from manifest meta-data through AppHolder.getMetaData. Every property is
 * a getter that re-reads the meta-data each time it is accessed, so nothing is cached. The URL
 * properties turn the literal text "null" into a real null. The platform key turns "pro" into an
 * empty string.
 */
package com.brivorio.base.constant

import app.util3.AppHolder

/**
 * 从 MANIFEST 获取应用配置信息
 */
class MetaDataConstant {
    companion object {
        /**
         * Meta-data names looked up in the manifest; each must match the manifest entry exactly.
         */
        private const val META_DATA_NAME_BASE_URL = "baseUrl"
        private const val META_DATA_NAME_AUTH_URL = "authUrl"
        private const val META_DATA_NAME_MARKET_URL = "marketUrl"
        private const val META_DATA_NAME_CONSOLE_URL = "consoleUrl"
        private const val META_DATA_NAME_WXSHARE_URL = "wxShareUrl"

        /**
         * 方案 Key
         */
        private const val META_DATA_NAME_APP_PLATFORM_KEY = "APP_PLATFORM_KEY"


        /**
         * 方案 KEY
         */
        val plateFormKey: String get() {
            val platformKey = AppHolder.getMetaData(META_DATA_NAME_APP_PLATFORM_KEY)
            // The value "pro" becomes "", and any other value is returned as is, so "test" stays
            // "test".
            return if ("pro" == platformKey) "" else platformKey
        }

        /**
         * 获取环境地址
         */
        val baseUrl: String? get() {
            val url = AppHolder.getMetaData(META_DATA_NAME_BASE_URL)
            // A manifest value written as the text "null" is returned as Kotlin null, so callers
            // must handle null. Every URL getter below works the same way.
            return if ("null" == url) null else url
        }

        /**
         * 获取环境地址
         */
        val authUrl: String? get() {
            val url = AppHolder.getMetaData(META_DATA_NAME_AUTH_URL)
            return if ("null" == url) null else url
        }

        /**
         * 获取环境地址
         */
        val marketUrl: String? get() {
            val url = AppHolder.getMetaData(META_DATA_NAME_MARKET_URL)
            return if ("null" == url) null else url
        }

        /**
         * 获取环境地址
         */
        val consoleUrl: String? get() {
            val url = AppHolder.getMetaData(META_DATA_NAME_CONSOLE_URL)
            return if ("null" == url) null else url
        }

        /**
         * 获取分享
         */
        val wxShareUrl: String? get() {
            val url = AppHolder.getMetaData(META_DATA_NAME_WXSHARE_URL)
            return if ("null" == url) null else url
        }
    }
}

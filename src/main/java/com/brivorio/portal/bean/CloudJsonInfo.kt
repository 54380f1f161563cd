/*
 * Data class of two flags, refresh and cw, both true by default.
 */
package com.brivorio.portal.bean

data class CloudJsonInfo(var  refresh:Boolean = true,var cw:Boolean= true)

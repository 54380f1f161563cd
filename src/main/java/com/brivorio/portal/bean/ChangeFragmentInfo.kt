/*
 * Pairs an Int type code with a non-null payload of any type.
 */
package com.brivorio.portal.bean

data class ChangeFragmentInfo(var type:Int = 0,var  info:Any= Any())

/*
 * Parcelable holder for a user's id, phone, name and interface code, each defaulting to an empty
 * string.
 */
package com.brivorio.portal.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CheckResult(var  userId:String="",var  phone:String="",var  interfaceCode:String="",var   userName:String="") :Parcelable

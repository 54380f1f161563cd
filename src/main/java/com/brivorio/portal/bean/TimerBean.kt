package com.brivorio.portal.bean

/**
 * Pairs a time value, -1 by default, with an info string.
 */
data class TimerBean(
    var time: Int = -1,
    var info: String = ""
)

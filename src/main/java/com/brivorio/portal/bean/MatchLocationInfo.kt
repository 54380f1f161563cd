/*
 * Mutable index, name and key, defaulting to 0 and empty strings.
 */
package com.brivorio.portal.bean

class MatchLocationInfo {
    var index :Int =0
    var name = ""
    var key = ""
}

/*
 * Holds business and application lists of nullable strings, each paired with an index.
 */
package com.brivorio.portal.bean

import java.util.ArrayList

class HandledBusinessAppInfo {
    var businessIndex = 0
    var applicationIndex = 0
    var businessList = ArrayList<String?>()
    var applicationList =ArrayList<String?>()
}

/*
 * Holds a list of location strings with an index, starting empty at 0.
 */
package com.brivorio.portal.bean

import java.util.ArrayList

class HandledLocationInfo {
    var locationIndex: Int =0
    var locationList:ArrayList<String> = ArrayList()
}

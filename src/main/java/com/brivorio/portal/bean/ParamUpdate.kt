/*
 * Root Params element of an update XML, holding a required AppInfo child.
 */
package com.brivorio.portal.bean

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "Params", strict = false)
class ParamUpdate {
    @field:Element(name = "AppInfo")
    var  appInfo:AppInfo?= null
}

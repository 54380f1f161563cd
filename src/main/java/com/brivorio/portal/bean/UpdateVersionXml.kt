package com.brivorio.portal.bean

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Simple XML maps a Body element onto this class and ignores unlisted children because strict is
 * false.
 */
@Root(name = "Body", strict = false)
class UpdateVersionXml {
    @field:Element(name = "Status")
    var status = 0

    /**
     * Stays null when absent; data = true treats it as CDATA.
     */
    @field:Element(name = "Description", required = false, data = true)
    var description: String? = null

    @field:Element(name = "Params", required = false)
    var param: ParamUpdate? = null
}

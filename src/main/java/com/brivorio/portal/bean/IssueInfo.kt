/*
 * Mutable Gson model holding a name, phone, content and enterprise, plus a verification code with
 * its id, all starting empty.
 */
package com.brivorio.portal.bean

import com.google.gson.annotations.Expose

class IssueInfo {
    @Expose
    var  name = ""

    @Expose
    var  phone= ""

    @Expose
     var  content = ""

    @Expose
     var verifyCode=""

    @Expose
     var verifyCodeId=""

    @Expose
    var  enterprise = ""
}

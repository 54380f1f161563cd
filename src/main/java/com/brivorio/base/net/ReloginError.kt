package com.brivorio.base.net

/**
 * 登录失效，需要重新登录
 */
class ReloginError(message: String?) : Exception(message)

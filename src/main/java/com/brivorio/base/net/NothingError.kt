package com.brivorio.base.net

/**
 * 接口成功但没有数据
 */
class NothingError(message: String?) : Exception(message)

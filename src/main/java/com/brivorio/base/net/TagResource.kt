/*
 * Bundles a Status with optional data, message and tag; the companion factories set the status and
 * leave message null, except for error.
 */
package com.brivorio.base.net

/**
 * 返回数据结果
 */
data class TagResource<out T>(
    val status: Status,
    val data: T?,
    val message: String?,
    val tag: String?
) {

    companion object {

        fun <T> success(data: T?, tag: String?): TagResource<T> {
            return TagResource(Status.SUCCESS, data, null, tag)
        }

        /**
         * This is the only factory that sets message, and data can still be passed alongside the
         * error.
         */
        fun <T> error(msg: String, data: T?, tag: String?): TagResource<T> {
            return TagResource(Status.ERROR, data, msg, tag)
        }

        fun <T> loading(data: T?, tag: String?): TagResource<T> {
            return TagResource(Status.LOADING, data, null, tag)
        }
    }


    override fun toString(): String {
        return "TagResource(status=$status, data=$data, message=$message, tag=$tag)"
    }
}

package com.brivorio.base.net

import app.util3.f_2

data class Resource<out T>(val status: Status, val data: T?, val message: String?) {
    companion object {
        fun <T> success(data: T?): Resource<T> {
            return Resource(Status.SUCCESS, data, null)
        }

        fun <T> error(msg: String, data: T?): Resource<T> {
            return Resource(Status.ERROR, data, msg)
        }

        fun <T> loading(data: T?): Resource<T> {
            return Resource(Status.LOADING, data, null)
        }

        fun <T> nothing(): Resource<T> {
            return Resource(Status.NOTHING, null, null)
        }

        fun <T> relogin(): Resource<T> {
            f_2.a().b.edit().remove("userId").commit()
            f_2.a().b.edit().remove("Auth").commit()
            f_2.a().b.edit().remove("RefreshToken").commit()
            f_2.a().b.edit().remove("Authorization").commit()
            return Resource(Status.RELOGIN, null, null)
        }
    }
}

val Result<*>.succeeded
    get() = this is Result.Success && data != null

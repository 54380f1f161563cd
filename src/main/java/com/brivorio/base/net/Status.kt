/*
 * Lists the states a result can be in, as carried by TagResource.
 */
package com.brivorio.base.net

enum class Status {
    SUCCESS,
    ERROR,
    LOADING,
    RELOGIN,
    NOTHING
}

/*
 * Pairs a key, which callers must always supply, with a type defaulting to common.region for Gson.
 */
package com.brivorio.portal.data.net

import com.google.gson.annotations.Expose

data class LocationReq (
    @Expose var key: String,
    @Expose var type: String = "common.region"
)

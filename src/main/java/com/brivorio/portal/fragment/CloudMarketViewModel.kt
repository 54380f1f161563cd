/*
 * Adds nothing to BaseViewModel; it only passes the SavedStateHandle through to it.
 */
package com.brivorio.portal.fragment

import androidx.lifecycle.SavedStateHandle

import com.hi.yun.base.BaseViewModel

class CloudMarketViewModel(savedStateHandle: SavedStateHandle): BaseViewModel(savedStateHandle) {

}

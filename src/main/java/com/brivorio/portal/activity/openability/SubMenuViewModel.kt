/*
 * Adds no members, so all state and behaviour come from BaseViewModel built with the given
 * SavedStateHandle.
 */
package com.brivorio.portal.activity.openability

import androidx.lifecycle.SavedStateHandle

import com.hi.yun.base.BaseViewModel

class SubMenuViewModel(savedStateHandle: SavedStateHandle) :
     BaseViewModel(savedStateHandle) {


}

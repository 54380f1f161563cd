/*
 * Adds no members of its own and only forwards its SavedStateHandle to BaseViewModel.
 */
package com.brivorio.portal.fragment

import androidx.lifecycle.SavedStateHandle

import com.hi.yun.base.BaseViewModel

class OpenAbilityViewModel(savedStateHandle: SavedStateHandle) : BaseViewModel(savedStateHandle) {
}

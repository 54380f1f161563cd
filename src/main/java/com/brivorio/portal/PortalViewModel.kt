package com.brivorio.portal

import androidx.lifecycle.SavedStateHandle
import com.hi.yun.base.BaseViewModel

/**
 * Adds no members and hands its SavedStateHandle straight to BaseViewModel.
 */
class PortalViewModel(savedStateHandle: SavedStateHandle) : BaseViewModel(savedStateHandle) {
}

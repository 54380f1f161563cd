/*
 * Declares a memberless view model that passes its saved state handle to the base class.
 */
package com.brivorio.portal.mine.viewmodel

import androidx.lifecycle.SavedStateHandle
import com.hi.yun.base.BaseViewModel

class AboutUsViewModel(savedStateHandle: SavedStateHandle) : BaseViewModel(savedStateHandle)

/*
 * Declares a view model with no members of its own; all behavior comes from BaseViewModel.
 */
package com.brivorio.portal.login.viewmodel

import androidx.lifecycle.SavedStateHandle

import com.hi.yun.base.BaseViewModel

/**
 * The saved state handle goes unchanged to the base constructor.
 */
class SuccessToLoginViewModel (savedStateHandle:SavedStateHandle) : BaseViewModel(savedStateHandle) {
}

package com.brivorio.portal.mine.viewmodel

import com.brivorio.portal.Constants
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class BusinessContactViewModelUpdateBusinessAppInlinedCoroutineExceptionHandlerClosure(
    type: CoroutineExceptionHandler.Key,
    val viewModel: BusinessContactViewModel
) : AbstractCoroutineContextElement(type), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Constants.handleException(viewModel._businessAppLiveData, exception)
    }

}

/*
 * Sends order payment requests through one shared client built on the market URL, running each
 * call off the main thread.
 */
package com.brivorio.base.net

import com.brivorio.base.bean.PayReq
import com.brivorio.base.bean.PayRsp
import com.brivorio.base.constant.MetaDataConstant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class Repository private constructor(){

    companion object {
        /**
         * Built once on first access, with creation locked across threads.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            Repository()
        }
    }

    private val payService: PayService? = RetrofitJsonCreate.createJsonApi(MetaDataConstant.marketUrl, PayService::class.java)

    /**
     * Runs on the IO dispatcher; a null service throws NullPointerException to the caller.
     */
    suspend fun payOrder(payReq: PayReq): PayRsp = withContext(Dispatchers.IO){payService?.payOrder(payReq)!!}

}

package com.brivorio.base.net

import com.brivorio.base.bean.PayReq
import com.brivorio.base.bean.PayRsp
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 支付接口
 */
interface PayService {

    /**
     * 订单支付，返回拉起支付的参数
     */
    @POST("/webapi/pay/v1/order/pay")
    suspend fun payOrder(@Body req: PayReq): PayRsp
}

// Stand-in for the payment service, which is not rebuilt here: given an order it answers unpaid.
// Only a test's own call to answerPaid makes it answer paid.
package com.melmenia.quanfuli.pay

object PayStandIn {

    private var paid = false

    /** 支付订单，返回是否已支付 */
    fun pay(orderInfo: String) = orderInfo.isNotBlank() && paid

    fun answerPaid(paid: Boolean) {
        this.paid = paid
    }
}

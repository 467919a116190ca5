/*
 * User info answer; result holds the mobile and the vipAccount flag.
 */
package com.melmenia.quanfuli.data.response

data class UserInfoResponse(val result: Result) {

    data class Result(val mobile: String, val vipAccount: Boolean)
}

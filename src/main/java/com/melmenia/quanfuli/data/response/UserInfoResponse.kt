package com.melmenia.quanfuli.data.response

data class UserInfoResponse(val ret: String, val msg: String?, val result: Result) {

    data class Result(val mobile: String, val vipAccount: Boolean)
}

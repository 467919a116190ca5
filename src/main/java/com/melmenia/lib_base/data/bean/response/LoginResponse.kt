/*
 * Login answer; result carries the token and mobile that BaseApplication keeps as userInfo.
 */
package com.melmenia.lib_base.data.bean.response

data class LoginResponse(val ret: String, val msg: String?, val result: Result?) {

    data class Result(val token: String, val mobile: String)
}

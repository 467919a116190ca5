/*
 * Routes a raw response to one of two callbacks. A ret of "200" sends the whole body text to
 * specificHandle. Any other ret goes to handleException, and so does a stream error, with ret "-1"
 * and the exception's message.
 */
package com.melmenia.lib_base.net.http

import io.reactivex.Observer
import okhttp3.ResponseBody
import org.json.JSONObject

abstract class CustomResponseBodyObserver<T> : Observer<ResponseBody> {

    abstract fun specificHandle(responseBody: String)

    abstract fun handleException(ret: String, msg: String?)

    override fun onNext(t: ResponseBody) {
        val body = t.string()
        val json = JSONObject(body)
        val ret = json.optString("ret")
        if (ret == "200") specificHandle(body) else handleException(ret, json.optString("msg"))
    }

    override fun onError(e: Throwable) = handleException("-1", e.message)

    override fun onComplete() {}
}

/*
 * Base for screens that run initUI, initData and setListener. It shares three pieces of state: a
 * back-key switch, a map of request body parameters, and disposables grouped by an owner key so
 * that one call cancels a whole group.
 */
package com.melmenia.lib_base.base

import androidx.appcompat.app.AppCompatActivity
import com.melmenia.lib_base.constants.BConstants
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseActivity : AppCompatActivity() {

    private var interceptBack = false
    private val bodyParams = mutableMapOf<String, Any>()
    private val disposables = HashMap<Any, CompositeDisposable>()

    abstract fun initUI()

    abstract fun initData()

    abstract fun setListener()

    //为 true 时返回键把应用退到后台
    fun setOnInterceptBack(intercept: Boolean) {
        interceptBack = intercept
    }

    override fun onBackPressed() {
        if (interceptBack) moveTaskToBack(true) else super.onBackPressed()
    }

    fun clearBodyParam() = bodyParams.clear()

    //公共的参数
    fun initBodyParam() {
        bodyParams["agentCode"] = BConstants.AGENT_CODE
        bodyParams["deviceId"] = BConstants.DEVICE_ID
    }

    fun getBodyParams(): MutableMap<String, Any> = bodyParams

    fun addDisposables(key: Any, disposable: Disposable) {
        disposables.getOrPut(key) { CompositeDisposable() }.add(disposable)
    }

    fun removeDisposables(key: Any) {
        disposables.remove(key)?.dispose()
    }
}

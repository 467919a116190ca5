/*
 * Fragment version of BaseActivity's lifecycle hooks and keyed disposables. Adding collects a
 * disposable under a key; removing takes out the whole group, disposes it, and leaves that key to
 * start empty again.
 */
package com.melmenia.lib_base.base

import androidx.fragment.app.Fragment
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseFragment : Fragment() {

    private val disposables = HashMap<Any, CompositeDisposable>()

    abstract fun initUI()

    abstract fun initData()

    abstract fun setListener()

    fun addDisposables(key: Any, disposable: Disposable) {
        disposables.getOrPut(key) { CompositeDisposable() }.add(disposable)
    }

    fun removeDisposables(key: Any) {
        disposables.remove(key)?.dispose()
    }
}

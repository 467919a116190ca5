/*
 * Home tab page. onCreateView inflates the binding, runs the three BaseFragment hooks (all empty)
 * and returns the root view.
 */
package com.melmenia.quanfuli.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.melmenia.lib_base.base.BaseFragment
import com.melmenia.quanfuli.databinding.FragHomeBinding

class HomeFragment : BaseFragment() {

    lateinit var binding: FragHomeBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflates with the fragment's own inflater and no parent, so the inflater and container
        // arguments are ignored.
        binding = FragHomeBinding.inflate(layoutInflater)
        initUI()
        initData()
        setListener()
        return binding.root
    }

    override fun initUI() {
    }

    override fun initData() {
    }

    override fun setListener() {
    }
}

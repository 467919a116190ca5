/*
 * Contact screen whose content comes from the layout. The back button finishes it, and since it
 * never intercepts back, the system back key finishes it too.
 */
package com.melmenia.quanfuli.ui.activity

import android.os.Bundle
import com.melmenia.lib_base.base.BaseActivity
import com.melmenia.lib_base.internal.extfun.clickWithTrigger
import com.melmenia.quanfuli.databinding.ActContractKeFuBinding

class ContractKeFuActivity : BaseActivity() {

    lateinit var binding: ActContractKeFuBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActContractKeFuBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initUI()
        initData()
        setListener()
    }

    override fun initUI() {
    }

    override fun initData() {
    }

    override fun setListener() {
        // Throttled, so a fast double tap calls finish only once.
        binding.tvBack.clickWithTrigger { finish() }
    }
}

/*
 * Generic page screen. The intent's "title" extra goes to the title bar, its "url" extra is loaded
 * into the WebView, and the back button finishes the screen.
 */
package com.melmenia.quanfuli.ui.activity

import android.os.Bundle
import com.melmenia.lib_base.base.BaseActivity
import com.melmenia.lib_base.internal.extfun.clickWithTrigger
import com.melmenia.quanfuli.databinding.ActCommonWebViewBinding

class CommonWebViewActivity : BaseActivity() {

    lateinit var binding: ActCommonWebViewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before the hooks run, because each hook reads the lateinit
        // binding.
        binding = ActCommonWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initUI()
        initData()
        setListener()
    }

    override fun initUI() {
        binding.tvTitle.text = intent.getStringExtra("title")
    }

    override fun initData() {
        binding.wvContent.loadUrl(intent.getStringExtra("url").orEmpty())
    }

    override fun setListener() {
        binding.tvBack.clickWithTrigger { finish() }
    }
}

package com.melmenia.quanfuli.ui.activity

import android.os.Bundle
import android.webkit.WebViewClient
import com.melmenia.lib_base.base.BaseActivity
import com.melmenia.lib_base.internal.extfun.clickWithTrigger
import com.melmenia.quanfuli.databinding.ActCommonWebViewBinding

/**
 * 通用网页：标题取 extra "title"，网址取 extra "url"
 */
class CommonWebViewActivity : BaseActivity() {

    lateinit var binding: ActCommonWebViewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActCommonWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initUI()
        initData()
        setListener()
    }

    override fun initUI() {
        binding.tvTitle.text = intent.getStringExtra("title")
        binding.wvContent.webViewClient = WebViewClient()
    }

    override fun initData() {
        binding.wvContent.loadUrl(intent.getStringExtra("url").orEmpty())
    }

    override fun setListener() {
        binding.tvBack.clickWithTrigger { finish() }
    }
}

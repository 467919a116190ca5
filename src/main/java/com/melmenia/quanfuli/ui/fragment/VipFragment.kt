/*
 * Shows a remote privilege page in a WebView inside a pull-to-refresh layout and lets scripts on
 * that page call back into the app. onCreateView inflates the binding and resets isInit. Through
 * initData it then configures the WebView settings, attaches a JsInterface under the name
 * AndroidWebView and sets the page client. onResume loads the URL once per created view; a pull
 * reloads mUrl, and the WebViewClient starts and stops the refresh header as pages start and
 * finish. onDestroyView clears and destroys the WebView, so the next onCreateView builds a new one
 * and loads the page again.
 */
package com.melmenia.quanfuli.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.melmenia.lib_base.app.BaseApplication
import com.melmenia.lib_base.base.BaseFragment
import com.melmenia.quanfuli.databinding.FragVipBinding
import com.melmenia.quanfuli.ui.activity.LoginActivity
import com.melmenia.quanfuli.ui.activity.VipActivity

class VipFragment : BaseFragment() {

    lateinit var binding: FragVipBinding

    /**
     * False until the first onResume after a view is created; reset in onCreateView so that a new
     * view, with a new WebView, loads the page again.
     */
    private var isInit = false
    /**
     * Set in onResume and reused by the refresh listener to reload the same page.
     */
    private var mUrl = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragVipBinding.inflate(layoutInflater)
        isInit = false
        initUI()
        initData()
        setListener()
        return binding.root
    }

    override fun initUI() {
    }

    override fun initData() {
        initWebViewSetting()
    }

    /**
     * Runs before the first loadUrl in onResume. It turns on JavaScript, which the JsInterface
     * calls need, and wide-viewport overview mode so the page starts zoomed out to the screen
     * width.
     */
    private fun initWebViewSetting() {
        val webSet: WebSettings = binding.wvContent.settings
        webSet.javaScriptEnabled = true
        webSet.useWideViewPort = true
        webSet.loadWithOverviewMode = true
        webSet.setSupportZoom(true) // 支持缩放
        webSet.builtInZoomControls = true // 启用内置缩放
        webSet.domStorageEnabled = true // 开启 DOM storage API 功能
        webSet.displayZoomControls = false //隐藏原生的缩放控件
        webSet.cacheMode = WebSettings.LOAD_NO_CACHE //不使用缓存
        webSet.setAppCacheEnabled(true) //开启缓存功能
        webSet.allowFileAccess = true // 允许访问文件数据
        webSet.javaScriptCanOpenWindowsAutomatically = true
        webSet.loadsImagesAutomatically = true // 支持自动加载图片
        webSet.defaultTextEncodingName = "utf-8"
        // Page scripts reach the JsInterface methods as AndroidWebView.methodName; only methods
        // annotated with @JavascriptInterface can be called.
        binding.wvContent.addJavascriptInterface(JsInterface(requireActivity(), binding.wvContent), "AndroidWebView")
        binding.wvContent.webViewClient = mWebViewClient
    }

    override fun onResume() {
        super.onResume()
        ImmersionBar.with(this)
            .transparentBar()
            .statusBarDarkFont(false)
            .navigationBarDarkIcon(false)
            .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
            .navigationBarEnable(false)
            .init()

        // The page loads once per view, so switching back to this tab does not reload it.
        if (!isInit) {
            mUrl = "https://vip.example/PrivilegeView"
            binding.wvContent.loadUrl(mUrl)
            isInit = true
        }
    }

    override fun setListener() {
        // finishRefresh(250) closes the header after 250 ms whether or not loading is done;
        // onPageStarted then replays the header animation until onPageFinished ends it.
        binding.srlVip.setOnRefreshListener {
            it.finishRefresh(250)
            binding.wvContent.loadUrl(mUrl);
        }
    }

    /**
     * The WebView is cleared and destroyed before super.onDestroyView; any error from destroy is
     * caught so teardown still completes.
     */
    override fun onDestroyView() {
        binding.wvContent.clearCache(true)
        binding.wvContent.clearHistory()
        binding.wvContent.clearFormData()
        if (binding.wvContent != null) {
            binding.wvContent.removeAllViews()
            try {
                binding.wvContent.destroy()
            } catch (_: Throwable) {
            }
        }
        super.onDestroyView()
    }

    private val mWebViewClient: WebViewClient = object : WebViewClient() {

        // autoRefreshAnimationOnly shows the header animation without calling the refresh
        // listener, so a reload started from the listener does not trigger another reload.
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            binding.srlVip.autoRefreshAnimationOnly()
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Ends the header animation that onPageStarted began and resets the layout's
            // no-more-data state.
            binding.srlVip.resetNoMoreData()
            binding.srlVip.finishRefresh()
        }

    }



    /**
     * 供网页JS调用的接口类
     * @property mActivity Activity
     */
    @SuppressLint("JavascriptInterface")
    class JsInterface(var mActivity: Activity, var mWebView: WebView) {
        /**
         * Only writes a log line; the page gets no value back.
         */
        @JavascriptInterface
        fun isLogin() {
            LogUtils.e("调用了isLogin()")
        }

        /**
         * Runs on the WebView's script thread and reads the token at call time: when logged out it
         * opens LoginActivity, when logged in it opens VipActivity.
         */
        @JavascriptInterface
        fun toVipPay() {
            LogUtils.e("调用了toVipPay()")
            if (BaseApplication.instance?.userInfo?.token.isNullOrBlank()) {
                //如果未登录
                ActivityUtils.startActivity(LoginActivity::class.java)
            } else {
                //如果已登录
                ActivityUtils.startActivity(VipActivity::class.java)
            }
        }

        /**
         * Hands whatever URI string the page passes to ACTION_VIEW and leaves it to the system to
         * pick the app that opens it.
         */
        @JavascriptInterface
        fun toTaoBao(str: String) {
            val uri: Uri = Uri.parse(str)
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = uri
            ActivityUtils.startActivity(intent)
            LogUtils.e("调用了toTaoBao($str)")
        }

        @JavascriptInterface
        fun toLogin() {
            // Opens LoginActivity whatever the current token is.
            LogUtils.e("调用了toLogin()")
            ActivityUtils.startActivity(LoginActivity::class.java)
        }
    }
}

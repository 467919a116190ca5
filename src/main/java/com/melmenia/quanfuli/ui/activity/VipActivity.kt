/*
 * VIP purchase screen. The pay button asks the server for an order using the saved token and hands
 * the returned orderInfo to PayStandIn.pay. The screen then either closes with a success toast or
 * stays open with an unfinished-payment toast; server errors show their message.
 */
package com.melmenia.quanfuli.ui.activity

import android.os.Bundle
import com.melmenia.lib_base.app.BaseApplication
import com.melmenia.lib_base.base.BaseActivity
import com.melmenia.lib_base.internal.extfun.clickWithTrigger
import com.melmenia.lib_base.internal.utils.ToastUtils
import com.melmenia.lib_base.net.http.CustomResponseBodyObserver
import com.melmenia.lib_base.net.http.RetrofitManager
import com.melmenia.quanfuli.databinding.ActVipBinding
import com.melmenia.quanfuli.pay.PayStandIn
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody
import org.json.JSONObject

class VipActivity : BaseActivity() {

    lateinit var binding: ActVipBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActVipBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initUI()
        initData()
        setListener()
    }

    override fun initUI() {
    }

    override fun initData() {
    }

    private fun openVip() {
        RetrofitManager.getInstance().obtainVipOrder(
            BaseApplication.instance?.userInfo?.token.toString(),
            object : CustomResponseBodyObserver<ResponseBody>() {
                override fun onSubscribe(d: Disposable) {
                    // Files the request under this activity, so onDestroy's
                    // removeDisposables(this) disposes it and no later result reaches a destroyed
                    // screen.
                    addDisposables(this@VipActivity, d)
                }

                override fun specificHandle(responseBody: String) {
                    val orderInfo = JSONObject(responseBody).getJSONObject("result").getString("orderInfo")
                    if (PayStandIn.pay(orderInfo)) {
                        ToastUtils.showShort(this@VipActivity, "开通成功")
                        finish()
                    } else {
                        ToastUtils.showShort(this@VipActivity, "支付未完成")
                    }
                }

                override fun handleException(ret: String, msg: String?) {
                    // A null message, which onError passes when the exception has none, shows no
                    // toast.
                    msg?.let { ToastUtils.showShort(this@VipActivity, it) }
                }
            })
    }

    override fun setListener() {
        binding.tvBack.clickWithTrigger { finish() }
        // Throttled, so two taps within 500 ms request only one order.
        binding.btnPay.clickWithTrigger { openVip() }
    }

    override fun onDestroy() {
        removeDisposables(this)
        super.onDestroy()
    }
}

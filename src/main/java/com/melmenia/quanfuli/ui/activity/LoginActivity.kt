/*
 * Phone-number and SMS-code login screen. Tapping tvCode checks the phone number and requests a
 * code; on success it starts a 60-second countdown on that label. Tapping btnLogin checks the
 * phone, the code and the agreement checkbox, then sends the login request. On success it stores
 * the returned user in the application and in the "user" preferences, posts LOGIN_SUCCESS for
 * HomeActivity and closes. Both requests build their parameters in the same body map from
 * BaseActivity and register their subscriptions with this activity, which releases them, along
 * with the timer, in onDestroy.
 */
package com.melmenia.quanfuli.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer

import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.melmenia.lib_base.app.BaseApplication
import com.melmenia.lib_base.base.BaseActivity
import com.melmenia.lib_base.constants.BConstants
import com.melmenia.lib_base.data.bean.response.LoginResponse
import com.melmenia.lib_base.internal.extfun.clickWithTrigger
import com.melmenia.lib_base.internal.utils.ToastUtils
import com.melmenia.lib_base.net.http.CustomResponseBodyObserver
import com.melmenia.lib_base.net.http.RetrofitManager
import com.melmenia.quanfuli.R
import com.melmenia.quanfuli.databinding.ActLogin8Binding

import io.reactivex.disposables.Disposable

import okhttp3.ResponseBody

class LoginActivity : BaseActivity() {

    lateinit var binding: ActLogin8Binding
    /**
     * Tracks the agreement checkbox. The login button refuses to proceed while this is false.
     */
    private var isCheck = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        binding = ActLogin8Binding.inflate(layoutInflater)
        setContentView(binding.root)

        initUI()


        initData()
        setListener()

    }

    override fun initUI() {
        ImmersionBar.with(this)
            .transparentBar()
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
            .navigationBarEnable(false)
            .init()
    }

    override fun initData() {
    }

    private fun loginOrRegister() {
        // sendVCode writes to the same body map, so it is cleared and set up again before this
        // request adds its own keys.
        clearBodyParam()
        initBodyParam()
        getBodyParams()["mobile"] = binding.etPhone.text.toString()
        getBodyParams()["verifyCode"] = binding.etCode.text.toString()
        getBodyParams()["type"] = 1
        RetrofitManager.getInstance().login(object : CustomResponseBodyObserver<ResponseBody>() {
            // Registering the subscription with this activity lets removeDisposables in onDestroy
            // stop a response that arrives after the screen is gone.
            override fun onSubscribe(d: Disposable) {
                addDisposables(this@LoginActivity, d)
            }

            override fun specificHandle(responseBody: String) {
                val loginInfo = GsonUtils.fromJson(responseBody, LoginResponse::class.java)
                // A login counts as successful only when result is non-null. Otherwise nothing
                // happens: there is no toast and the screen stays open.
                if (loginInfo.result != null) {
                    BaseApplication.getInstance()?.setUserInfo(loginInfo)
                    // The final true makes the write a synchronous commit, so the saved user is on
                    // disk before finish runs.
                    SPUtils.getInstance("user")
                        .put("userInfo", GsonUtils.toJson(loginInfo), true)
                    // Posted before finish. HomeActivity's main-thread handler then switches to
                    // its jumpPage.
                    BusUtils.post(BConstants.BUS_KEY.LOGIN_SUCCESS)
                    ToastUtils.showShort(this@LoginActivity, "登录成功")
                    finish()
                }
            }

            // A null message shows nothing, so the user gets no feedback in that case.
            override fun handleException(ret: String, msg: String?) {
                msg?.let {
                    ToastUtils.showShort(this@LoginActivity, msg)
                }
            }
        }, getBodyParams())
    }

    /**
     * Holds at most one countdown, so it can be cancelled when a new code is sent and in
     * onDestroy.
     */
    private var mCountDownTimer: CountDownTimer? = null

    private fun sendVCode(phone: String) {
        clearBodyParam()
        initBodyParam()
        getBodyParams()["mobile"] = phone
        RetrofitManager.getInstance().sendCode(object : CustomResponseBodyObserver<ResponseBody>() {
            override fun onSubscribe(d: Disposable) {
                addDisposables(this@LoginActivity, d)
            }

            override fun specificHandle(responseBody: String) {
                ToastUtils.showShort(this@LoginActivity, "发送验证码")

                binding.tvCode.setTextColor(Color.parseColor("#4D000000"))
                //验证码倒计时
                mCountDownTimer?.cancel()
                // Runs for 60,000 ms with a tick every 1,000 ms. Integer division shows whole
                // seconds, so 59,500 ms remaining is shown as "59s".
                mCountDownTimer = object : CountDownTimer(60_000, 1_000) {
                    override fun onTick(millisUntilFinished: Long) {
                        binding.tvCode.text = "${millisUntilFinished / 1000}s"
                    }

                    override fun onFinish() {
                        binding.tvCode.text = "获取验证码"
                    }
                }.start()
            }

            override fun handleException(ret: String, msg: String?) {
                msg?.let {
                    ToastUtils.showShort(this@LoginActivity, msg)
                }
            }
        }, getBodyParams())
    }

    override fun setListener() {
        binding.ivBack.clickWithTrigger {
            finish()
        }
        // Sets the image from the old value, then flips the flag, so the icon always matches the
        // new state.
        binding.ivCheck.clickWithTrigger {
            if (!isCheck) {
                binding.ivCheck.setImageResource(R.mipmap.ic_checked)
            } else {
                binding.ivCheck.setImageResource(R.mipmap.ic_uncheck)
            }
            isCheck = !isCheck
        }
        binding.tvCode.clickWithTrigger(200) {//获取验证码
            // The phone number passes only if it is non-blank and exactly 11 characters long. The
            // length counts characters, not digits, so a 10-character entry is rejected.
            if (binding.etPhone.text.isNullOrBlank()) {
                ToastUtils.showShort(this, "手机号码不能为空")
            } else if (binding.etPhone.text.toString().length != 11) {
                ToastUtils.showShort(this, "手机号码格式不正确")
            } else {
                sendVCode(binding.etPhone.text.toString())
            }
        }
        binding.tvUserProtocol.clickWithTrigger {
            var intent = Intent(this, CommonWebViewActivity::class.java)
            intent.putExtra("title", "用户协议")
            intent.putExtra("url", BConstants.USER_PROTOCOL)
            startActivity(intent)
        }
        binding.tvPrivacyProtocol.clickWithTrigger {
            var intent = Intent(this, CommonWebViewActivity::class.java)
            intent.putExtra("title", "隐私协议")
            intent.putExtra("url", BConstants.PRIVACY_PROTOCOL)
            startActivity(intent)
        }
        // The checks run in order: phone blank, phone length, code blank, then agreement. The
        // first one that fails shows its toast and returns without sending anything.
        binding.btnLogin.clickWithTrigger(300) {//登录或注册
            if (binding.etPhone.text.isNullOrBlank()) {
                ToastUtils.showShort(this, "手机号码不能为空")
                return@clickWithTrigger
            } else if (binding.etPhone.text.toString().length != 11) {
                ToastUtils.showShort(this, "手机号码格式不正确")
                return@clickWithTrigger
            } else if (binding.etCode.text.isNullOrBlank()) {
                ToastUtils.showShort(this, "验证码不能为空")
                return@clickWithTrigger
            }
            if (!isCheck) {
                ToastUtils.showShort(this, "请阅读并同意相关协议")
                return@clickWithTrigger
            }
            loginOrRegister()
        }

    }

    /**
     * Cancelling the timer stops it from writing to tvCode after destruction. Removing the
     * disposables stops callbacks from pending requests. Both happen before super.
     */
    override fun onDestroy() {
        mCountDownTimer?.cancel()
        mCountDownTimer = null
        removeDisposables(this)
        super.onDestroy()
    }

}

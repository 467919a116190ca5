/*
 * Shows the user's login state, VIP label and masked phone number on the personal page, and sends
 * taps on its rows to other screens. onCreateView inflates the binding and then calls initUI,
 * initData and setListener in that order, so the listeners attach to views that already exist.
 * Each time the page resumes, onResume styles the system bars and calls obtainUserInfo. That
 * method reads the token kept in BaseApplication: with no token it shows default texts, otherwise
 * it requests user info and fills the views from the JSON reply. The request's disposable is
 * registered under this fragment and removed in onDestroy.
 */
package com.melmenia.quanfuli.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.GsonUtils
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.melmenia.lib_base.app.BaseApplication
import com.melmenia.lib_base.base.BaseFragment
import com.melmenia.lib_base.internal.extfun.clickWithTrigger
import com.melmenia.lib_base.internal.utils.ToastUtils
import com.melmenia.lib_base.net.http.CustomResponseBodyObserver
import com.melmenia.lib_base.net.http.RetrofitManager
import com.melmenia.quanfuli.adapter.MineOptionAdapter
import com.melmenia.quanfuli.data.model.MineOptionModel
import com.melmenia.quanfuli.data.response.UserInfoResponse
import com.melmenia.quanfuli.databinding.FragMine8Binding
import com.melmenia.quanfuli.ui.activity.ContractKeFuActivity
import com.melmenia.quanfuli.ui.activity.LoginActivity
import com.melmenia.quanfuli.ui.activity.SettingActivity
import com.melmenia.quanfuli.ui.activity.VipActivity
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody

class MineFragment : BaseFragment() {

    /**
     * Assigned in onCreateView; every method that touches views relies on that having run first.
     */
    lateinit var binding: FragMine8Binding

    private val mAdapter = MineOptionAdapter()

    private val mData = ArrayList<MineOptionModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragMine8Binding.inflate(layoutInflater)
        initUI()
        initData()
        setListener()
        return binding.root
    }

    override fun initUI() {
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        //设置沉浸式状态栏，并刷新用户信息与VIP状态
        ImmersionBar.with(this)
            .transparentBar()
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
            .navigationBarEnable(false)
            .init()
        // Refreshing here, not in initData, means a login, logout or VIP purchase made on another
        // screen shows up when the user comes back to this page.
        obtainUserInfo()
    }

    private fun obtainUserInfo() {
        // A null application instance, a null userInfo or a blank token all count as logged out,
        // because isNullOrBlank accepts the whole nullable chain.
        if (BaseApplication.instance?.userInfo?.token.isNullOrBlank()) {
            //说明未登录或退出登录，未登录状态下，默认为普通用户
            binding.tvPhone.text = "点击/登录"
            binding.tvVip.text = "普通用户"
        } else {
            //说明已登录
            RetrofitManager.getInstance()
                .obtainUserInfo(
                    BaseApplication.instance?.userInfo?.token.toString(),
                    object : CustomResponseBodyObserver<ResponseBody>() {
                        override fun onSubscribe(d: Disposable) {
                            // Registered under this fragment so that the removeDisposables(this)
                            // call in onDestroy covers this request.
                            addDisposables(this@MineFragment, d)
                        }

                        // The raw body is parsed into UserInfoResponse with Gson; vipAccount picks
                        // both the label text and whether the open-VIP button is visible.
                        override fun specificHandle(responseBody: String) {
                            val response =
                                GsonUtils.fromJson(responseBody, UserInfoResponse::class.java)
                            if (response.result.vipAccount) {
                                //VIP用户，隐藏开通按钮
                                binding.tvOpenVip.visibility = View.GONE
                                binding.tvVip.text = "特权用户"
                            } else {
                                //普通用户，显示开通按钮
                                binding.tvOpenVip.visibility = View.VISIBLE
                                binding.tvVip.text = "普通用户"
                            }
                            // An 11-character mobile keeps its first three and last four
                            // characters, so 12345678901 becomes 123****8901; a mobile of any
                            // other length is shown as it is.
                            if (response.result.mobile.length == 11) {
                                binding.tvPhone.text =
                                    response.result.mobile.substring(0, 3) + "****" + response.result.mobile.substring(7)
                            } else {
                                //不是11位手机号码，显示原始手机号
                                binding.tvPhone.text = response.result.mobile
                            }
                        }

                        // A short toast shows the message; when msg is null nothing is shown.
                        override fun handleException(ret: String, msg: String?) {
                            msg?.let { ToastUtils.showShort(requireContext(), it) }
                        }
                    })
        }
    }

    /**
     * The tvPhone and lltQycp handlers read the token when tapped, not when attached, so they
     * follow the current login state.
     */
    override fun setListener() {
        binding.tvOpenVip.clickWithTrigger {
            startActivity(Intent(requireContext(), VipActivity::class.java))
        }
        binding.lltXtsz.clickWithTrigger {
            startActivity(Intent(requireContext(), SettingActivity::class.java))
        }
        binding.lltKfbz.clickWithTrigger {
            startActivity(Intent(requireContext(), ContractKeFuActivity::class.java))
        }
        // Only acts when logged out; a tap while logged in does nothing.
        binding.tvPhone.clickWithTrigger {
            if (BaseApplication.instance?.userInfo?.token.isNullOrBlank()) {
                //如果未登录，跳转到登录页
                startActivity(Intent(requireContext(), LoginActivity::class.java))
            }
        }
        binding.lltQycp.clickWithTrigger {
            if (BaseApplication.instance?.userInfo?.token.isNullOrBlank()) {
                //如果未登录，跳转到登录页
                startActivity(Intent(requireContext(), LoginActivity::class.java))
            } else {
                //如果已登录，跳转到VIP页面
                startActivity(Intent(requireContext(), VipActivity::class.java))
            }
        }
    }

    /**
     * Disposables are removed before super.onDestroy, so requests started from obtainUserInfo are
     * dropped along with the fragment.
     */
    override fun onDestroy() {
        removeDisposables(this)
        super.onDestroy()
    }
}

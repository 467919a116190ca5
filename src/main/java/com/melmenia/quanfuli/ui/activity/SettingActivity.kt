/*
 * Settings screen whose only action is logout. Logout clears the in-memory user, wipes the "user"
 * preferences and posts LOGOUT_SUCCESS, which BaseApplication wired to HomeActivity's
 * logoutSuccessCallBack, then closes the screen.
 */
package com.melmenia.quanfuli.ui.activity

import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.SPUtils
import com.melmenia.lib_base.app.BaseApplication
import com.melmenia.lib_base.base.BaseActivity
import com.melmenia.lib_base.constants.BConstants
import com.melmenia.lib_base.internal.extfun.clickWithTrigger
import com.melmenia.quanfuli.databinding.ActSettingBinding

class SettingActivity : BaseActivity() {

    lateinit var binding: ActSettingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initUI()
        initData()
        setListener()
    }

    override fun initUI() {
        //未登录时不显示退出登录
        if (BaseApplication.instance?.userInfo?.token.isNullOrBlank()) {
            binding.tvLogout.visibility = View.GONE
        }
    }

    override fun initData() {
    }

    override fun setListener() {
        binding.tvBack.clickWithTrigger { finish() }
        binding.tvLogout.clickWithTrigger {
            BaseApplication.instance?.setUserInfo(null)
            // Writes synchronously, so a later BaseApplication.onCreate finds nothing to restore.
            SPUtils.getInstance("user").clear(true)
            BusUtils.post(BConstants.BUS_KEY.LOGOUT_SUCCESS)
            finish()
        }
    }
}

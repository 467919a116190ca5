package com.melmenia.lib_base.app

import android.app.Application
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.melmenia.lib_base.constants.BConstants
import com.melmenia.lib_base.data.bean.response.LoginResponse

class BaseApplication : Application() {

    //当前登录的用户，未登录为 null
    var userInfo: LoginResponse.Result? = null
        private set

    override fun onCreate() {
        super.onCreate()
        instance = this
        Utils.init(this)
        //恢复保存的登录信息
        val saved = SPUtils.getInstance("user").getString("userInfo")
        if (saved.isNotBlank()) {
            setUserInfo(GsonUtils.fromJson(saved, LoginResponse::class.java))
        }
        registerBus()
    }

    fun setUserInfo(loginInfo: LoginResponse?) {
        userInfo = loginInfo?.result
    }

    companion object {
        @get:JvmName("current")
        var instance: BaseApplication? = null
            private set

        fun getInstance() = instance

        private var busRegistered = false

        /**
         * 消息总线的注册本由 BusUtils 的 Gradle 插件在编译时注入，这里在启动时自己注册首页的两个方法
         */
        private fun registerBus() {
            if (busRegistered) return
            val string = String::class.java
            val register = BusUtils::class.java.getDeclaredMethod(
                "registerBus4Test", string, string, string, string, string,
                Boolean::class.java, string, Int::class.java
            )
            register.isAccessible = true
            mapOf(
                BConstants.BUS_KEY.LOGIN_SUCCESS to "loginSuccessCallBack",
                BConstants.BUS_KEY.LOGOUT_SUCCESS to "logoutSuccessCallBack"
            ).forEach { (tag, funName) ->
                register.invoke(null, tag, "com.melmenia.quanfuli.ui.activity.HomeActivity", funName, "", "", false, "MAIN", 0)
            }
            busRegistered = true
        }
    }
}

/*
 * Holds the logged-in user for the whole process. onCreate restores the user from the "user"
 * preferences, setUserInfo replaces it, and the companion exposes the running instance. onCreate
 * also registers HomeActivity's login and logout callbacks with BusUtils by reflection, once per
 * process.
 */
package com.melmenia.lib_base.app

import android.app.Application
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.melmenia.lib_base.constants.BConstants
import com.melmenia.lib_base.data.bean.response.LoginResponse

class BaseApplication : Application() {

    var userInfo: LoginResponse.Result? = null
        private set

    override fun onCreate() {
        super.onCreate()
        instance = this
        Utils.init(this)
        //恢复保存的登录
        val saved = SPUtils.getInstance("user").getString("userInfo")
        // A blank entry means nothing was saved; otherwise the whole LoginResponse JSON is parsed
        // and only its result is kept.
        if (saved.isNotBlank()) setUserInfo(GsonUtils.fromJson(saved, LoginResponse::class.java))
        // The flag lives in the companion, so running onCreate again in the same process registers
        // nothing twice.
        if (!busRegistered) registerBus()
    }

    fun setUserInfo(loginInfo: LoginResponse?) {
        userInfo = loginInfo?.result
    }

    //BusUtils 的注册本由它的 Gradle 插件注入，这里自己注册首页的两个方法
    private fun registerBus() {
        val s = String::class.java
        val register = BusUtils::class.java.getDeclaredMethod(
            "registerBus4Test", s, s, s, s, s, Boolean::class.java, s, Int::class.java
        )
        register.isAccessible = true
        register.invoke(null, BConstants.BUS_KEY.LOGIN_SUCCESS, HOME, "loginSuccessCallBack", "", "", false, "MAIN", 0)
        register.invoke(null, BConstants.BUS_KEY.LOGOUT_SUCCESS, HOME, "logoutSuccessCallBack", "", "", false, "MAIN", 0)
        busRegistered = true
    }

    companion object {
        /**
         * Renames the getter for Java callers to current(), since its default name getInstance()
         * would clash with the function below.
         */
        @get:JvmName("current")
        var instance: BaseApplication? = null
            private set

        fun getInstance() = instance

        private var busRegistered = false
        private const val HOME = "com.melmenia.quanfuli.ui.activity.HomeActivity"
    }
}

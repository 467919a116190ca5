/*
 * Builds one Retrofit client for the app's endpoints and runs every call the same way. The request
 * and the body read happen on the io scheduler, and the observer hears the result on the main
 * thread. getInstance keeps one manager per base URL and builds a new one whenever the system
 * property changes that URL.
 */
package com.melmenia.lib_base.net.http

import com.melmenia.lib_base.constants.BConstants
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

class RetrofitManager private constructor(private val baseUrl: String) {

    /**
     * The endpoints return raw ResponseBody, which leaves JSON parsing to each
     * CustomResponseBodyObserver.
     */
    interface ApiService {
        @POST(BConstants.URL.LOGIN)
        fun login(@Body params: MutableMap<String, Any>): Observable<ResponseBody>

        @POST(BConstants.URL.SEND_CODE)
        fun sendCode(@Body params: MutableMap<String, Any>): Observable<ResponseBody>

        @GET(BConstants.URL.USER_INFO)
        fun obtainUserInfo(@Header("token") token: String): Observable<ResponseBody>

        @POST(BConstants.URL.PAY2)
        fun obtainVipOrder(@Header("token") token: String): Observable<ResponseBody>
    }

    private val api = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(ApiService::class.java)

    /**
     * Reads the whole body here, off the main thread, and wraps the text in a new in-memory body.
     * The observer's string() call on the main thread then does no network reading.
     */
    private fun Observable<ResponseBody>.execute(observer: CustomResponseBodyObserver<ResponseBody>) =
        map { it.string().toResponseBody(it.contentType()) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)

    fun login(observer: CustomResponseBodyObserver<ResponseBody>, params: MutableMap<String, Any>) =
        api.login(params).execute(observer)

    fun sendCode(observer: CustomResponseBodyObserver<ResponseBody>, params: MutableMap<String, Any>) =
        api.sendCode(params).execute(observer)

    fun obtainUserInfo(token: String, observer: CustomResponseBodyObserver<ResponseBody>) =
        api.obtainUserInfo(token).execute(observer)

    fun obtainVipOrder(token: String, observer: CustomResponseBodyObserver<ResponseBody>) =
        api.obtainVipOrder(token).execute(observer)

    companion object {
        private var instance: RetrofitManager? = null

        //系统属性 quanfuli.base.url 可把服务器指向别处
        @Synchronized
        fun getInstance(): RetrofitManager {
            // With the property unset, the URL is RELEASE_NEW_URL. If a test sets the property to
            // a mock server URL, the next call sees a different baseUrl and builds a fresh
            // manager; the same URL again reuses the existing one. The first call always builds,
            // because instance is still null.
            val baseUrl = System.getProperty("quanfuli.base.url") ?: BConstants.RELEASE_NEW_URL
            if (instance?.baseUrl != baseUrl) instance = RetrofitManager(baseUrl)
            return instance!!
        }
    }
}

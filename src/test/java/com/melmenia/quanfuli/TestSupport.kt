package com.melmenia.quanfuli

import android.os.Looper
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.robolectric.Shadows.shadowOf

/** 本机的假服务器，依次给出 answers，App 经 quanfuli.base.url 连到它 */
fun localServer(vararg answers: String) = MockWebServer().apply {
    answers.forEach { enqueue(MockResponse().setBody(it)) }
    start()
    System.setProperty("quanfuli.base.url", url("/").toString())
}

/** 让主线程处理消息，直到 done 成立（网络请求在 io 线程返回） */
fun awaitMain(done: () -> Boolean) {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(10)
    }
    throw AssertionError("timed out")
}

/*
 * Helpers the tests share. answer builds the server's JSON envelope, localServer points
 * RetrofitManager at a MockWebServer, and later and awaitMain run the main looper. The rest start
 * screens, set the user and read started intents.
 */
package com.melmenia.quanfuli

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.melmenia.lib_base.app.BaseApplication
import com.melmenia.lib_base.data.bean.response.LoginResponse
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * For example, answer("null", "401", "x") gives {"ret":"401","msg":"x","result":null}; result is
 * spliced in as raw JSON.
 */
fun answer(result: String, ret: String = "200", msg: String = "ok") = """{"ret":"$ret","msg":"$msg","result":$result}"""

fun localServer(vararg answers: String) = MockWebServer().apply {
    answers.forEach { enqueue(MockResponse().setBody(it)) }
    start()
    // Changing the property makes the next RetrofitManager.getInstance build a client for this
    // server.
    System.setProperty("quanfuli.base.url", url("/").toString())
}

fun awaitMain(done: () -> Boolean) {
    // Polls up to 500 times, running due main-thread tasks and then sleeping 10 ms, so results
    // posted back from io threads can arrive.
    repeat(500) {
        later(0)
        if (done()) return
        Thread.sleep(10)
    }
    throw AssertionError("timed out")
}

/**
 * Advances Robolectric's clock, which SystemClock.elapsedRealtime follows, so the default 500 ms
 * clears the click throttle.
 */
fun later(ms: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

fun <T : Activity> start(activity: Class<T>): T = Robolectric.buildActivity(activity).setup().get()

fun logIn(user: LoginResponse.Result? = LoginResponse.Result("tk", "13812345678")) =
    BaseApplication.instance!!.setUserInfo(LoginResponse("200", null, user))

fun nextStarted() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

fun started() = nextStarted().component!!.className.substringAfterLast('.')

fun opens(view: View) = view.performClick().let { started() }

fun View.text() = (this as TextView).text.toString()

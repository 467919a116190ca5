/*
 * Throttles clicks, and each call keeps its own last time. With ms 500, clicks at 1000, 1300 and
 * 1600 run the block at 1000 and 1600 only.
 */
package com.melmenia.lib_base.internal.extfun

import android.os.SystemClock
import android.view.View

//防重复点击：距上次生效的点击不足 ms 毫秒的被忽略
fun <T : View> T.clickWithTrigger(ms: Long = 500, block: (T) -> Unit) {
    var lastClick: Long? = null
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (lastClick == null || now - lastClick!! >= ms) {
            lastClick = now
            block(this)
        }
    }
}

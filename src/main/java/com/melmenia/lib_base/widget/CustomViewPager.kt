/*
 * Both touch handlers return false, so the pager neither steals nor handles touches, and pages
 * change only through code.
 */
package com.melmenia.lib_base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

//不能滑动，页面只随底部导航切换
class CustomViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    override fun onInterceptTouchEvent(ev: MotionEvent) = false

    override fun onTouchEvent(ev: MotionEvent) = false
}

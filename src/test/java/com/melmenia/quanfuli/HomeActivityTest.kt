package com.melmenia.quanfuli

import androidx.core.content.ContextCompat
import com.melmenia.quanfuli.ui.activity.HomeActivity
import com.melmenia.quanfuli.ui.fragment.HomeFragment
import com.melmenia.quanfuli.ui.fragment.MineFragment
import com.melmenia.quanfuli.ui.fragment.VipFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    @Test
    fun startsWithThreeTabsAndTheFirstSelected() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        assertEquals(3, home.binding.cvpContent.adapter!!.count)
        assertEquals(listOf(HomeFragment::class, VipFragment::class, MineFragment::class), home.mFragments.map { it::class })
        assertEquals(0, home.binding.cvpContent.currentItem)
        assertEquals(R.mipmap.ic_nav_home_selected, shadowOf(home.binding.ivNavHome.drawable).createdFromResId)
        assertEquals(ContextCompat.getColor(home, R.color.main_color2), home.binding.tvNavHome.currentTextColor)
    }
}

/*
 * Main screen that hosts three fragments in a view pager under a custom bottom navigation bar.
 * switchNav is the single path for changing pages: it greys all three tabs, highlights the chosen
 * one and moves the pager to it, so the tabs and the page never drift apart. The activity
 * subscribes to the login and logout bus tags in onCreate and unsubscribes in onDestroy. Each
 * event jumps to a tab by its index, which is the order in which initUI adds the fragments.
 */
package com.melmenia.quanfuli.ui.activity

import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.LogUtils
import com.melmenia.lib_base.adapter.viewpager.FragmentSPAdapter
import com.melmenia.lib_base.base.BaseActivity
import com.melmenia.lib_base.constants.BConstants
import com.melmenia.quanfuli.R
import com.melmenia.quanfuli.databinding.ActHomeBinding
import com.melmenia.quanfuli.ui.fragment.HomeFragment
import com.melmenia.quanfuli.ui.fragment.MineFragment
import com.melmenia.quanfuli.ui.fragment.VipFragment

class HomeActivity : BaseActivity() {

    /**
     * Assigned in onCreate before initUI runs. Any earlier access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActHomeBinding


    //********************************************************************************************************************
    //片段
    //********************************************************************************************************************
    val mFragments = arrayListOf<Fragment>()

    //********************************************************************************************************************
    //跳转到的页面
    //********************************************************************************************************************
    var jumpPage = 0;

    /**
     * The order matters: register with the bus, inflate and set the content, then build the UI,
     * then data, then listeners.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setOnInterceptBack(true)

        //注册消息总线
        BusUtils.register(this)

        // Must come before initUI, because initUI and switchNav both use binding.
        binding = ActHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initUI()
        initData()
        setListener()

    }


    override fun initUI() {
        // The order of these adds fixes the indices that switchNav, the nav listeners and the bus
        // callbacks use: 0 is home, 1 is VIP and 2 is mine.
        mFragments.add(HomeFragment())
        mFragments.add(VipFragment())
        mFragments.add(MineFragment())
        // With three pages, a limit of 2 keeps the pages on both sides of the current one loaded.
        // Even from page 0 or page 2, all three fragments stay alive.
        binding.cvpContent.offscreenPageLimit = 2
        binding.cvpContent.adapter = FragmentSPAdapter(supportFragmentManager, mFragments)
        // Sets the first tab's highlight and page so they match at start.
        switchNav(0)
    }

    override fun initData() {
    }

    /**
     * Runs on the main thread when LoginActivity posts LOGIN_SUCCESS, since the callback touches
     * views.
     */
    @BusUtils.Bus(tag = BConstants.BUS_KEY.LOGIN_SUCCESS, threadMode = BusUtils.ThreadMode.MAIN)
    fun loginSuccessCallBack() {
        // Goes to jumpPage, which starts at 0 (the home tab).
        switchNav(jumpPage)
    }

    @BusUtils.Bus(tag = BConstants.BUS_KEY.LOGOUT_SUCCESS, threadMode = BusUtils.ThreadMode.MAIN)
    fun logoutSuccessCallBack() {
        // Index 2 is the mine tab.
        switchNav(2)
        LogUtils.e("退出登录")
    }


    override fun setListener() {
        binding.vNavHome.setOnClickListener { switchNav(0) }
        binding.vNavVip.setOnClickListener { switchNav(1) }
        binding.vNavMine.setOnClickListener { switchNav(2) }
    }

    /**
     * Sets all three tabs to the unselected icon and colour, so switchNav only has to highlight
     * one tab.
     */
    private fun resetNav() {
        binding.ivNavHome.setImageResource(R.mipmap.ic_nav_home_unselect)
        binding.ivNavVip.setImageResource(R.mipmap.ic_nav_vip_unselect)
        binding.ivNavMine.setImageResource(R.mipmap.ic_nav_mine_unselect)
        binding.tvNavHome.setTextColor(ContextCompat.getColor(this, R.color.main_color3))
        binding.tvNavVip.setTextColor(ContextCompat.getColor(this, R.color.main_color3))
        binding.tvNavMine.setTextColor(ContextCompat.getColor(this, R.color.main_color3))
    }

    /**
     * A position outside 0..2 matches no branch, so every tab stays unselected while the value is
     * still passed to setCurrentItem.
     */
    private fun switchNav(position: Int) {
        resetNav()
        when (position) {
            0 -> {
                binding.ivNavHome.setImageResource(R.mipmap.ic_nav_home_selected)
                binding.tvNavHome.setTextColor(ContextCompat.getColor(this, R.color.main_color2))
            }
            1 -> {
                binding.ivNavVip.setImageResource(R.mipmap.ic_nav_vip_selected)
                binding.tvNavVip.setTextColor(ContextCompat.getColor(this, R.color.main_color2))
            }
            2 -> {
                binding.ivNavMine.setImageResource(R.mipmap.ic_nav_mine_selected)
                binding.tvNavMine.setTextColor(ContextCompat.getColor(this, R.color.main_color2))
            }
        }
        // Passing false jumps to the page without the scroll animation.
        binding.cvpContent.setCurrentItem(position, false)
    }


    /**
     * Unregisters before super so the bus no longer holds this instance or calls it after it is
     * destroyed.
     */
    override fun onDestroy() {
        BusUtils.unregister(this)
        super.onDestroy()
    }

}

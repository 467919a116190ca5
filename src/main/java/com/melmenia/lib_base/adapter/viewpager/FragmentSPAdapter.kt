/*
 * Serves a fixed list of fragments to a ViewPager by position: getItem hands back the list's own
 * instances, and the count is the list size.
 */
package com.melmenia.lib_base.adapter.viewpager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

//只有当前页面进入 onResume
class FragmentSPAdapter(fm: FragmentManager, private val fragments: List<Fragment>) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int) = fragments[position]

    override fun getCount() = fragments.size
}

/*
 * Fragment pager adapter backed by a list supplied through setFragments; the page count and each
 * page come straight from that list by index.
 */
package com.renlelio.imagerestore.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MyViewPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {
    private var fragments = mutableListOf<Fragment>()

    fun setFragments(list: MutableList<out Fragment>) {
        fragments = list as MutableList<Fragment>
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }
}

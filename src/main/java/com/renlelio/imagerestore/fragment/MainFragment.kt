/*
 * Puts the three tab fragments into a ViewPager and ties the row of tab labels to it. A tap on a
 * label sets the pager's page, and the page-change listener colours the selected page's label blue
 * and the others gray.
 */
package com.renlelio.imagerestore.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.renlelio.imagerestore.R
import com.renlelio.imagerestore.adapter.MyViewPagerAdapter
import com.renlelio.imagerestore.utils.setOnClick
import kotlinx.android.synthetic.main.fragment_main.*

/**
 * main_frag: the three tabs, switched only by the row of tab labels.
 */
class MainFragment : BaseFragment() {
    // Created on first use and kept for the fragment's life, so the same three child fragments are
    // reused when the view is rebuilt after a back navigation. Their order gives the page indices
    // 0, 1 and 2.
    private val adapter by lazy {
        MyViewPagerAdapter(childFragmentManager).apply {
            setFragments(mutableListOf(RestoredImageFragment(), QuestionFragment(), MyFragment()))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mViewPager.adapter = adapter
        val tabs = listOf(mTabRestored, mTabQuestion, mTabMy)
        tabs.forEachIndexed { index, tab -> tab.setOnClick { mViewPager.currentItem = index } }
        // the page shown picks the coloured label, also when the pager restores its page
        mViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                tabs.forEachIndexed { index, tab ->
                    val color = if (index == position) R.color.common_blue_light else R.color.common_gray
                    tab.setTextColor(ContextCompat.getColor(view.context, color))
                }
            }
        })
    }
}

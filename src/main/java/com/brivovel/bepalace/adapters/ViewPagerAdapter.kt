/*
 * Feeds a ViewPager from a fixed list of fragments and builds custom tab views whose labels come
 * from a parallel entity list at the same position. getItemPosition returns POSITION_NONE for
 * every page, so each notifyDataSetChanged makes the pager drop and recreate all pages rather than
 * keep them.
 */
package com.brivovel.bepalace.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter

import com.brivovel.bepalace.Entities.CapHumViewPagerEntity
import com.brivovel.bepalace.R

class ViewPagerAdapter(private val fm: FragmentManager, private val mContext: Context,private val items : List<CapHumViewPagerEntity>, private val fragmentList : List<Fragment>) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
    return fragmentList[position]
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    fun getTabView(position: Int): View {
        //Inflate the custom layout
        var tabLayout = LayoutInflater.from(mContext).inflate(R.layout.tab_layout, null)
        val tvTabLayout = tabLayout.findViewById<View>(R.id.tvText_TabLayout) as TextView
        val flContainer = tabLayout.findViewById<View>(R.id.frameContainer) as FrameLayout
        // items needs an entry for every page position, and that entry needs a non-null
        // stringDisplay, or this line throws.
        tvTabLayout.text = items[position].stringDisplay!!
        return tabLayout
    }

    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

}

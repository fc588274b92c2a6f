/*
 * Supplies a ViewPager with the fragments in `fragmentList` and builds tab views labelled from
 * `items`. `getItem` and `getCount` read only `fragmentList`, while `getTabView` and
 * `updateColorTab` index `items`. Both lists therefore need the same length and order so that
 * pages and tabs line up by position. `updateColorTab` also walks the views of the given
 * `TabLayout`.
 */
package com.brivovel.bepalace.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.google.android.material.tabs.TabLayout
import com.brivovel.bepalace.Entities.CapHumViewPagerEntity
import com.brivovel.bepalace.R

class SelectHCViewPagerAdapter(private val fm: FragmentManager, private val mContext: Context,
                               private val items: List<CapHumViewPagerEntity>,
                               private val fragmentList: List<Fragment>,
                               private val tabs: TabLayout) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    /**
     * POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so it
     * drops them all and asks getItem for them again.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    fun getTabView(position: Int): View {
        val inflater = LayoutInflater.from(mContext)
        // Inflated with a null parent, so the root's layout_ attributes are not applied until the
        // tab view is attached.
        val viewTab = inflater.inflate(R.layout.tab_layout, null)
        val tvTab = viewTab.findViewById<TextView>(R.id.tvText_TabLayout)
        val lay = viewTab.findViewById<FrameLayout>(R.id.frameContainer)
        val text = items[position].stringDisplay!!

        tvTab.text = text
        return viewTab
    }

    /**
     * First clears selected on every entry and then sets it on the given position, so exactly one
     * entry stays selected. The position must be within items.
     */
    fun updateColorTab(position: Int) {
        for (item in items){
            item.selected = false
        }
        items[position].selected = true
        val cont = tabs.tabCount
        for (i in 0 until cont) {
            if (tabs.getTabAt(i) != null) {
                // The code casts TabLayout's first child to a ViewGroup and takes its i-th child
                // as tab i's view.
                val vg = tabs.getChildAt(0) as ViewGroup
                val vgTab = vg.getChildAt(i)

                val tvTab: TextView = vgTab.findViewById(R.id.tvText_TabLayout)
            }
        }
    }
}

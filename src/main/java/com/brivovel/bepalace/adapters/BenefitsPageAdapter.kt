/*
 * Serves a FragmentPagerAdapter from a fixed fragment list; each position indexes the list
 * directly, and only the page on screen reaches resumed.
 */
package com.brivovel.bepalace.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import java.util.ArrayList

/** Pages over the given fragments, in list order. */
class BenefitsPageAdapter(fm: FragmentManager, private val fragments: ArrayList<Fragment>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * The pager asks only for positions below getCount.
     */
    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}

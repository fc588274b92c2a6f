/*
 * Shows two benefit pages in a custom pager, kept in step with a tab strip in both directions.
 * onViewCreated builds the page list and its adapter, links page changes to tab selection and tab
 * taps to pager position, and then picks the first page shown. The IS_TOP argument decides whether
 * that first page is the categories page or the top-benefits page.
 */
package com.brivovel.bepalace.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.brivovel.bepalace.R
import com.brivovel.bepalace.adapters.BenefitsPageAdapter
import com.brivovel.bepalace.utils.CustomViewPager
import java.util.ArrayList

class BenefitsFragment : Fragment() {
    private lateinit var fragmentArrayList: ArrayList<Fragment>
    private lateinit var collectionPagerPageAdapter: BenefitsPageAdapter
    /**
     * When true, the top-benefits page at index 1 is shown first instead of the categories page at
     * index 0.
     */
    private var is_top : Boolean = false


    companion object {
        fun newInstance(): BenefitsFragment {
            return BenefitsFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        return inflater.inflate(R.layout.fragment_benefits, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the IS_TOP key is missing, getBoolean returns its default of false, so the categories
        // page stays first.
        is_top = arguments?.getBoolean("IS_TOP",false)!!

        fragmentArrayList = ArrayList()

        // The order of these adds sets the page indices: categories is 0 and top is 1. The
        // listeners below treat tab n and page n as the same page.
        fragmentArrayList.add(CategoriesBenefitsFragment.newInstance())
        fragmentArrayList.add(TopBenefitsFragment.newInstance())
        // The child fragment manager ties the two pages to this fragment's lifecycle.
        collectionPagerPageAdapter = BenefitsPageAdapter(getChildFragmentManager(), fragmentArrayList)


        requireView().findViewById<CustomViewPager>(R.id.vp_benefits).setAdapter(collectionPagerPageAdapter)
        requireView().findViewById<CustomViewPager>(R.id.vp_benefits).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
                System.out.println()
            }

            // A swipe selects the tab at the same index. That fires onTabSelected, which sets the
            // pager to the index it already shows.
            override fun onPageSelected(p0: Int) {
                requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(p0)?.select()
            }

            override fun onPageScrollStateChanged(p0: Int) {
                System.out.println()
            }



        })

        requireView().findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                System.out.println()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                System.out.println()
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A tab tap moves the pager to the page at the tab's position.
                requireView().findViewById<CustomViewPager>(R.id.vp_benefits).setCurrentItem(tab?.position!!)


            }

        })


        // Moves the pager and the tab indicator to page 1 and then back to 0. Each pager change
        // fires onPageSelected, which selects tab 1 and then tab 0, so both end on the categories
        // page.
        requireView().findViewById<TabLayout>(R.id.tabLayout).setScrollPosition(1,0f,false)
        requireView().findViewById<CustomViewPager>(R.id.vp_benefits).setCurrentItem(1)
        requireView().findViewById<TabLayout>(R.id.tabLayout).setScrollPosition(0,0f,true)
        requireView().findViewById<CustomViewPager>(R.id.vp_benefits).setCurrentItem(0)

        // With IS_TOP set, both move on to index 1, so for example IS_TOP true opens on the
        // top-benefits page with its tab selected.
        if (is_top){

            requireView().findViewById<TabLayout>(R.id.tabLayout).setScrollPosition(1,0f,false)
            requireView().findViewById<CustomViewPager>(R.id.vp_benefits).setCurrentItem(1)

        }


    }


}

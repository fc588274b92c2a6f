/*
 * This fragment shows one challenge as a four-page tabbed menu. It copies a name, description,
 * position id and level id from its arguments, puts them in a Bundle for four child fragments, and
 * binds those fragments to a ViewPager linked to a TabLayout. onViewCreated must read the
 * arguments before it builds the pager, because the child Bundle is filled from the fields.
 * Listeners then change the layout background for each page and restyle tab titles as selection
 * moves, and the back icon hands control to the hosting MenuActivity.
 */
package com.brivovel.bepalace.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.example.balance.utils.FontSingleton
import com.google.android.material.tabs.TabLayout
import com.brivovel.bepalace.Entities.CapHumViewPagerEntity
import com.brivovel.bepalace.R
import com.brivovel.bepalace.activities.MenuActivity
import com.brivovel.bepalace.adapters.SelectHCViewPagerAdapter

class MyChallengeMenuFragment : Fragment() {

    companion object {
        /**
         * Factory method for this fragment
         *
         * @return instance of MyChallengeMenuFragment
         */
        fun newInstance(): MyChallengeMenuFragment {
            return MyChallengeMenuFragment()
        }
    }

    /**
     * These four fields start empty and are overwritten in onViewCreated with the values passed to
     * this fragment; setupViewPager forwards them unchanged.
     */
    private var mName: String? = ""
    private var mDescription: String? = ""
    private var mPositionId = 0
    private var mLevelId = 0

    /**
     * Pages are held in display order, and this order must match the tab entries and the
     * background cases in onPageSelected.
     */
    var fragmentArrayList = ArrayList<Fragment>()
    private var isCreated = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_challenge_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvHumanCap_fragMyChallengeMenu).typeface = FontSingleton.gothamBoldTypeFace
        // The title is set again from mName at the end of onViewCreated, so this text only shows
        // if that later line does not run.
        requireView().findViewById<TextView>(R.id.tvHumanCap_fragMyChallengeMenu).text = "MESERO"
        requireView().findViewById<ImageView>(R.id.ivBack_fragMyChallengeMenu).setOnClickListener(clickListener)
        mDescription = arguments?.getString("DESCRIPTION")
        mName = arguments?.getString("NAME")
        // A missing key yields 0, but a fragment created without any arguments Bundle throws here,
        // because the !! fails on the null result.
        mPositionId = arguments?.getInt("POSITION_ID")!!
        mLevelId = arguments?.getInt("LEVEL_ID")!!
        // This must come after the argument reads above, since the child fragments receive copies
        // of these field values.
        setupViewPager()
        requireView().findViewById<TextView>(R.id.tvHumanCap_fragMyChallengeMenu).text = mName
    }

    /**
     * The host must be a MenuActivity, or the cast throws ClassCastException.
     */
    fun backfragment(){
        (activity as MenuActivity).onBackPressed()
    }

    /**
     * Only the back icon is registered with this listener, so other ids do nothing.
     */
    private val clickListener = View.OnClickListener { view ->
        when (view!!.id) {
            R.id.ivBack_fragMyChallengeMenu -> backfragment()
        }
    }

    private fun setupViewPager(){
        isCreated = true
        fragmentArrayList = ArrayList()
        // The same Bundle instance is assigned to all four child fragments.
        val data = Bundle()
        val fragmentDetails = InfoFragment.newInstance()
        val fragmentSchool = SchoolTwoFragment.newInstance()
        val fragmentGames = GamesTwoFragment.newInstance()
        val fragmentMaterials = MaterialFragment.newInstance()
        data.putString("DESCRIPTION", mDescription)
        data.putString("NAME", mName)
        data.putInt("POSITION_ID", mPositionId)
        data.putInt("LEVEL_ID", mLevelId)
        fragmentDetails.arguments = data
        fragmentSchool.arguments = data
        fragmentGames.arguments = data
        fragmentMaterials.arguments = data
        // Resulting pages: 0 Games, 1 Details, 2 Material, 3 School.
        fragmentArrayList.add(fragmentGames)
        fragmentArrayList.add(fragmentDetails)
        fragmentArrayList.add(fragmentMaterials)
        fragmentArrayList.add(fragmentSchool)

        // The tab entries follow the same order as fragmentArrayList, so tab i labels page i.
        val tabEntities = ArrayList<CapHumViewPagerEntity>()
        tabEntities.add(CapHumViewPagerEntity("Juegos", "Juegos", true))
        tabEntities.add(CapHumViewPagerEntity("Detalles", "Detalles", false))
        tabEntities.add(CapHumViewPagerEntity("Material", "Material", false))
        tabEntities.add(CapHumViewPagerEntity("Escuelas", "Escuelas", false))

        val viewPagerAdapter = SelectHCViewPagerAdapter(childFragmentManager,requireContext(),tabEntities,fragmentArrayList,
            requireView().findViewById<TabLayout>(R.id.tablayout_fragMyChallengeMenu)!!)


        // With four pages, a limit of 4 keeps every page alive while the user swipes between them.
        requireView().findViewById<ViewPager>(R.id.viewpager_fragMyChallengeMenu).offscreenPageLimit = 4
        requireView().findViewById<ViewPager>(R.id.viewpager_fragMyChallengeMenu).adapter = viewPagerAdapter

        // setupWithViewPager rebuilds the tabs from the adapter, so the custom tab views must be
        // set after this call, as the loop below does.
        requireView().findViewById<TabLayout>(R.id.tablayout_fragMyChallengeMenu).setupWithViewPager(
            requireView().findViewById(
            R.id.viewpager_fragMyChallengeMenu
        )
        )
        requireView().findViewById<TabLayout>(R.id.tablayout_fragMyChallengeMenu).setSelectedTabIndicatorColor(ContextCompat.getColor(requireContext(),
            R.color.colorGreenText))

        val tabCount = requireView().findViewById<TabLayout>(R.id.tablayout_fragMyChallengeMenu).tabCount
        // Each tab gets the view built by the adapter for its index, which the selection listener
        // later restyles.
        for (i in 0 until tabCount) {
            requireView().findViewById<TabLayout>(R.id.tablayout_fragMyChallengeMenu).getTabAt(i)
                ?.setCustomView(viewPagerAdapter.getTabView(i))
        }


        requireView().findViewById<ViewPager>(R.id.viewpager_fragMyChallengeMenu).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}

            // The index picks the background: 0 uses the games drawable, 1 the details drawable,
            // and both 2 and 3 use the material drawable.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    requireView().findViewById<ConstraintLayout>(R.id.challengeLayout_fragMyChallengeMenu).setBackgroundResource(R.drawable.games_challenge_background)
                }
                if (position == 1) {
                    requireView().findViewById<ConstraintLayout>(R.id.challengeLayout_fragMyChallengeMenu).setBackgroundResource(R.drawable.details_challenge_background)
                }
                if (position == 2) {
                    requireView().findViewById<ConstraintLayout>(R.id.challengeLayout_fragMyChallengeMenu).setBackgroundResource(R.drawable.material_challenge_background)
                }
                if (position == 3) {
                    requireView().findViewById<ConstraintLayout>(R.id.challengeLayout_fragMyChallengeMenu)
                        .setBackgroundResource(R.drawable.material_challenge_background)
                }

            }
        })

        // Both callbacks assume every tab has a custom view containing tvText_TabLayout, as set in
        // the loop above; a tab without one throws.
        requireView().findViewById<TabLayout>(R.id.tablayout_fragMyChallengeMenu).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // A selected tab title turns green and bold, and an unselected one turns gray and
            // regular.
            override fun onTabSelected(tab: TabLayout.Tab) {
                val myCustomView = tab.customView
                val tvTitle = myCustomView!!.findViewById<TextView>(R.id.tvText_TabLayout)
                tvTitle.setTextColor(ContextCompat.getColor(requireContext(),R.color.colorGreenText))
                tvTitle.typeface = FontSingleton.gothamBoldTypeFace
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val myCustomView = tab.customView
                val tvTitle = myCustomView!!.findViewById<TextView>(R.id.tvText_TabLayout)
                tvTitle.setTypeface(FontSingleton.gothamRegularTypeFace)
                tvTitle.setTextColor(ContextCompat.getColor(requireContext(),R.color.colorGrayTextTwo))
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // The pager starts at page 0, so moving to 3, 2, 1 and then 0 fires the listeners at each
        // step. For example, the move from 0 to 3 unselects tab 0 and selects tab 3. At the end,
        // tabs 1 to 3 carry the gray style, tab 0 is green, and the games background is shown.
        requireView().findViewById<TabLayout>(R.id.tablayout_fragMyChallengeMenu).setScrollPosition(3, 0f, true)
        requireView().findViewById<ViewPager>(R.id.viewpager_fragMyChallengeMenu).currentItem = 3
        requireView().findViewById<TabLayout>(R.id.tablayout_fragMyChallengeMenu).setScrollPosition(2, 0f, true)
        requireView().findViewById<ViewPager>(R.id.viewpager_fragMyChallengeMenu).currentItem = 2
        requireView().findViewById<TabLayout>(R.id.tablayout_fragMyChallengeMenu).setScrollPosition(1, 0f, true)
        requireView().findViewById<ViewPager>(R.id.viewpager_fragMyChallengeMenu).currentItem = 1
        requireView().findViewById<TabLayout>(R.id.tablayout_fragMyChallengeMenu).setScrollPosition(0, 0f, true)
        requireView().findViewById<ViewPager>(R.id.viewpager_fragMyChallengeMenu).currentItem = 0
    }
}

/*
 * Shows a vertical route of nine levels over a background image, listed bottom-up inside a
 * ScrollView that starts scrolled to its end. onViewCreated loads the background, styles the
 * header, builds the list through startLevelRecyclerView and then posts the scroll. LevelsAdapter
 * calls back into onLevelClicked and onLevelEntered, and a click on a level with mType 2 opens a
 * LevelLockedDialog that reports back through onSelectDoneDialog.
 */
package com.brivovel.bepalace.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.example.balance.utils.FontSingleton
import com.brivovel.bepalace.Entities.LevelsEntity
import com.brivovel.bepalace.R
import com.brivovel.bepalace.activities.MenuActivity
import com.brivovel.bepalace.adapters.LevelsAdapter
import com.brivovel.bepalace.dialogs.LevelLockedDialog

class GrowRouteFragment : Fragment(), LevelsAdapter.CustomMenuClickListener,
    LevelLockedDialog.DialogListener {

    /**
     * The dialog created in onLevelClicked passes itself in, so this fragment is the one that
     * dismisses it.
     */
    override fun onSelectDoneDialog(levelLockedDialog: LevelLockedDialog) {
        levelLockedDialog.dismiss()
    }

    /**
     * Only shows a short toast and ignores both position and item.
     */
    override fun onLevelEntered(position: Int, item: LevelsEntity) {
        Toast.makeText(context, "1", Toast.LENGTH_SHORT).show()
    }

    override fun onLevelClicked(position: Int, item: LevelsEntity) {
        // Only mType 2 is handled, so a click on a level of any other type does nothing.
        when (item.mType) {
            2 -> {
                val dialog = LevelLockedDialog(this)
                // A new transaction is begun on each click and added to the back stack, so Back
                // removes the dialog again. If fragmentManager is null, the transaction is null
                // and the let below skips showing the dialog.
                fragmentTransaction = fragmentManager?.beginTransaction()
                fragmentTransaction?.addToBackStack(null)

                fragmentTransaction?.let {
                    dialog.show(
                        it,
                        LevelLockedDialog::class.simpleName
                    )
                }
            }
        }
    }

    // Creating global objects for the fragment
    private var fragmentTransaction: FragmentTransaction? = fragmentManager?.beginTransaction()

    /**
     * Static method to create a new instance of the fragment
     */
    companion object {
        /**
         * @return A new instance of fragment [GrowRouteFragment]
         */
        fun newInstance() = GrowRouteFragment()
    }

    /**
     * Implement onCreateView with our XML fragment layout
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_grow_route, container, false)
    }

    /**
     * Implement the onViewCreated override method with the global vars initialization
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Decodes the drawable as a center-cropped bitmap and cross-fades it in.
        // DiskCacheStrategy.ALL keeps both the source and the resized data on disk.
        Glide.with(this)
            .asBitmap()
            .load(R.drawable.background_levels_large)
            .centerCrop()
            .transition(
                BitmapTransitionOptions
                    .withCrossFade(DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build())
            )
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(requireView().findViewById<ImageView>(R.id.ivChallenge_background))

        //Initialize the listener
        requireView().findViewById<ImageView>(R.id.ivBack_fragGrowRoutes).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.tvPuesto_fragGrowRoutes).typeface =
            FontSingleton.gothamBoldTypeFace
        requireView().findViewById<TextView>(R.id.tvTitle_fragGrowRoutes).typeface =
            FontSingleton.gothamBoldTypeFace

        requireView().findViewById<TextView>(R.id.tvPuesto_fragGrowRoutes).text = "SOFTWARE WEB WIRE"

        // Runs before the scroll is posted, so the list content exists when the scroll position is
        // computed.
        startLevelRecyclerView()

        // Scroll down at the bottom
        requireView().findViewById<ScrollView>(R.id.scrollView_fragGrowRoutes).post {
            requireView().findViewById<ScrollView>(R.id.scrollView_fragGrowRoutes).fullScroll(ScrollView.FOCUS_DOWN)
        }
    }

    /**
     * Private method to make a replacement for Fragments
     */
    private fun replaceFragment(fragment: Fragment, source: String) {
        if (fragmentManager?.findFragmentByTag(source) == null) {
            fragmentManager
                ?.beginTransaction()
                ?.setCustomAnimations(
                    R.anim.slide_out_right,
                    R.anim.slide_in_right,
                    R.anim.slide_in_left,
                    R.anim.slide_out_left
                )
                ?.replace(R.id.container, fragment, source)
                ?.commit()
        }
    }

    /**
     * The cast requires the host activity to be a MenuActivity, or it throws ClassCastException.
     */
    private val clickListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.ivBack_fragGrowRoutes -> {
                (activity as MenuActivity).onBackPressed()
            }
        }
    }

    private fun startLevelRecyclerView() {

        // With reverseLayout, item 0 is drawn lowest and later items stack above it, so
        // LevelsEntity(1, 1) is at the bottom.
        val linearLayoutManager = LinearLayoutManager(context).apply {
            orientation = RecyclerView.VERTICAL
            reverseLayout = true
        }

        val levelsAdapter = LevelsAdapter(context, this)

        requireView().findViewById<RecyclerView>(R.id.recyclerView_fragGrowRoutes).apply {
            layoutManager = linearLayoutManager
            adapter = levelsAdapter
            // Lets the outer ScrollView handle all scrolling instead of the list scrolling on its
            // own.
            isNestedScrollingEnabled = false
        }

        // The adds follow a repeating left, center, right, center order, which reads bottom to top
        // on screen.
        levelsAdapter.addGamesLeftItem(LevelsEntity(1, 1))
        levelsAdapter.addGamesCenterItem(LevelsEntity(2, 1))
        levelsAdapter.addGamesRightItem(LevelsEntity(3, 1))
        levelsAdapter.addGamesCenterItem(LevelsEntity(4, 3))
        levelsAdapter.addGamesLeftItem(LevelsEntity(5, 4))
        levelsAdapter.addGamesCenterItem(LevelsEntity(6, 2))
        levelsAdapter.addGamesRightItem(LevelsEntity(7, 2))
        levelsAdapter.addGamesCenterItem(LevelsEntity(8, 2))
        levelsAdapter.addGamesLeftItem(LevelsEntity(9, 2))

        // Replaces the layout params with width 0 and height 600. These are raw pixels, so the
        // height does not scale with screen density.
        requireView().findViewById<View>(R.id.compesateView_fragGrowRoutes).layoutParams =
            LinearLayout.LayoutParams(0, 600)

        // One refresh after all nine adds makes the list draw them.
        levelsAdapter.notifyDataSetChanged()
    }
}

/*
 * Draws a level map in a RecyclerView where each LevelsEntity becomes a center, left or right
 * cell, chosen by the typeOfCell that the add methods set before appending. The view type equals
 * the position, so onCreateViewHolder and onBindViewHolder both index items by it, and a holder is
 * only ever bound to its own row. Each bind sets the icon and label visibility from mType, then
 * applies the shared row_index, selectedItem and firstTime state. Tapping a row's profile picture
 * reports onLevelClicked and may move the selection, then rebinds every row; tapping its text box
 * reports onLevelEntered. Callers fill items through the add methods and must notify the adapter
 * themselves.
 */
package com.brivovel.bepalace.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.example.balance.utils.FontSingleton
import com.facebook.drawee.view.SimpleDraweeView
import com.brivovel.bepalace.Entities.LevelsEntity
import com.brivovel.bepalace.R

/**
 * The context is kept only to build a LayoutInflater for each created row, and listener receives
 * every profile-picture and text-box tap from all three row kinds.
 */
class LevelsAdapter(context: Context?, val listener: CustomMenuClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val tag = LevelsAdapter::class.java.simpleName
    /**
     * Rows in display order; from outside only the add methods and clearItems change it, and none
     * of them notifies the adapter.
     */
    var items = arrayListOf<LevelsEntity>()
        private set
    private val context: Context?
    var row_index = 0
    var selectedItem = false
    /**
     * Stays true until the first accepted selection, and nothing here sets it back, so after that
     * every mType 1 and 4 row starts each bind with its labels hidden.
     */
    var firstTime = true

    init {
        this.context = context
    }

    /**
     * Layout kind per row, stored on the entity as typeOfCell; it picks both the layout inflated
     * in onCreateViewHolder and the configure method used in onBindViewHolder.
     */
    enum class MenuItemType {
        LEVELS_CENTER_ITEM,
        LEVELS_LEFT_ITEM,
        LEVELS_RIGHT_ITEM
    }

    /**
     * Holds the views of item_level_center_layout, wiring the profile picture to selection and the
     * text box to entering the level, while the root view's own click does nothing.
     */
    private inner class CenterLevelItem(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {

        val ivImage: SimpleDraweeView = v.findViewById(R.id.ivImage_levelCenterLayout)
        val ivEarth: SimpleDraweeView = v.findViewById(R.id.ivEarth_levelCenterLayout)
        val layoutText: ConstraintLayout = v.findViewById(R.id.viewText_levelCenterLayout)
        val textViewPues: TextView = v.findViewById(R.id.tvTextP_levelCenterLayout)
        val profilePic: SimpleDraweeView = v.findViewById(R.id.ivProfilePhoto_levelCenterLayout)
        val layoutTextBelow: ConstraintLayout =
            v.findViewById(R.id.viewBelowText_levelCenterLayout)
        val textBelowViewPues: TextView =
            v.findViewById(R.id.tvBelowTextP_levelCenterLayout)

        init {
            v.setOnClickListener(this)

            v.findViewById<SimpleDraweeView>(R.id.ivProfilePhoto_levelCenterLayout)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // Taps can arrive while the holder has no adapter position, for example
                        // after notifyDataSetChanged and before the next layout pass, where
                        // indexing items would fail.
                        if (adapterPosition == RecyclerView.NO_POSITION) return
                        // The listener is told first, for every mType, before the selection filter
                        // below is applied.
                        listener.onLevelClicked(
                            adapterPosition,
                            items[adapterPosition]
                        )


                        // Center rows of mType 2, 3 and 4 report the tap but leave the selection
                        // alone; for example, tapping a mType 1 row at position 2 sets row_index
                        // to 2 and rebinds all rows.
                        if (items[adapterPosition].mType != 3 && items[adapterPosition].mType != 2 && items[adapterPosition].mType != 4) {
                            row_index = adapterPosition
                            selectedItem = true
                            firstTime = false
                            // Every row is rebound, not just the old and new selection, because
                            // firstTime turning false changes how all mType 1 and 4 rows bind.
                            notifyDataSetChanged()
                        }


                    }
                })

            // The text box only reports onLevelEntered and never touches the selection state.
            v.findViewById<ConstraintLayout>(R.id.viewText_levelCenterLayout)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (adapterPosition == RecyclerView.NO_POSITION) return
                        listener.onLevelEntered(
                            adapterPosition,
                            items[adapterPosition]
                        )
                    }
                })

        }

        override fun onClick(v: View) {
        }
    }

    /**
     * Same wiring as the center holder, using the left layout's ids.
     */
    private inner class LeftLevelItem(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {

        val ivImage: SimpleDraweeView = v.findViewById(R.id.ivImage_levelLeftLayout)
        val ivEarth: SimpleDraweeView = v.findViewById(R.id.ivEarth_levelLeftLayout)
        val layoutText: ConstraintLayout = v.findViewById(R.id.viewText_levelLeftLayout)
        val textViewPues: TextView = v.findViewById(R.id.tvTextP_levelLeftLayout)
        val profilePic: SimpleDraweeView = v.findViewById(R.id.ivProfilePhoto_levelLeftLayout)
        val layoutTextBelow: ConstraintLayout =
            v.findViewById(R.id.viewBelowText_levelLeftLayout)
        val textBelowViewPues: TextView =
            v.findViewById(R.id.tvBelowTextP_levelLeftLayout)

        override fun onClick(v: View) {
            v.setOnClickListener(this)
        }

        init {
            v.setOnClickListener(this)

            v.findViewById<SimpleDraweeView>(R.id.ivProfilePhoto_levelLeftLayout)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (adapterPosition == RecyclerView.NO_POSITION) return
                        listener.onLevelClicked(
                            adapterPosition,
                            items[adapterPosition]
                        )

                        // Left rows exclude only mType 2 and 3, so a mType 4 row here, unlike a
                        // center one, becomes the selection.
                        if (items[adapterPosition].mType != 3 && items[adapterPosition].mType != 2) {
                            row_index = adapterPosition
                            selectedItem = true
                            firstTime = false
                            notifyDataSetChanged()
                        }

                    }
                })
            v.findViewById<ConstraintLayout>(R.id.viewText_levelLeftLayout)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (adapterPosition == RecyclerView.NO_POSITION) return
                        listener.onLevelEntered(
                            adapterPosition,
                            items[adapterPosition]
                        )
                    }
                })
        }

    }

    /**
     * Same wiring as the center holder, using the right layout's ids.
     */
    private inner class RightLevelItem(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {

        val ivImage: SimpleDraweeView = v.findViewById(R.id.ivImage_levelRightLayout)
        val ivEarth: SimpleDraweeView = v.findViewById(R.id.ivEarth_levelRightLayout)
        val layoutText: ConstraintLayout = v.findViewById(R.id.viewText_levelRightLayout)
        val textViewPues: TextView = v.findViewById(R.id.tvTextP_levelRightLayout)
        val profilePic: SimpleDraweeView = v.findViewById(R.id.ivProfilePhoto_levelRightLayout)
        val layoutTextBelow: ConstraintLayout =
            v.findViewById(R.id.viewBelowText_levelRightLayout)
        val textBelowViewPues: TextView =
            v.findViewById(R.id.tvBelowTextP_levelRightLayout)

        override fun onClick(v: View) {
            v.setOnClickListener(this)
        }

        init {
            v.setOnClickListener(this)

            v.findViewById<SimpleDraweeView>(R.id.ivProfilePhoto_levelRightLayout)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (adapterPosition == RecyclerView.NO_POSITION) return
                        listener.onLevelClicked(
                            adapterPosition,
                            items[adapterPosition]
                        )

                        // Same filter as the left rows, so mType 4 can be selected here too.
                        if (items[adapterPosition].mType != 3 && items[adapterPosition].mType != 2) {

                            row_index = adapterPosition
                            selectedItem = true
                            firstTime = false
                            notifyDataSetChanged()
                        }

                    }
                })

            v.findViewById<ConstraintLayout>(R.id.viewText_levelRightLayout)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (adapterPosition == RecyclerView.NO_POSITION) return
                        listener.onLevelEntered(
                            adapterPosition,
                            items[adapterPosition]
                        )
                    }
                })
        }
    }

    /**
     * Both callbacks receive the adapter position and the entity held at that position when the
     * tap happened.
     */
    interface CustomMenuClickListener {
        fun onLevelClicked(position: Int, item: LevelsEntity)
        fun onLevelEntered(position: Int, item: LevelsEntity)
    }


    // Every position gets its own view type, so the type doubles as the index into items
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * viewType is the position, so items[viewType] is this row's entity; a typeOfCell outside the
     * three cases drops through to the right layout below.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (items[viewType].typeOfCell) {
            MenuItemType.LEVELS_CENTER_ITEM -> {
                val v = LayoutInflater.from(context).inflate(
                    R.layout.item_level_center_layout,
                    parent,
                    false
                )
                return CenterLevelItem(
                    v
                )
            }
            MenuItemType.LEVELS_LEFT_ITEM -> {
                val v = LayoutInflater.from(context).inflate(
                    R.layout.item_level_left_layout,
                    parent,
                    false
                )
                return LeftLevelItem(v)
            }
            MenuItemType.LEVELS_RIGHT_ITEM -> {
                val v = LayoutInflater.from(context).inflate(
                    R.layout.item_level_right_layout,
                    parent,
                    false
                )
                return RightLevelItem(v)
            }
            else -> {
            }
        }
        // Fallback for any other typeOfCell: the row gets a right-side holder, but
        // onBindViewHolder has no case for it and leaves it unbound.
        val v = LayoutInflater.from(context).inflate(
            R.layout.item_level_right_layout,
            parent,
            false
        )
        return RightLevelItem(v)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // itemViewType equals the position, so this reads the same entity as items[position] and
        // always matches the holder class created for it.
        when (items[viewHolder.itemViewType].typeOfCell) {
            MenuItemType.LEVELS_CENTER_ITEM -> configureCenterLevelItem(
                viewHolder as CenterLevelItem,
                position
            )
            MenuItemType.LEVELS_LEFT_ITEM -> configureLeftLevelItem(
                viewHolder as LeftLevelItem,
                position
            )
            MenuItemType.LEVELS_RIGHT_ITEM -> configureRightLevelItem(
                viewHolder as RightLevelItem,
                position
            )
            else -> {
            }
        }
    }

    /**
     * Binds in three passes whose order matters: mType sets the icon and base label state,
     * firstTime then hides labels of mType 1 and 4, and last the selected row flips whatever
     * visibility those passes left.
     */
    private fun configureCenterLevelItem(vh: CenterLevelItem, position: Int) {
        vh.textViewPues.typeface = FontSingleton.gothamRegularTypeFace
        vh.textBelowViewPues.typeface = FontSingleton.gothamRegularTypeFace

        // mType 1 hides both labels with the white icon, 2 only swaps in the locked icon and keeps
        // the labels as they were, 3 shows both on gold backgrounds, and 4 shows them and loads
        // the profile picture from a fixed remote URI.
        when (items[position].mType) {
            1 -> {
                vh.layoutTextBelow.animate().alpha(0.0f).duration = 500
                vh.layoutTextBelow.visibility = View.INVISIBLE
                vh.textBelowViewPues.text = "Reto superado"
                vh.ivImage.setActualImageResource(R.drawable.ic_level_white)
                vh.layoutText.animate().alpha(0.0f).duration = 500
                vh.layoutText.visibility = View.INVISIBLE
            }
            2 -> {
                vh.ivImage.setActualImageResource(R.drawable.ic_level_locked)
            }
            3 -> {
                vh.textBelowViewPues.text = "Puesto actual"
                vh.layoutTextBelow.setBackgroundResource(R.drawable.text_below_gold_layout)
                vh.layoutTextBelow.animate().alpha(1.0f).duration = 500
                vh.layoutTextBelow.visibility = View.VISIBLE

                vh.ivImage.setActualImageResource(R.drawable.ic_actual_level)
                vh.layoutText.setBackgroundResource(R.drawable.gold_text_view_center)
                vh.layoutText.animate().alpha(1.0f).duration = 500
                vh.layoutText.visibility = View.VISIBLE
            }
            4 -> {
                vh.textBelowViewPues.text = "Corona en proceso"
                vh.layoutTextBelow.animate().alpha(1.0f).duration = 500
                vh.layoutTextBelow.visibility = View.VISIBLE
                vh.ivImage.setActualImageResource(R.drawable.ic_my_level)
                vh.profilePic.setImageURI("https://content-static.upwork.com/uploads/2014/10/01073427/profilephoto1.jpg")
                vh.layoutText.animate().alpha(1.0f).duration = 500
                vh.layoutText.visibility = View.VISIBLE
            }
        }

        // Once any selection has been made, mType 1 and 4 rows start hidden here, so among them
        // only the selected row shows its labels.
        when (items[position].mType) {
            1, 4 -> {
                if (!firstTime) {
                    vh.layoutTextBelow.animate().alpha(0.0f).duration = 500
                    vh.layoutTextBelow.visibility = View.INVISIBLE
                    vh.layoutText.animate().alpha(0.0f).duration = 500
                    vh.layoutText.visibility = View.INVISIBLE
                }
            }
        }

        // Trace: a mType 1 row is always INVISIBLE by this point, so selecting it shows the
        // labels, and a mType 4 row after the first selection is hidden here too, so it also ends
        // visible; rows of other mType values keep the visibility from their previous bind, so
        // each rebind flips them.
        if (position == row_index && selectedItem && items[position].mType != 2 && items[position].mType != 3) {
            if (vh.layoutText.visibility == View.VISIBLE) {
                vh.layoutTextBelow.animate().alpha(0.0f).duration = 500
                vh.layoutTextBelow.visibility = View.INVISIBLE
                vh.layoutText.animate().alpha(0.0f).duration = 500
                vh.layoutText.visibility = View.INVISIBLE
            } else {
                vh.layoutTextBelow.animate().alpha(1.0f).duration = 500
                vh.layoutTextBelow.visibility = View.VISIBLE
                vh.layoutText.animate().alpha(1.0f).duration = 500
                vh.layoutText.visibility = View.VISIBLE
            }
        }


        // Only a center cell at position 5 gets ic_earth_2, and every other center row hides the
        // image; no reset to VISIBLE is needed as long as each holder stays bound to its own
        // position.
        if (position == 5) {
            vh.ivEarth.setActualImageResource(R.drawable.ic_earth_2)

        } else {
            vh.ivEarth.visibility = View.GONE
        }
    }

    /**
     * Same three passes as the center binder, differing only in the earth image position.
     */
    private fun configureLeftLevelItem(vh: LeftLevelItem, position: Int) {

        vh.textViewPues.typeface = FontSingleton.gothamRegularTypeFace
        vh.textBelowViewPues.typeface = FontSingleton.gothamRegularTypeFace

        when (items[position].mType) {
            1 -> {
                vh.layoutTextBelow.animate().alpha(0.0f).duration = 500
                vh.layoutTextBelow.visibility = View.INVISIBLE
                vh.textBelowViewPues.text = "Reto superado"
                vh.ivImage.setActualImageResource(R.drawable.ic_level_white)
                vh.layoutText.animate().alpha(0.0f).duration = 500
                vh.layoutText.visibility = View.INVISIBLE
            }
            2 -> {
                vh.ivImage.setActualImageResource(R.drawable.ic_level_locked)
            }
            3 -> {
                vh.textBelowViewPues.text = "Puesto actual"
                vh.layoutTextBelow.setBackgroundResource(R.drawable.text_below_gold_layout)
                vh.layoutTextBelow.animate().alpha(1.0f).duration = 500
                vh.layoutTextBelow.visibility = View.VISIBLE

                vh.ivImage.setActualImageResource(R.drawable.ic_actual_level)
                // Left rows reuse the center gold background for mType 3, while right rows use
                // gold_text_view_right.
                vh.layoutText.setBackgroundResource(R.drawable.gold_text_view_center)
                vh.layoutText.animate().alpha(1.0f).duration = 500
                vh.layoutText.visibility = View.VISIBLE
            }
            4 -> {
                vh.textBelowViewPues.text = "Corona en proceso"
                vh.layoutTextBelow.animate().alpha(1.0f).duration = 500
                vh.layoutTextBelow.visibility = View.VISIBLE
                vh.ivImage.setActualImageResource(R.drawable.ic_my_level)
                vh.profilePic.setImageURI("https://content-static.upwork.com/uploads/2014/10/01073427/profilephoto1.jpg")
                vh.layoutText.animate().alpha(1.0f).duration = 500
                vh.layoutText.visibility = View.VISIBLE
            }
        }

        when (items[position].mType) {
            1, 4 -> {
                if (!firstTime) {
                    vh.layoutTextBelow.animate().alpha(0.0f).duration = 500
                    vh.layoutTextBelow.visibility = View.INVISIBLE
                    vh.layoutText.animate().alpha(0.0f).duration = 500
                    vh.layoutText.visibility = View.INVISIBLE
                }

            }
        }

        if (position == row_index && selectedItem && items[position].mType != 2 && items[position].mType != 3) {
            if (vh.layoutText.visibility == View.VISIBLE) {
                vh.layoutTextBelow.animate().alpha(0.0f).duration = 500
                vh.layoutTextBelow.visibility = View.INVISIBLE
                vh.layoutText.animate().alpha(0.0f).duration = 500
                vh.layoutText.visibility = View.INVISIBLE
            } else {
                vh.layoutTextBelow.animate().alpha(1.0f).duration = 500
                vh.layoutTextBelow.visibility = View.VISIBLE
                vh.layoutText.animate().alpha(1.0f).duration = 500
                vh.layoutText.visibility = View.VISIBLE
            }
        }



        // Only a left cell at position 4 gets ic_earth_0; every other left row hides it.
        if (position == 4) {
            vh.ivEarth.setActualImageResource(R.drawable.ic_earth_0)

        } else {
            vh.ivEarth.visibility = View.GONE
        }
    }

    /**
     * Same three passes as the center binder, with the right gold background and its own earth
     * position.
     */
    private fun configureRightLevelItem(vh: RightLevelItem, position: Int) {
        vh.textViewPues.typeface = FontSingleton.gothamRegularTypeFace
        vh.textBelowViewPues.typeface = FontSingleton.gothamRegularTypeFace

        when (items[position].mType) {
            1 -> {
                vh.layoutTextBelow.animate().alpha(0.0f).duration = 500
                vh.layoutTextBelow.visibility = View.INVISIBLE
                vh.textBelowViewPues.text = "Reto superado"
                vh.ivImage.setActualImageResource(R.drawable.ic_level_white)
                vh.layoutText.animate().alpha(0.0f).duration = 500
                vh.layoutText.visibility = View.INVISIBLE
            }
            2 -> {
                vh.ivImage.setActualImageResource(R.drawable.ic_level_locked)
            }
            3 -> {
                vh.textBelowViewPues.text = "Puesto actual"
                vh.layoutTextBelow.setBackgroundResource(R.drawable.text_below_gold_layout)
                vh.layoutTextBelow.animate().alpha(1.0f).duration = 500
                vh.layoutTextBelow.visibility = View.VISIBLE

                vh.ivImage.setActualImageResource(R.drawable.ic_actual_level)
                vh.layoutText.setBackgroundResource(R.drawable.gold_text_view_right)
                vh.layoutText.animate().alpha(1.0f).duration = 500
                vh.layoutText.visibility = View.VISIBLE
            }
            4 -> {
                vh.textBelowViewPues.text = "Corona en proceso"
                vh.layoutTextBelow.animate().alpha(1.0f).duration = 500
                vh.layoutTextBelow.visibility = View.VISIBLE
                vh.ivImage.setActualImageResource(R.drawable.ic_my_level)
                vh.profilePic.setImageURI("https://content-static.upwork.com/uploads/2014/10/01073427/profilephoto1.jpg")
                vh.layoutText.animate().alpha(1.0f).duration = 500
                vh.layoutText.visibility = View.VISIBLE
            }
        }

        when (items[position].mType) {
            1, 4 -> {
                if (!firstTime) {

                    vh.layoutTextBelow.animate().alpha(0.0f).duration = 500
                    vh.layoutTextBelow.visibility = View.INVISIBLE
                    vh.layoutText.animate().alpha(0.0f).duration = 500
                    vh.layoutText.visibility = View.INVISIBLE
                }
            }

        }

        if (position == row_index && selectedItem && items[position].mType != 2 && items[position].mType != 3) {
            if (vh.layoutText.visibility == View.VISIBLE) {
                vh.layoutTextBelow.animate().alpha(0.0f).duration = 500
                vh.layoutTextBelow.visibility = View.INVISIBLE
                vh.layoutText.animate().alpha(0.0f).duration = 500
                vh.layoutText.visibility = View.INVISIBLE
            } else {
                vh.layoutTextBelow.animate().alpha(1.0f).duration = 500
                vh.layoutTextBelow.visibility = View.VISIBLE
                vh.layoutText.animate().alpha(1.0f).duration = 500
                vh.layoutText.visibility = View.VISIBLE
            }
        }


        // Only a right cell at position 6 gets ic_earth_1; every other right row hides it.
        if (position == 6) {
            vh.ivEarth.setActualImageResource(R.drawable.ic_earth_1)

        } else {
            vh.ivEarth.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Each add method stamps typeOfCell and appends, so call order is display order; for example
     * center, left, right gives positions 0, 1 and 2. The caller must notify the adapter
     * afterwards.
     */
    fun addGamesCenterItem(levelsEntity: LevelsEntity) {
        levelsEntity.typeOfCell = MenuItemType.LEVELS_CENTER_ITEM
        items.add(levelsEntity)
    }

    fun addGamesLeftItem(levelsEntity: LevelsEntity) {
        levelsEntity.typeOfCell = MenuItemType.LEVELS_LEFT_ITEM
        items.add(levelsEntity)
    }

    fun addGamesRightItem(levelsEntity: LevelsEntity) {
        levelsEntity.typeOfCell = MenuItemType.LEVELS_RIGHT_ITEM
        items.add(levelsEntity)
    }

    /**
     * Empties the list without notifying and without resetting row_index, selectedItem or
     * firstTime, so a refilled list starts with the old selection state.
     */
    fun clearItems() {
        items.clear()
    }
}

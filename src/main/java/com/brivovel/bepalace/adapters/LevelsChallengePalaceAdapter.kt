/*
 * Feeds a RecyclerView with level cells, each drawn from one of three layouts (center, left,
 * right) chosen by the typeOfCell that the add methods stamp on each entity. Because
 * getItemViewType returns the position itself, every index is its own view type:
 * onCreateViewHolder and onBindViewHolder read the cell type back as items[viewType], and a holder
 * is only ever rebound at the index it was made for. The three configure methods run the same
 * steps in order: fill the text, style by status, collapse labels once a tap has happened, apply
 * the tap selection, then place the earth image at one fixed index. A tap on a profile picture
 * reports to the listener and, for qualifying statuses, updates row_index, selectedItem and
 * firstTime and rebinds every row, while a tap on the label reports an entry.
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
import com.brivovel.bepalace.AppController
import com.brivovel.bepalace.Entities.LevelsResEntity
import com.brivovel.bepalace.R

/**
 * The context inflates every cell layout, the listener receives both kinds of tap, and
 * appController supplies the profile image shown on status 2 cells. Adding or clearing items never
 * notifies the RecyclerView; the only notify call inside the adapter comes from a qualifying
 * profile tap.
 */
class LevelsChallengePalaceAdapter(private val context: Context?, val listener: CustomMenuClickListener, val appController: AppController) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list in display order; an index here is both the adapter position and the view type.
     * Entries are appended by the three add methods, which set typeOfCell first.
     */
    internal var items = ArrayList<LevelsResEntity>()

    private val tag = LevelsChallengePalaceAdapter::class.java.simpleName

    /**
     * Index of the last profile tap that passed the status filter (any status other than 1, 3 and
     * 5). It is read only while selectedItem is true, so the initial 0 selects nothing on its own.
     */
    var row_index: Int = 0

    /**
     * Set to true by the first qualifying profile tap; nothing in the adapter sets it back,
     * clearItems included.
     */
    var  selectedItem: Boolean =false

    /**
     * While true, status 2 and 4 cells keep the labels their status branch chose. The first
     * qualifying tap sets it to false, after which every status 2 and 4 cell has its labels hidden
     * on bind unless it is the selected row.
     */
    var firstTime: Boolean = true

    /**
     * Chooses the layout and holder class for a cell; stored on each entity by addGamesCenterItem,
     * addGamesLeftItem and addGamesRightItem.
     */
    enum class MenuItemType {
        LEVELS_CENTER_ITEM,
        LEVELS_LEFT_ITEM,
        LEVELS_RIGHT_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is the position (see getItemViewType), so the item at that index decides which
        // of the three layouts to inflate.
        when (items[viewType].typeOfCell) {

            MenuItemType.LEVELS_CENTER_ITEM -> {
                val itemView = LayoutInflater.from(context).inflate(R.layout.item_level_center_layout, parent, false)
                return CenterLevelItem(itemView)
            }

            MenuItemType.LEVELS_LEFT_ITEM -> {
                val itemView = LayoutInflater.from(context).inflate(R.layout.item_level_left_layout, parent, false)
                return LeftLevelItem(itemView)
            }
            MenuItemType.LEVELS_RIGHT_ITEM -> {
                val itemView = LayoutInflater.from(context).inflate(R.layout.item_level_right_layout, parent, false)
                return RightLevelItem(itemView)
            }
        }

        // Cells without a type fall back to the right-hand layout
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_level_right_layout, parent, false)
        return RightLevelItem(itemView)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Reads the type through the holder's view type, which equals the index it was created
        // for. The casts below assume the entity at that index still has the cell type the holder
        // was inflated with.
        val itemType = items[viewHolder.itemViewType].typeOfCell
        when (itemType) {
            MenuItemType.LEVELS_CENTER_ITEM -> configureCenterLevelItem(viewHolder as CenterLevelItem, position)
            MenuItemType.LEVELS_LEFT_ITEM -> configureLeftLevelItem(viewHolder as LeftLevelItem, position)
            MenuItemType.LEVELS_RIGHT_ITEM -> configureRightLevelItem(viewHolder as RightLevelItem, position)
        }
    }

    /**
     * Callbacks raised from the holders: onLevelClicked on a profile picture tap, onLevelEntered
     * on a label tap. Both receive the current adapter position and the entity at that index.
     */
    interface CustomMenuClickListener {
        fun onLevelClicked(position: Int, item: LevelsResEntity)

        fun onLevelEntered(position: Int, item: LevelsResEntity)
    }

    /**
     * Binds one center cell in five ordered steps, where later steps override earlier ones, so
     * their order matters. The status branch sets labels, backgrounds and the main image; the
     * firstTime step then hides labels for statuses 2 and 4; the selection step shows them again
     * for the tapped row; the last step handles the earth image. Properties a branch leaves
     * untouched keep whatever the layout or this holder's previous bind set.
     */
    private fun configureCenterLevelItem(vh: CenterLevelItem, position: Int) {

        vh.textViewPues.setTypeface(FontSingleton.gothamRegularTypeFace)
        vh.textBelowViewPues.setTypeface(FontSingleton.gothamRegularTypeFace)
        // The name comes from the entity's position field, not from the adapter index.
        vh.textViewPues.text = items[position].position.name
        //status 1 ->>> locked
        //status 3 ->>> mi nivel actual sin corona
        //status 2 ->>> retos activos
        //status 5 ->>> siguiente nivel desbloqueado
        //status 4 ->>> corona obtenida
        if (items[position].status == 4) {

            // Crown obtained: labels hidden and the crown image shown; the below text is still set
            // so it reads right if the selection step reveals the label. Hiding always pairs alpha
            // animated to 0 with INVISIBLE, and showing pairs alpha to 1 with VISIBLE; setting
            // VISIBLE without restoring alpha would leave a view that is present but fully
            // transparent after an earlier hide.
            vh.layoutTextBelow.animate().alpha(0f).duration = 500
            vh.layoutTextBelow.visibility = View.INVISIBLE
            vh.textBelowViewPues.text = "Reto superado"
            vh.ivImage.setActualImageResource(R.drawable.corona_reto_superado)

            vh.layoutText.animate().alpha(0f).duration = 500
            vh.layoutText.visibility = View.INVISIBLE

        } else if (items[position].status == 1) {
            // Locked center cells only swap the image; label visibility stays as it was.
            vh.ivImage.setActualImageResource(R.drawable.ic_level_locked)

        } else if (items[position].status == 3) {
            // Current level without crown: both labels shown on gold backgrounds. Status 3 is left
            // out of the collapse step and of selection, so these labels stay visible after any
            // tap.
            vh.textBelowViewPues.text = "Puesto actual"
            vh.layoutTextBelow.setBackgroundResource(R.drawable.text_below_gold_layout)

            vh.layoutTextBelow.animate().alpha(1.0f).duration = 500
            vh.layoutTextBelow.visibility = View.VISIBLE

            vh.ivImage.setActualImageResource(R.drawable.ic_actual_level)
            vh.layoutText.setBackgroundResource(R.drawable.gold_text_view_center)

            vh.layoutText.animate().alpha(1.0f).duration = 500
            vh.layoutText.visibility = View.VISIBLE

        } else  if (items[position].status == 2) {

            // The first-level variant uses gold backgrounds and the Puesto Actual text. The other
            // variant sets no background, so it keeps the layout's own or the one from this
            // holder's earlier bind. Both show the profile image from appController.
            if (items[position].isFirstLevel) {
                vh.textBelowViewPues.text = "Puesto Actual"
                vh.layoutTextBelow.setBackgroundResource(R.drawable.text_below_gold_layout)

                vh.layoutTextBelow.animate().alpha(1.0f).duration = 500
                vh.layoutTextBelow.visibility = View.VISIBLE

                vh.ivImage.setActualImageResource(R.drawable.ic_my_level)
                vh.layoutText.setBackgroundResource(R.drawable.gold_text_view_center)
                vh.profilePic.setImageURI(appController.imageProfile)

                vh.layoutText.animate().alpha(1.0f).duration = 500
                vh.layoutText.visibility = View.VISIBLE

            } else {

                vh.textBelowViewPues.text = "Corona en proceso"
                vh.layoutTextBelow.animate().alpha(1.0f).duration = 500
                vh.layoutTextBelow.visibility = View.VISIBLE
                vh.ivImage.setActualImageResource(R.drawable.ic_my_level)
                vh.profilePic.setImageURI(appController.imageProfile)
                vh.layoutText.animate().alpha(1.0f).duration = 500
                vh.layoutText.visibility = View.VISIBLE
            }
        }else if(items[position].status == 5){
            // Unlocked next level: image only. A profile tap on status 5 still reaches the
            // listener but never selects the row.
            vh.ivImage.setActualImageResource(R.drawable.ic_level_unlocked)
        }


        // Runs after the first qualifying tap. Example: a first-level status 2 row shows its
        // labels at first bind, but once firstTime is false this step hides them on every rebind,
        // leaving only the selected row to show them.
        if ((items[position].status == 4 || items[position].status == 2) && !firstTime) {
            vh.layoutTextBelow.animate().alpha(0f).duration = 500
            vh.layoutTextBelow.visibility = View.INVISIBLE

            vh.layoutText.animate().alpha(0f).duration = 500
            vh.layoutText.visibility = View.INVISIBLE
        }

        // Toggles the tapped row's labels. When firstTime is false the step above has already
        // hidden the labels of status 2 and 4 rows, so such a selected row always takes the else
        // branch and shows them; for example, tapping a crowned status 4 row reveals its Reto
        // superado label.
        if (position == row_index && selectedItem && items[position].status != 1 && items[position].status != 3) {
            if (vh.layoutText.visibility == View.VISIBLE) {
                vh.layoutTextBelow.animate().alpha(0f).duration = 500
                vh.layoutTextBelow.visibility = View.INVISIBLE

                vh.layoutText.animate().alpha(0f).duration = 500
                vh.layoutText.visibility = View.INVISIBLE
            } else {
                vh.layoutTextBelow.animate().alpha(1.0f).duration = 500
                vh.layoutTextBelow.visibility = View.VISIBLE

                vh.layoutText.animate().alpha(1.0f).duration = 500
                vh.layoutText.visibility = View.VISIBLE
            }
        }
        // A center cell gets an earth image only at index 5, and any other index hides it. Since
        // each index has its own view type, the GONE here is never applied to the holder for index
        // 5.
        if(position == 5){
            vh.ivEarth.setActualImageResource(R.drawable.ic_earth_2)
        }else{
            vh.ivEarth.visibility = View.GONE
        }
    }

    /**
     * Same five-step binding as configureCenterLevelItem, with two differences: a locked cell also
     * hides its top label, and the earth image belongs to index 4.
     */
    private fun configureLeftLevelItem(vh: LeftLevelItem, position: Int) {

        vh.textViewPues.setTypeface(FontSingleton.gothamRegularTypeFace)
        vh.textBelowViewPues.setTypeface(FontSingleton.gothamRegularTypeFace)
        vh.textViewPues.text = items[position].position.name
        //status 1 ->>> locked
        //status 3 ->>> mi nivel actual sin corona
        //status 2 ->>> retos activos
        //status 5 ->>> siguiente nivel desbloqueado
        //status 4 ->>> corona obtenida
        if (items[position].status == 4) {

            vh.layoutTextBelow.animate().alpha(0f).duration = 500
            vh.layoutTextBelow.visibility = View.INVISIBLE
            vh.textBelowViewPues.text = "Reto superado"
            vh.ivImage.setActualImageResource(R.drawable.corona_reto_superado)

            vh.layoutText.animate().alpha(0f).duration = 500
            vh.layoutText.visibility = View.INVISIBLE

        } else if (items[position].status == 1) {
            vh.ivImage.setActualImageResource(R.drawable.ic_level_locked)
            // Unlike the center and right cells, a locked left cell hides its top label; the below
            // label keeps its earlier visibility.
            vh.layoutText.visibility = View.INVISIBLE

        } else if (items[position].status == 3) {
            vh.textBelowViewPues.text = "Puesto actual"
            vh.layoutTextBelow.setBackgroundResource(R.drawable.text_below_gold_layout)

            vh.layoutTextBelow.animate().alpha(1.0f).duration = 500
            vh.layoutTextBelow.visibility = View.VISIBLE

            vh.ivImage.setActualImageResource(R.drawable.ic_actual_level)
            vh.layoutText.setBackgroundResource(R.drawable.gold_text_view_center)

            vh.layoutText.animate().alpha(1.0f).duration = 500
            vh.layoutText.visibility = View.VISIBLE

        } else  if (items[position].status == 2) {
            if (items[position].isFirstLevel) {
                vh.textBelowViewPues.text = "Puesto Actual"
                vh.layoutTextBelow.setBackgroundResource(R.drawable.text_below_gold_layout)

                vh.layoutTextBelow.animate().alpha(1.0f).duration = 500
                vh.layoutTextBelow.visibility = View.VISIBLE

                vh.ivImage.setActualImageResource(R.drawable.ic_my_level)
                vh.layoutText.setBackgroundResource(R.drawable.gold_text_view_center)
                vh.profilePic.setImageURI(appController.imageProfile)

                vh.layoutText.animate().alpha(1.0f).duration = 500
                vh.layoutText.visibility = View.VISIBLE

            } else {

                vh.textBelowViewPues.text = "Corona en proceso"
                vh.layoutTextBelow.animate().alpha(1.0f).duration = 500
                vh.layoutTextBelow.visibility = View.VISIBLE
                vh.ivImage.setActualImageResource(R.drawable.ic_my_level)
                vh.profilePic.setImageURI(appController.imageProfile)
                vh.layoutText.animate().alpha(1.0f).duration = 500
                vh.layoutText.visibility = View.VISIBLE
            }
        }else if(items[position].status == 5){
            vh.ivImage.setActualImageResource(R.drawable.ic_level_unlocked)
        }


        // Same collapse rule as the center binding: after the first qualifying tap, status 2 and 4
        // labels are hidden here before the selection step can show them again.
        if ((items[position].status == 4 || items[position].status == 2) && !firstTime) {
            vh.layoutTextBelow.animate().alpha(0f).duration = 500
            vh.layoutTextBelow.visibility = View.INVISIBLE

            vh.layoutText.animate().alpha(0f).duration = 500
            vh.layoutText.visibility = View.INVISIBLE
        }

        if (position == row_index && selectedItem && items[position].status != 1 && items[position].status != 3) {
            if (vh.layoutText.visibility == View.VISIBLE) {
                vh.layoutTextBelow.animate().alpha(0f).duration = 500
                vh.layoutTextBelow.visibility = View.INVISIBLE

                vh.layoutText.animate().alpha(0f).duration = 500
                vh.layoutText.visibility = View.INVISIBLE
            } else {
                vh.layoutTextBelow.animate().alpha(1.0f).duration = 500
                vh.layoutTextBelow.visibility = View.VISIBLE

                vh.layoutText.animate().alpha(1.0f).duration = 500
                vh.layoutText.visibility = View.VISIBLE
            }
        }
        // A left cell shows the earth only at index 4; if index 4 holds a center or right cell, no
        // earth appears there.
        if(position == 4){
            vh.ivEarth.setActualImageResource(R.drawable.ic_earth_0)
        }else{
            vh.ivEarth.visibility = View.GONE
        }
    }

    /**
     * Same sequence as the center binding. Status 3 and first-level status 2 cells use the
     * right-side gold background, and the earth image belongs to index 6.
     */
    private fun configureRightLevelItem(vh: RightLevelItem, position: Int) {

        vh.textViewPues.setTypeface(FontSingleton.gothamRegularTypeFace)
        vh.textBelowViewPues.setTypeface(FontSingleton.gothamRegularTypeFace)
        vh.textViewPues.text = items[position].position.name
        //status 1 ->>> locked
        //status 3 ->>> mi nivel actual sin corona
        //status 2 ->>> retos activos
        //status 5 ->>> siguiente nivel desbloqueado
        //status 4 ->>> corona obtenida
        if (items[position].status == 4) {

            vh.layoutTextBelow.animate().alpha(0f).duration = 500
            vh.layoutTextBelow.visibility = View.INVISIBLE
            vh.textBelowViewPues.text = "Reto superado"
            vh.ivImage.setActualImageResource(R.drawable.corona_reto_superado)

            vh.layoutText.animate().alpha(0f).duration = 500
            vh.layoutText.visibility = View.INVISIBLE

        } else if (items[position].status == 1) {
            vh.ivImage.setActualImageResource(R.drawable.ic_level_locked)

        } else if (items[position].status == 3) {
            vh.textBelowViewPues.text = "Puesto actual"
            vh.layoutTextBelow.setBackgroundResource(R.drawable.text_below_gold_layout)

            vh.layoutTextBelow.animate().alpha(1.0f).duration = 500
            vh.layoutTextBelow.visibility = View.VISIBLE

            vh.ivImage.setActualImageResource(R.drawable.ic_actual_level)
            vh.layoutText.setBackgroundResource(R.drawable.gold_text_view_right)

            vh.layoutText.animate().alpha(1.0f).duration = 500
            vh.layoutText.visibility = View.VISIBLE

        } else  if (items[position].status == 2) {

            if (items[position].isFirstLevel) {
                vh.textBelowViewPues.text = "Puesto Actual"
                vh.layoutTextBelow.setBackgroundResource(R.drawable.text_below_gold_layout)

                vh.layoutTextBelow.animate().alpha(1.0f).duration = 500
                vh.layoutTextBelow.visibility = View.VISIBLE

                vh.ivImage.setActualImageResource(R.drawable.ic_my_level)
                vh.layoutText.setBackgroundResource(R.drawable.gold_text_view_right)
                vh.profilePic.setImageURI(appController.imageProfile)

                vh.layoutText.animate().alpha(1.0f).duration = 500
                vh.layoutText.visibility = View.VISIBLE

            } else {

                vh.textBelowViewPues.text = "Corona en proceso"
                vh.layoutTextBelow.animate().alpha(1.0f).duration = 500
                vh.layoutTextBelow.visibility = View.VISIBLE
                vh.ivImage.setActualImageResource(R.drawable.ic_my_level)
                vh.profilePic.setImageURI(appController.imageProfile)
                vh.layoutText.animate().alpha(1.0f).duration = 500
                vh.layoutText.visibility = View.VISIBLE
            }
        }else if(items[position].status == 5){
            vh.ivImage.setActualImageResource(R.drawable.ic_level_unlocked)
        }


        if ((items[position].status == 4 || items[position].status == 2) && !firstTime) {
            vh.layoutTextBelow.animate().alpha(0f).duration = 500
            vh.layoutTextBelow.visibility = View.INVISIBLE

            vh.layoutText.animate().alpha(0f).duration = 500
            vh.layoutText.visibility = View.INVISIBLE
        }

        if (position == row_index && selectedItem && items[position].status != 1 && items[position].status != 3) {
            if (vh.layoutText.visibility == View.VISIBLE) {
                vh.layoutTextBelow.animate().alpha(0f).duration = 500
                vh.layoutTextBelow.visibility = View.INVISIBLE

                vh.layoutText.animate().alpha(0f).duration = 500
                vh.layoutText.visibility = View.INVISIBLE
            } else {
                vh.layoutTextBelow.animate().alpha(1.0f).duration = 500
                vh.layoutTextBelow.visibility = View.VISIBLE

                vh.layoutText.animate().alpha(1.0f).duration = 500
                vh.layoutText.visibility = View.VISIBLE
            }
        }
        // Index 6 is the only right-cell index with an earth; other right cells hide it.
        if(position == 6){
            vh.ivEarth.setActualImageResource(R.drawable.ic_earth_1)
        }else{
            vh.ivEarth.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Holds the center layout's views. The row root is registered with this holder's empty
     * onClick, so a tap on the row outside the picture and the label does nothing. The two inner
     * listeners are set once in init and read adapterPosition at tap time.
     */
    inner class CenterLevelItem(v: View) : RecyclerView.ViewHolder(v),View.OnClickListener {

        /**
         * Every lookup except profilePic uses !!, so a layout missing one of these ids fails when
         * the holder is created.
         */
        val ivImage : SimpleDraweeView = v.findViewById(R.id.ivImage_levelCenterLayout)!!
        val ivEarth: SimpleDraweeView = v.findViewById(R.id.ivEarth_levelCenterLayout)!!
        val layoutText : ConstraintLayout = v.findViewById(R.id.viewText_levelCenterLayout)!!
        val textViewPues : TextView = v.findViewById(R.id.tvTextP_levelCenterLayout)!!
        val profilePic: SimpleDraweeView = v.findViewById(R.id.ivProfilePhoto_levelCenterLayout)
        val layoutTextBelow : ConstraintLayout = v.findViewById(R.id.viewBelowText_levelCenterLayout)!!
        val textBelowViewPues : TextView = v.findViewById(R.id.tvBelowTextP_levelCenterLayout)!!

        override fun onClick(v: View) {

        }

        init {
            v.setOnClickListener(this)
            v.findViewById<SimpleDraweeView>(R.id.ivProfilePhoto_levelCenterLayout).setOnClickListener(object:View.OnClickListener{
                override fun onClick(v: View?) {
                    // adapterPosition is NO_POSITION while the holder is detached or its data
                    // awaits an update; indexing items with it would throw.
                    if (adapterPosition == RecyclerView.NO_POSITION) return
                    // The listener hears every valid tap before the status filter runs, so it is
                    // also told about locked, current and unlocked levels.
                    listener.onLevelClicked(adapterPosition, items[adapterPosition])
                    // Only statuses other than 3, 1 and 5 become the selection.
                    // notifyDataSetChanged rebinds all rows, which is what lets firstTime = false
                    // hide the labels of every other status 2 and 4 row. Example: for items
                    // [center status 2 first level, left status 4], tapping index 1's picture
                    // hides index 0's labels and shows index 1's.
                    if(items[adapterPosition].status != 3  && items[adapterPosition].status != 1 && items[adapterPosition].status != 5){
                        row_index = adapterPosition
                        selectedItem = true
                        firstTime = false
                        notifyDataSetChanged()
                    }

                }
            })

            // A label tap reports an entry for any status and changes no selection state.
            v.findViewById<ConstraintLayout>(R.id.viewText_levelCenterLayout)!!.setOnClickListener(object:View.OnClickListener{
                override fun onClick(v: View?) {
                    if (adapterPosition == RecyclerView.NO_POSITION) return
                        listener.onLevelEntered(adapterPosition, items[adapterPosition])

                }
            })
        }
    }

    /**
     * Same wiring as CenterLevelItem, using the left layout's ids.
     */
    inner class LeftLevelItem(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {

        val ivImage : SimpleDraweeView = v.findViewById(R.id.ivImage_levelLeftLayout)!!
        val ivEarth : SimpleDraweeView = v.findViewById(R.id.ivEarth_levelLeftLayout)!!
        val layoutText : ConstraintLayout = v.findViewById(R.id.viewText_levelLeftLayout)!!
        val textViewPues : TextView = v.findViewById(R.id.tvTextP_levelLeftLayout)!!
        val profilePic: SimpleDraweeView = v.findViewById(R.id.ivProfilePhoto_levelLeftLayout)
        val layoutTextBelow : ConstraintLayout = v.findViewById(R.id.viewBelowText_levelLeftLayout)!!
        val textBelowViewPues : TextView = v.findViewById(R.id.tvBelowTextP_levelLeftLayout)!!

        /**
         * Runs on a tap of the row root and only registers this holder as the tapped view's
         * listener again; no callback reaches the listener.
         */
        override fun onClick(v: View) {
            v.setOnClickListener(this)
        }

        init {
            v.setOnClickListener(this)
            v.findViewById<SimpleDraweeView>(R.id.ivProfilePhoto_levelLeftLayout).setOnClickListener(object:View.OnClickListener{
                override fun onClick(v: View?) {
                    if (adapterPosition == RecyclerView.NO_POSITION) return
                    listener.onLevelClicked(adapterPosition, items[adapterPosition])
                    if(items[adapterPosition].status != 3  && items[adapterPosition].status != 1 && items[adapterPosition].status != 5){
                        row_index = adapterPosition
                        selectedItem = true
                        firstTime = false
                        notifyDataSetChanged()
                    }

                }
            })

            v.findViewById<ConstraintLayout>(R.id.viewText_levelLeftLayout)!!.setOnClickListener(object:View.OnClickListener{
                override fun onClick(v: View?) {
                    if (adapterPosition == RecyclerView.NO_POSITION) return
                    listener.onLevelEntered(adapterPosition, items[adapterPosition])
                }
            })
        }
    }

    /**
     * Same wiring as CenterLevelItem, using the right layout's ids.
     */
    inner class RightLevelItem(v: View) : RecyclerView.ViewHolder(v),View.OnClickListener {

        val ivImage : SimpleDraweeView = v.findViewById(R.id.ivImage_levelRightLayout)!!
        val ivEarth : SimpleDraweeView = v.findViewById(R.id.ivEarth_levelRightLayout)!!
        val layoutText : ConstraintLayout = v.findViewById(R.id.viewText_levelRightLayout)!!
        val textViewPues : TextView = v.findViewById(R.id.tvTextP_levelRightLayout)!!
        val profilePic: SimpleDraweeView = v.findViewById(R.id.ivProfilePhoto_levelRightLayout)
        val layoutTextBelow : ConstraintLayout = v.findViewById(R.id.viewBelowText_levelRightLayout)!!
        val textBelowViewPues : TextView = v.findViewById(R.id.tvBelowTextP_levelRightLayout)!!

        /**
         * As in LeftLevelItem, a row-root tap only registers this holder again and reports
         * nothing.
         */
        override fun onClick(v: View) {
            v.setOnClickListener(this)
        }

        init {
            v.setOnClickListener(this)
            v.findViewById<SimpleDraweeView>(R.id.ivProfilePhoto_levelRightLayout).setOnClickListener(object:View.OnClickListener{
                override fun onClick(v: View?) {
                    if (adapterPosition == RecyclerView.NO_POSITION) return
                    listener.onLevelClicked(adapterPosition, items[adapterPosition])
                    if(items[adapterPosition].status != 3  && items[adapterPosition].status != 1 && items[adapterPosition].status != 5){
                        row_index = adapterPosition
                        selectedItem = true
                        firstTime = false
                        notifyDataSetChanged()
                    }

                }
            })

            v.findViewById<ConstraintLayout>(R.id.viewText_levelRightLayout)!!.setOnClickListener(object:View.OnClickListener{
                override fun onClick(v: View?) {
                    if (adapterPosition == RecyclerView.NO_POSITION) return
                        listener.onLevelEntered(adapterPosition, items[adapterPosition])
                }
            })
        }
    }

    /**
     * Stamps the center type on the caller's entity, then appends it. No notify call is made, so
     * the RecyclerView shows the new cell only once one is issued.
     */
    fun addGamesCenterItem(entity: LevelsResEntity) {
        entity.typeOfCell = MenuItemType.LEVELS_CENTER_ITEM
        items.add(entity)
    }

    /**
     * Same as addGamesCenterItem, but with the left type and layout.
     */
    fun addGamesLeftItem(entity: LevelsResEntity) {
        entity.typeOfCell = MenuItemType.LEVELS_LEFT_ITEM
        items.add(entity)
    }

    /**
     * Same as addGamesCenterItem, but with the right type; the right layout is also what
     * onCreateViewHolder falls back to.
     */
    fun addGamesRightItem(entity: LevelsResEntity) {
        entity.typeOfCell = MenuItemType.LEVELS_RIGHT_ITEM
        items.add(entity)
    }


    /**
     * Returns the adapter's own list, not a copy, so changes made through it directly affect
     * binding.
     */
    fun getItems(): ArrayList<LevelsResEntity> {
        return items
    }

    /**
     * Empties the list without notifying and without resetting row_index, selectedItem or
     * firstTime.
     */
    fun clearItems() {
        items.clear()
    }

    /**
     * Each position is its own view type, which is how onCreateViewHolder finds the item for a
     * layout. It also means holders are pooled per index and never reused across positions.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}

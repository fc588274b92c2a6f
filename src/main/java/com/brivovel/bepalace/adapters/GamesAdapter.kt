/*
 * Shows a list of game entries in a RecyclerView as tiles, each with a name, icon and gradient
 * background chosen by matching the item's gameType string. Callers fill the list through
 * addGamesItem, which also marks each item as a games cell, and empty it with clearItems. Neither
 * method notifies the RecyclerView, so the caller must trigger a refresh after changing the list.
 * Because each position is its own view type, creation and binding both read the cell type from
 * items at that index. A tap on a tile reports its current position and item to the listener.
 */
package com.brivovel.bepalace.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.example.balance.utils.FontSingleton
import com.brivovel.bepalace.R
import com.brivovel.bepalace.responsemodels.GamesItemHome

class GamesAdapter(private val context: Context?, val listener: CustomMenuClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
    /**
     * Backing list read by every adapter callback; the private setter stops outside code from
     * swapping the list, but the ArrayList it returns can still be changed in place.
     */
    var items: ArrayList<GamesItemHome> = ArrayList()
        private set
    private val tag = GamesAdapter::class.java.simpleName

    /**
     * Cell kinds stored on each item's typeOfCell; addGamesItem only ever sets GAMES_ITEM.
     */
    enum class MenuItemType{
        GAMES_ITEM,HEADER_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    {
        // viewType is the position, so the layout comes from the item at that index; RecyclerView
        // only recycles holders between rows of equal view type, so here a holder is reused only
        // for the same position.
        when (items[viewType].typeOfCell) {
            MenuItemType.GAMES_ITEM -> {
                val v = LayoutInflater.from(context).inflate(R.layout.item_games_layout, parent, false)
                return GamesItem(v)
            }

            MenuItemType.HEADER_ITEM -> {
                val v = LayoutInflater.from(context).inflate(R.layout.item_section, parent, false)
                return HeaderItem(v)
            }
        }

        // Used when typeOfCell matches neither branch above; such an item gets the section layout
        // and a HeaderItem.
        val v = LayoutInflater.from(context).inflate(R.layout.item_section, parent, false)
        return HeaderItem(v)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int)
    {
        // The holder was created for this same view type, and so for this same index, so the cast
        // below matches the class built in onCreateViewHolder.
        when (items[viewHolder.itemViewType].typeOfCell) {
            MenuItemType.GAMES_ITEM -> {
                configureGamesItem(viewHolder as GamesItem, position)
            }
            MenuItemType.HEADER_ITEM -> {
                configureHeaderItem(viewHolder as HeaderItem, position)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun configureGamesItem(vh: GamesItem, position: Int)
    {
        vh.tvName.typeface = FontSingleton.gothamBoldTypeFace
        // Points and stars are not shown in this list: tvPoints stays INVISIBLE and keeps its
        // space in the layout, while ivStarts is GONE and takes none.
        vh.tvPoints.visibility = View.INVISIBLE

        vh.tvPoints.typeface = FontSingleton.gothamRegularTypeFace
        vh.ivStarts.visibility= View.GONE

        // Each gameType string is checked on its own, and a value matching none of them leaves
        // name, icon and background as inflated or as set by an earlier bind; only trivia takes
        // its name from a string resource, the others use fixed text.
        if(items[position].gameType == "trivia"){
            vh.tvName.text = context?.getString(R.string.TRIVIA)
            vh.ivIcon.setImageResource(R.drawable.ic_trivia)
            vh.layoutBackground.setBackgroundResource(R.drawable.red_gradient_layout)
        }
        if(items[position].gameType == "descarte"){
            vh.tvName.text = "DESCARTE"
            vh.ivIcon.setImageResource(R.drawable.ic_descarte)
            vh.layoutBackground.setBackgroundResource(R.drawable.yellow_gradient_layout)
        }
        if(items[position].gameType == "enserie"){
            vh.tvName.text = "ENSERIE"
            vh.ivIcon.setImageResource(R.drawable.ic_enserie)
            vh.layoutBackground.setBackgroundResource(R.drawable.green_gradient_layout)
        }
        if(items[position].gameType == "invasor"){
            vh.tvName.text = "INVASOR"
            vh.ivIcon.setImageResource(R.drawable.ic_invasor)
            vh.layoutBackground.setBackgroundResource(R.drawable.blue_light_gradient_layout)
        }
        if(items[position].gameType == "true_false"){
            vh.tvName.text = "V/F"
            vh.ivIcon.setImageResource(R.drawable.ic_vf)
            vh.layoutBackground.setBackgroundResource(R.drawable.blue_gradient_layout)
        }
        if(items[position].gameType == "multipack"){
            vh.tvName.text = "MULTIPACK"
            vh.ivIcon.setImageResource(R.drawable.ic_multipack)
            vh.layoutBackground.setBackgroundResource(R.drawable.purple_gradient_layout)
        }
    }

    private fun configureHeaderItem(vh: HeaderItem, position: Int)
    {

    }

    override fun getItemCount(): Int { return items.size }
    // The position doubles as view type; onCreateViewHolder looks the item up by it.
    override fun getItemViewType(position: Int): Int { return  position}

    private inner class GamesItem(v: View): RecyclerView.ViewHolder(v), View.OnClickListener
    {
        val tvName: TextView = v.findViewById(R.id.tvDescription_gamesLayout)
        val tvPoints: TextView = v.findViewById(R.id.tvPoints_gamesLayout)
        val ivIcon: ImageView = v.findViewById(R.id.ivIcon_gamesLayout)
        val layoutBackground: ConstraintLayout = v.findViewById(R.id.constraint_gamesLayout)
        val ivStarts : ImageView = v.findViewById(R.id.ivStar_gamesLayout)


        init {
            // The whole row view is the click target.
            v.setOnClickListener(this);
        }
        override fun onClick(v: View)
        {
            // While an item is being removed or before layout, adapterPosition is NO_POSITION; the
            // tap is then dropped instead of indexing items with -1.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            listener.onCustomMenuItemClick(adapterPosition, items[adapterPosition])
        }
    }

    private inner class HeaderItem(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener
    {
        val tvText: TextView = v.findViewById(R.id.tvTitle_itemSection)
        override fun onClick(v: View)
        {

        }
    }

    fun addGamesItem(sessionMonthEntity: GamesItemHome)
    {
        // Sets the cell type before adding, so onCreateViewHolder picks the games layout; this
        // changes the object passed in.
        sessionMonthEntity.typeOfCell = MenuItemType.GAMES_ITEM
        items.add(sessionMonthEntity)
    }

    fun clearItems()
    {
        // Empties the list in place, keeping the same list object.
        items.clear()
    }


    /**
     * Implemented by the screen hosting the list; position is the adapter position at the moment
     * of the tap.
     */
    interface CustomMenuClickListener {
        fun onCustomMenuItemClick(position: Int, item: GamesItemHome)
    }
}

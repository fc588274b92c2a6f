/*
 * Shows challenge games as tiles whose name, icon and background come from the gameType string,
 * plus a score line and a result icon built from latestScore, passingScore and totalScore. Items
 * enter through addGamesItem, which marks them as games cells, and leave through clearItems;
 * neither notifies the RecyclerView, so the caller must refresh it. Since each position is its own
 * view type, creation and binding both read the cell type from items at that index, and the holder
 * class always matches. A tap on a tile reports the current position and item to the listener.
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
import com.brivovel.bepalace.Entities.GamesItemEntity
import com.brivovel.bepalace.R

class GamesChallengeAdapter(private val context: Context?, val listener: CustomMenuClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
    /**
     * Backing list for all callbacks; it can't be replaced from outside, though the returned
     * ArrayList is still mutable.
     */
    var items: ArrayList<GamesItemEntity> = java.util.ArrayList()
        private set
    private val tag = GamesChallengeAdapter::class.java.simpleName

    enum class MenuItemType{
        GAMES_ITEM,HEADER_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    {
        // viewType is the position, so the layout is chosen from the item at that index.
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

        // Used when typeOfCell matches neither branch above; the item is then shown with the
        // section layout.
        val v = LayoutInflater.from(context).inflate(R.layout.item_section, parent, false)
        return HeaderItem(v)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int)
    {
        // Holders are only bound to rows of their own view type, which here is one index, so this
        // cast agrees with the holder built for it.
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
        vh.tvPoints.typeface = FontSingleton.gothamRegularTypeFace
        // With no latest score, the text reads "0 de N pts" and ivIconTwo is hidden.
        if(items[position].latestScore != null) {
            // Example: score 7 with totalScore 10 gives "7 de 10 pts".
            vh.tvPoints.text = items[position].latestScore!!.score.toString() +
                    " de " + items[position].totalScore.toString() + " pts"

            // Made visible again here because a reused holder may have been hidden by the branch
            // for items with no score.
            vh.ivIconTwo.visibility = View.VISIBLE

            // The icon has three tiers; with passingScore 6 and totalScore 10, score 4 shows
            // coins, scores 6 to 9 show moneda, and score 10 first sets moneda and then the
            // trophy.
            if( items[position].latestScore!!.score < items[position].passingScore){
                vh.ivIconTwo.setImageResource(R.drawable.ic_coins)
            }
            else{

                if(items[position].latestScore!!.score >= items[position].passingScore){
                    vh.ivIconTwo.setImageResource(R.drawable.ic_moneda)
                }
                // A perfect score replaces the icon just set, but it is only checked once the pass
                // mark is reached, so with totalScore 5 and passingScore 6 a score of 5 still
                // shows coins.
                if(items[position].latestScore!!.score == items[position].totalScore){
                    vh.ivIconTwo.setImageResource(R.drawable.ic_trofeo_palace)
                }
            }
        }
        else{
            vh.tvPoints.text = "0 de " + items[position].totalScore.toString()+" pts"
            // INVISIBLE keeps the icon's space, so scored and unscored tiles keep the same layout.
            vh.ivIconTwo.visibility = View.INVISIBLE
        }
        // Each gameType is matched on its own, and an unknown value leaves name, icon and
        // background from the layout or an earlier bind; only trivia reads its name from a string
        // resource.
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
        // Only the font is applied to the section title here.
        vh.tvText.typeface = FontSingleton.gothamRegularTypeFace
    }

    override fun getItemCount(): Int { return items.size }
    // The position doubles as view type; onCreateViewHolder looks the item up by it.
    override fun getItemViewType(position: Int): Int { return  position}


    private inner class GamesItem(v: View): RecyclerView.ViewHolder(v), View.OnClickListener
    {
        val tvName: TextView = v.findViewById(R.id.tvDescription_gamesLayout)
        val tvPoints: TextView = v.findViewById(R.id.tvPoints_gamesLayout)
        val ivIcon: ImageView = v.findViewById(R.id.ivIcon_gamesLayout)
        val ivIconTwo: ImageView = v.findViewById(R.id.ivIconTwo_gamesLayout)
        val layoutBackground: ConstraintLayout = v.findViewById(R.id.constraint_gamesLayout)

        init {
            // The whole row view is the click target.
            v.setOnClickListener(this);
        }
        override fun onClick(v: View)
        {
            // During removal or before layout, adapterPosition is NO_POSITION, and the tap is
            // ignored rather than indexing items with -1.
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

    fun addGamesItem(sessionMonthEntity: GamesItemEntity)
    {
        // Marks the item as a games cell before adding it, so onCreateViewHolder inflates the
        // games layout; the passed object is changed.
        sessionMonthEntity.typeOfCell = MenuItemType.GAMES_ITEM
        items.add(sessionMonthEntity)
    }

    fun clearItems()
    {
        // Clears the same list in place.
        items.clear()
    }


    /**
     * Implemented by the hosting screen; it receives the tapped tile's adapter position and its
     * entity.
     */
    interface CustomMenuClickListener {
        fun onCustomMenuItemClick(position: Int, item: GamesItemEntity)
    }
}

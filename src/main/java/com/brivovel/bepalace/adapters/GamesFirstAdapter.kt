/*
 * Shows a vertical list of home game groups, each row with its own horizontal list of games.
 * Binding sets the row titles from the group and its first category, then fills a new GamesAdapter
 * with that category's games. A tap on a whole row goes to the outer listener with the group. A
 * tap on an inner game comes back through onCustomMenuItemClick, which maps the game type to a
 * screen id and starts MenuGamesActivity.
 */
package com.brivovel.bepalace.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.balance.utils.FontSingleton
import com.brivovel.bepalace.R
import com.brivovel.bepalace.activities.MenuGamesActivity
import com.brivovel.bepalace.responsemodels.DataItemHomeGames
import com.brivovel.bepalace.responsemodels.GamesItemHome

class GamesFirstAdapter (private val context: Context?,
                         val listener: CustomMenuClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    GamesAdapter.CustomMenuClickListener {
    private val tag = GamesFirstAdapter::class.java.simpleName
    /**
     * Binding and clicks read this list by position, and the private setter keeps outside code
     * from replacing the list object.
     */
    var items: ArrayList<DataItemHomeGames> = ArrayList()
        private set
    var selectedItem = false
    var row_index: Int = 0

    /**
     * Neither this nor clearItems calls notify, so the caller must refresh the adapter after
     * changing the list.
     */
    fun addItem(games: DataItemHomeGames) {
        items.add(games)
    }

    fun clearItems() {
        this.items.clear()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_games_list_home, parent, false)
        return ViewHolderItem(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        configureItem(viewHolder as ViewHolderItem, position)
    }

    private fun configureItem(vh: ViewHolderItem, position: Int) {
        val horizontalLayoutManager = LinearLayoutManager(context)
        horizontalLayoutManager.orientation = RecyclerView.HORIZONTAL
        vh.recyclerView.layoutManager = horizontalLayoutManager
        // A new inner adapter on each bind keeps a recycled row from showing the games of the row
        // it held before, and passing this routes game taps to onCustomMenuItemClick below.
        val rvGamesAdapter = GamesAdapter(context,this)

        vh.recyclerView.adapter = rvGamesAdapter

        vh.text1View.visibility = (View.VISIBLE)
        vh.text2View.visibility = (View.VISIBLE)
        vh.arrow1.visibility = (View.VISIBLE)

        vh.text1View.setTypeface(FontSingleton.gothamMediumTypeFace)
        vh.text1View.text = items[position].name

        vh.text2View.setTypeface(FontSingleton.gothamMediumTypeFace)
        // Only the first category is used, so categories and its games must be non-null and
        // categories must hold at least one entry, or binding throws.
        vh.text2View.text = items[position].categories!![0].name

        for (gamesItem in items[position].categories!![0].games!!) {
            rvGamesAdapter.addGamesItem(gamesItem)
        }

        // Called once after all games are added, so the inner list shows the games just added.
        rvGamesAdapter.notifyDataSetChanged()
    }
    override fun getItemCount(): Int {
        return items.size
    }

    private inner class ViewHolderItem(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {
        val recyclerView: RecyclerView
        val text1View: TextView
        val text2View : TextView
        val arrow1 : ImageView
        init {

            recyclerView = v.findViewById(R.id.rv_child)
            text1View = v.findViewById<View>(R.id.text1_gamesListLayoutHome) as TextView
            text2View = v.findViewById<View>(R.id.text2_gamesListLayoutHome) as TextView
            arrow1 = v.findViewById<View>(R.id.icArrow1_gamesListLayoutHome) as ImageView

            v.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // The holder reports NO_POSITION (-1) while it is being removed or laid out, and that
            // value would otherwise index items out of range.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            listener.onCustomMenuItemClick(adapterPosition,items[adapterPosition],v)
        }

    }

    interface CustomMenuClickListener {
        fun onCustomMenuItemClick (position: Int, item: DataItemHomeGames, view: View)

    }
    override fun onCustomMenuItemClick(position: Int, item: GamesItemHome) {

        // Screen id expected by MenuGamesActivity for each game type
        val ID = when (item.gameType) {
            "true_false" -> 5
            "trivia" -> 1
            "descarte" -> 2
            "enserie" -> 3
            "invasor" -> 4
            "multipack" -> 6
            else -> 0
        }

        val intent = Intent(context, MenuGamesActivity::class.java)
        intent.putExtra("ID", ID)
        intent.putExtra("GAME_ID", item.id)
        // true marks the launch as coming from home, while the challenge adapter sends false for
        // the same key.
        intent.putExtra("IS_FROM_HOME",true)
        context?.startActivity(intent)

    }

}

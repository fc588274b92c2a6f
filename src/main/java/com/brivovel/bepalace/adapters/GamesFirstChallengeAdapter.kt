/*
 * Shows a vertical list of school game groups, each row with a title, a "current de total" score
 * line and a horizontal list of that group's games. Callers change the list through addItem and
 * clearItems, and then notify the adapter themselves. Binding builds a new GamesChallengeAdapter
 * for each row and fills it from the group's games. Taps on a row go to the outer listener. Taps
 * on an inner game come back through onCustomMenuItemClick, which starts MenuGamesActivity with
 * IS_FROM_HOME set to false.
 */
package com.brivovel.bepalace.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.balance.utils.FontSingleton
import com.brivovel.bepalace.Entities.GamesItemEntity
import com.brivovel.bepalace.Entities.GamesSchoolItemEntity
import com.brivovel.bepalace.R
import com.brivovel.bepalace.activities.MenuGamesActivity

class GamesFirstChallengeAdapter (private val context: Context?,
                         val listener: CustomMenuClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    GamesChallengeAdapter.CustomMenuClickListener {
    private val tag = GamesFirstChallengeAdapter::class.java.simpleName
    var items: ArrayList<GamesSchoolItemEntity> = ArrayList()
        private set
    var selectedItem = false
    var row_index: Int = 0

    fun addItem(entity: GamesSchoolItemEntity) {
        items.add(entity)
    }

    fun clearItems() {
        this.items.clear()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_games_list_layout, parent, false)
        return ViewHolderItem(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        configureItem(viewHolder as ViewHolderItem, position)
    }

    private fun configureItem(vh: ViewHolderItem, position: Int) {
        val horizontalLayoutManager = LinearLayoutManager(context)
        horizontalLayoutManager.orientation = RecyclerView.HORIZONTAL
        // A new inner adapter on each bind stops a recycled row from keeping the previous group's
        // games, and passing this makes this adapter receive the inner game taps.
        val rvGamesAdapter = GamesChallengeAdapter(context,this)
        vh.recyclerView.adapter = rvGamesAdapter
        vh.recyclerView.layoutManager = horizontalLayoutManager
        vh.ivStar.visibility = (View.VISIBLE)

        vh.textView.setTypeface(FontSingleton.gothamMediumTypeFace)
        vh.textView.text = items[position].name
        // Requires a non-null context, and after this !! the compiler treats context as non-null,
        // so the color lookup below needs no second check.
        vh.textView.setTextColor(ContextCompat.getColor(context!!, R.color.colorWhite))

        vh.layoutPoints.visibility = (View.VISIBLE)

        vh.textViewPoints.setTypeface(FontSingleton.gothamRegularTypeFace)
        // For current_score 3 and total_score 10 this shows "3 de 10".
        vh.textViewPoints.text = "${items[position].current_score} de ${items[position].total_score}"
        vh.textViewPoints.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))

        // games must be non-null or binding throws; each entry is added to the inner adapter in
        // order, and a single notifyDataSetChanged then shows them all.
        for (index in 0 until items[position].games!!.size) {
            rvGamesAdapter.addGamesItem(items[position].games!![index])
        }

        rvGamesAdapter.notifyDataSetChanged()


    }
    override fun getItemCount(): Int {
        return items.size
    }

    private inner class ViewHolderItem(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {
        val recyclerView: RecyclerView
        val textView: TextView
        val textViewPoints: TextView
        val layoutPoints: ConstraintLayout
        val ivStar: ImageView

        init {
            recyclerView = v.findViewById(R.id.rv_child)
            textView = v.findViewById<View>(R.id.text1_gamesListLayout) as TextView
            textViewPoints = v.findViewById<View>(R.id.tvTitlePoints_gamesListLayout) as TextView
            layoutPoints = v.findViewById<View>(R.id.layoutPoints_gamesListLayout) as ConstraintLayout
            ivStar = v.findViewById<View>(R.id.star_gamesListLayout) as ImageView

            v.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // NO_POSITION (-1) means the holder is being removed or rebound, so there is no valid
            // index into items.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            listener.onCustomMenuItemClick(adapterPosition,items[adapterPosition],v)
        }

    }

    /**
     * Implemented by the owner to handle a tap on a whole group row, and receives its position,
     * entity and the tapped view.
     */
    interface CustomMenuClickListener {
        fun onCustomMenuItemClick (position: Int, item: GamesSchoolItemEntity, view: View)

    }

    /**
     * Maps gameType the same way the home adapter does, so "invasor" gives ID 4 and any type not
     * listed gives 0.
     */
    override fun onCustomMenuItemClick(position: Int, item: GamesItemEntity) {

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
        // false marks the game as opened from the challenge list rather than from home.
        intent.putExtra("IS_FROM_HOME",false)
        context?.startActivity(intent)

    }

}

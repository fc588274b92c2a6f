/*
 * Shows AreaEntity items as rows with a name and an icon, and reports a tapped row to the
 * CustomLetterItemClickListener given at construction. Items are added, read and cleared through
 * the list methods. Each bound row takes its text and image from the entity at its position.
 */
package com.brivovel.bepalace.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.balance.utils.FontSingleton
import com.facebook.drawee.view.SimpleDraweeView
import com.brivovel.bepalace.Entities.AreaEntity
import com.brivovel.bepalace.R

class FoodAndDrinksAdapter(private val context: Context?, val listener: CustomLetterItemClickListener) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: ArrayList<AreaEntity> = ArrayList()
    private val TAG = FoodAndDrinksAdapter::class.java.simpleName

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(context)
                .inflate(R.layout.item_food_and_drinks_layout, parent, false)
        return ViewHolderItem(v)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        configureItem(viewHolder as ViewHolderItem, position)
    }

    private fun configureItem(vh: ViewHolderItem, position: Int) {

        vh.tvTitle.text = items[position].name
        // A null or empty imageUrl gets the placeholder drawable; otherwise Fresco loads the URL.
        if (items[position].imageUrl == null || items[position].imageUrl!!.isEmpty()) {
            vh.ivIcon.setActualImageResource(R.drawable.ic_placeholder)
        } else {
            vh.ivIcon.setImageURI(items[position].imageUrl)
        }
        vh.tvTitle.typeface = FontSingleton.gothamRegularTypeFace
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun addItem(letterEntity: AreaEntity) {
        items.add(letterEntity)
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it change what the
     * adapter shows.
     */
    fun getItems(): ArrayList<AreaEntity> {
        return this.items
    }

    /**
     * Like addItem, clearing does not notify the adapter, so the caller must do so.
     */
    fun clearItems() {
        this.items.clear()
    }

    interface CustomLetterItemClickListener {
        fun onCustomMenuItemClick(position: Int, item: AreaEntity)
    }

    private inner class ViewHolderItem(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {
        val tvTitle: TextView = v.findViewById(R.id.tvPoints_foodAndDrinksLayout)
        val ivIcon: SimpleDraweeView = v.findViewById(R.id.ivIcon_foodAndDrinksLayout)

        init {
            v.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // Taps on a row that is no longer bound to an item are ignored.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            listener.onCustomMenuItemClick(adapterPosition, items[adapterPosition])
        }
    }
}

/*
 * Shows a list of divisions. Each row has a name in the medium typeface and an icon loaded from
 * the entity's image URL, and taps go to the listener with the row position and entity. Items
 * change only through addItem and clearItems, which do not notify the RecyclerView, so callers
 * refresh it themselves.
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
import com.brivovel.bepalace.Entities.DivisionEntity
import com.brivovel.bepalace.R

class SchoolAdapter(private val context: Context?,
                    val listener: CustomLetterItemClickListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val tag = SchoolAdapter::class.java.simpleName
    var items = ArrayList<DivisionEntity>()
        private set

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolderItem(LayoutInflater.from(context).inflate(R.layout.item_school_layout, parent, false))
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        configureItem((viewHolder as ViewHolderItem), position)
    }

    private fun configureItem(vh: ViewHolderItem, position: Int) {
        vh.tvTitle.text = items[position].name
        // The !! requires every DivisionEntity shown here to carry an image URL. A null one throws
        // during binding.
        vh.ivIcon.setImageURI(items[position].imageUrl!!)

        vh.tvTitle.apply {
            typeface = FontSingleton.gothamMediumTypeFace
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun addItem(letterEntity: DivisionEntity) {
        items.add(letterEntity)
    }

    fun clearItems() {
        items.clear()
    }

    private inner class ViewHolderItem(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {

        val tvTitle: TextView = v.findViewById(R.id.tvPoints_schoolLayout)
        val ivIcon: SimpleDraweeView = v.findViewById(R.id.ivIcon_schoolLayout)

        init {
            v.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // Ignores clicks on a holder that has lost its row, such as one being removed, since
            // NO_POSITION cannot index items.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            listener.onCustomMenuItemClick(adapterPosition, items[adapterPosition])
        }
    }

    interface CustomLetterItemClickListener {
        fun onCustomMenuItemClick(position: Int, item: DivisionEntity)
    }
}

/*
 * Shows schools in a RecyclerView, each row with an image, a title and a description, and reports
 * row taps to `listener`. Rows come from `items`, which grows only through `addSchool` and empties
 * through `clearItems`. Neither method notifies the adapter, so the caller must call a notify
 * method after changing the list. Every row is built from one layout into a `MaterialRight` holder
 * and filled by position in `configureMaterialRight`. The holder's click handler looks up its
 * entry by the current adapter position.
 */
package com.brivovel.bepalace.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.example.balance.utils.FontSingleton
import com.brivovel.bepalace.Entities.SchoolEntity
import com.brivovel.bepalace.R

class SchoolsAdapter(private val context: Context?, val listener: CustomMenuClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>()   {
    enum class MenuItemType {
        GAMES_ITEM, HEADER_ITEM
    }
    private val tag = SchoolsAdapter::class.java.simpleName
    /**
     * Only this class can replace the list, but callers can read it, and its contents change
     * through addSchool and clearItems.
     */
    var items = arrayListOf<SchoolEntity>()
        private set
    interface CustomMenuClickListener {
        fun onCustomMenuItemClick(position: Int, item: SchoolEntity)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_schools_adapter_layout, parent, false)
        return MaterialRight(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        configureMaterialRight(viewHolder as SchoolsAdapter.MaterialRight, position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Each position gets its own view type, and onCreateViewHolder ignores viewType. RecyclerView
     * pools holders by type, so a holder is reused only for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Binding needs a non-null context and a non-null imageUrl on every entry, since both are
     * forced with !!. Glide loads the image as a center-cropped bitmap and caches it on disk with
     * DiskCacheStrategy.ALL.
     */
    private fun configureMaterialRight(vh: MaterialRight, position: Int) {
        vh.tvDescription.text = items[position].description
        vh.tvDescription.typeface = FontSingleton.gothamRegularTypeFace

        vh.tvTittle.text = items[position].name
        vh.tvTittle.typeface = FontSingleton.gothamMediumTypeFace

        (Glide.with(context!!).asBitmap().load(items[position].imageUrl!!))
                .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(vh.ivImage)
    }
    private inner class MaterialRight internal constructor(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {
        val ivImage: ImageView
        val tvTittle: TextView
        val tvDescription: TextView

        init {
            ivImage = v.findViewById(R.id.ivImage_itemSchoolsLayout)
            tvTittle= v.findViewById(R.id.tvTitle_itemSchoolsLayout)
            tvDescription= v.findViewById(R.id.tvDescription_itemSchoolsLayout)
            v.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // The position is NO_POSITION while the holder is being removed or a data change has
            // not been laid out yet; returning avoids indexing items with -1.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            listener.onCustomMenuItemClick(adapterPosition, items[adapterPosition])
        }
    }

    /**
     * Appends without a notify call, so the new row shows only after the caller notifies the
     * adapter.
     */
    fun addSchool(schoolEntity: SchoolEntity){
        items.add(schoolEntity)
    }
    fun clearItems(){
        items.clear()
    }

}

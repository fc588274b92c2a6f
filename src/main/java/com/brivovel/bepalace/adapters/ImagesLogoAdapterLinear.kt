/*
 * Shows a list of image entities in a single row layout, loading each entity's mImageUrl into a
 * SimpleDraweeView and reporting taps through CustomSecuencyClickListener. The caller fills the
 * list with addItem or empties it with clearItems. Neither method notifies RecyclerView, so the
 * caller must call a notify method afterwards for the screen to change. A row click looks up its
 * entity in items by the holder's current adapter position.
 */
package com.brivovel.bepalace.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.brivovel.bepalace.Entities.ImageLogoEntity
import com.brivovel.bepalace.R

class ImagesLogoAdapterLinear(private val context: Context?, val listener: CustomSecuencyClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val tag = ImagesLogoAdapterLinear::class.java.simpleName
    /**
     * The setter is private, so callers cannot replace the list. Because it is a mutable
     * ArrayList, though, they can still change its contents, and getItemCount reports its size.
     */
    var items = ArrayList<ImageLogoEntity>()
        private set

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            else -> {
                val v = LayoutInflater.from(context).inflate(R.layout.item_images_logo_layout_linear, parent, false)
                return ViewHolderItem(v)
            }
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val viewType = viewHolder.itemViewType
        when (viewType) {
            else -> {
                val vh = viewHolder as ViewHolderItem
                configureItem(vh, position)
            }
        }
    }

    private fun configureItem(vh: ViewHolderItem, position: Int) {

        vh.ivIcon.setImageURI(items[position].mImageUrl)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun addItem(entity: ImageLogoEntity){
        items.add(entity)
    }
    fun clearItems(){
        items.clear()
    }


    interface CustomSecuencyClickListener{
        fun onCustomMenuItemClick(position: Int, item: ImageLogoEntity)
    }
    private inner class ViewHolderItem(v:View) : RecyclerView.ViewHolder(v), View.OnClickListener {
        val ivIcon: SimpleDraweeView

        init {

            ivIcon = v.findViewById(R.id.ivIcon_imageLogoLayoutLinear)

            v.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // NO_POSITION (-1) means the row was removed or the data changed since layout.
            // Indexing items with it would throw, so the tap is dropped.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            listener.onCustomMenuItemClick(adapterPosition, items[adapterPosition])
        }

    }

}

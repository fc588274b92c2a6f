/*
 * Shows a list of logo images, loading each entity's mImageUrl into a Fresco SimpleDraweeView and
 * passing taps to the listener with the position and entity. The list changes only through addItem
 * and clearItems, which do not notify, so the caller must refresh the adapter afterwards.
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

class ImagesLogoAdapter(private val context: Context?,
                              val listener: CustomSecuencyClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val tag = ImagesLogoAdapter::class.java.simpleName

    var items: ArrayList<ImageLogoEntity> = ArrayList()
        private set

    fun addItem(entity: ImageLogoEntity) {
        items.add(entity)
    }

    fun clearItems() {
        this.items.clear()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_images_logo_layout, parent, false)
        return ViewHolderItem(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        configureItem(viewHolder as ViewHolderItem, position)
    }

    private fun configureItem(vh: ViewHolderItem, position: Int) {
        // Fresco loads the image asynchronously, so binding does not wait on the network, and a
        // recycled holder just receives the new URL.
        vh.ivIcon.setImageURI(items[position].mImageUrl)
    }
    override fun getItemCount(): Int {
        return items.size
    }

    private inner class ViewHolderItem(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {
        val ivIcon: SimpleDraweeView

        init {
            ivIcon = v.findViewById<View>(R.id.ivIcon_imageLogoLayout) as SimpleDraweeView
            v.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // Ignores taps that land while the holder has no adapter position, so items is never
            // read at -1.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            listener.onCustomMenuItemClick(adapterPosition,items[adapterPosition])
        }

    }

    /**
     * Implemented by the owner, and receives the tapped logo's position and entity.
     */
    interface CustomSecuencyClickListener {
        fun onCustomMenuItemClick (position: Int, item: ImageLogoEntity)
    }


}

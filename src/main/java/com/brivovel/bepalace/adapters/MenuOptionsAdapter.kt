/*
 * Shows a list of menu options, each as a title and an icon, and routes taps on them. Enabled
 * options go to the listener passed in, and disabled ones call showMessage on the hosting
 * MainActivity. Items live in an internal list that is filled with addItem and emptied with
 * clearItems. Neither call notifies the RecyclerView, so the caller must do that after changing
 * the list.
 */
package com.brivovel.bepalace.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.example.balance.utils.FontSingleton
import com.brivovel.bepalace.Entities.MenuOptionsEntity
import com.brivovel.bepalace.R
import com.brivovel.bepalace.activities.MainActivity

import java.util.ArrayList

/**
 * context is nullable in the signature, but binding asserts it with !! and taps on disabled rows
 * cast it to MainActivity, so a null context or one of another type fails at those points.
 */
class MenuOptionsAdapter(private val context: Context?, val listener: CustomLetterItemClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items = ArrayList<MenuOptionsEntity>()
    private val tag = MenuOptionsAdapter::class.java.simpleName

    interface CustomLetterItemClickListener {
        fun onCustomMenuItemClick(position: Int, item: MenuOptionsEntity)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_menu_options_layout, parent, false)
        return ViewHolderItem(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        configureItem(viewHolder as ViewHolderItem, position)
    }

    private fun configureItem(vh: ViewHolderItem, position: Int) {
        vh.tvTitle.text = items[position].mTitle
        // mIcon must hold a non-null drawable resource id; a null value throws here.
        vh.ivIcon.setImageResource(items[position].mIcon!!)
        vh.tvTitle.typeface = FontSingleton.gothamMediumTypeFace
        if (position == 1) vh.ivIcon.setPadding(0,0,0,0)
        // Disabled options are shown in gray
        if (!items[position].mEnable){
            vh.ivIcon.setColorFilter(ContextCompat.getColor(context!!, R.color.colorGrayText))
            vh.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.colorGrayText))
        } else {
            // Holders are recycled, so this branch must undo the gray filter and text color a
            // holder may still carry from a disabled item.
            vh.ivIcon.clearColorFilter()
            vh.tvTitle.setTextColor(ContextCompat.getColor(context!!, R.color.colorPrimary))
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    private inner class ViewHolderItem(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {
        val tvTitle : TextView = v.findViewById(R.id.tvDescription_menuOptionsLayout)
        val ivIcon : ImageView = v.findViewById(R.id.ivIcon_menuOptionsLayout)
        val constraint: ConstraintLayout = v.findViewById(R.id.constraint_monthLayout)
        override fun onClick(v: View) {
            // A holder that is being removed or is not yet laid out reports NO_POSITION (-1), and
            // returning here avoids indexing the list with it.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            if(items[adapterPosition].mEnable)
                listener.onCustomMenuItemClick(adapterPosition, items[adapterPosition])
            else
                (context as MainActivity).showMessage()
        }

        init {
            v.setOnClickListener(this)
        }
    }

    fun addItem(letterEntity: MenuOptionsEntity){
        items.add(letterEntity)
    }

    /**
     * Returns the live list rather than a copy, so changes made through it alter what the adapter
     * shows, with no notification.
     */
    fun getItems(): ArrayList<MenuOptionsEntity> {
        return items
    }

    fun clearItems() {
        items.clear()
    }

}

/*
 * Shows notifications as rows with their creation date and description, styled by whether each one
 * has been read and whether it is expanded. The adapter only reads readed and mIsExpanded while
 * binding and never changes them. Any toggling is therefore done outside this class, which must
 * then notify the adapter. Three user actions are forwarded to the listener, each with the current
 * position and item: a row tap, a long press and a tap on the arrow icon.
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
import com.brivovel.bepalace.Entities.NotificationItemEntity
import com.brivovel.bepalace.R

import java.util.ArrayList

/**
 * context is nullable, but binding asserts it with !!, so a null context throws on the first bind.
 */
class NotificationAdapter(private val context: Context?, val listener: CustomMenuClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This list is public and mutable, and addItem does not notify. After editing the list either
     * way, the caller has to call a notify method.
     */
    var items = ArrayList<NotificationItemEntity>()
    private val tag = NotificationAdapter::class.java.simpleName

    interface CustomMenuClickListener {
        fun onCustomMenuItemClick(position: Int, item: NotificationItemEntity)
        fun onCustomMenuItemLongClick(position: Int, item: NotificationItemEntity)
        fun showMore(position: Int, item: NotificationItemEntity)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_notification_layout, parent, false)
        return SimpleRowItem(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val viewType = viewHolder.itemViewType
        when (viewType) {
            else -> configureTextItem(viewHolder as SimpleRowItem, position)
        }
    }

    private fun configureTextItem(vh: SimpleRowItem, position: Int) {
        // Unread items get a green background and green text with the line hidden, and read ones
        // get white, gray text and the line shown. Both branches set every property because
        // holders are reused across items.
        if (!items[position].readed) {
            vh.notificationLayout.setBackgroundResource(R.color.colorGreenNot)
            vh.tvDescription.setTextColor(ContextCompat.getColor(context!!, R.color.colorGreenTextTr))
            vh.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.colorGreenTextTr))
            vh.lineGreen.visibility = View.INVISIBLE
        } else {
            vh.notificationLayout.setBackgroundResource(R.color.colorWhite)
            vh.tvDescription.setTextColor(ContextCompat.getColor(context!!, R.color.colorGrayTextTwo))
            vh.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.colorGrayTextTwo))
            vh.lineGreen.visibility = View.VISIBLE
        }
        // No !! is needed here because the assertion in whichever branch ran has smart-cast
        // context to non-null.
        vh.tvDescriptionFull.setTextColor(ContextCompat.getColor(context, R.color.colorGrayTextTwo))

        // Expanded rows show the full description and an up arrow, and collapsed rows show the
        // short view and a down arrow. Both views receive the same text below, so only their
        // visibility differs.
        if (items[position].mIsExpanded) {
            vh.tvDescriptionFull.visibility = View.VISIBLE
            vh.tvDescription.visibility = View.GONE
            vh.showMore.setImageResource(R.drawable.ic_arrow_up)
        } else {
            vh.tvDescriptionFull.visibility = View.GONE
            vh.tvDescription.visibility = View.VISIBLE
            vh.showMore.setImageResource(R.drawable.ic_arrow_down)
        }
        vh.tvDescription.text = items[position].description
        vh.tvDescriptionFull.text = items[position].description

        vh.tvDescription.typeface = FontSingleton.gothamRegularTypeFace
        // The view named tvTitle shows the createdAt value.
        vh.tvTitle.text = items[position].createdAt
        vh.tvTitle.typeface = FontSingleton.gothamRegularTypeFace
        vh.tvDescriptionFull.typeface = FontSingleton.gothamRegularTypeFace
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun addItem(entity: NotificationItemEntity){
        items.add(entity)
    }

    /**
     * Returning the position makes each row its own view type, so a holder is only reused for the
     * same index. onBindViewHolder ignores the type and binds every row the same way.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    internal inner class SimpleRowItem(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener, View.OnLongClickListener {
        val tvTitle : TextView = v.findViewById(R.id.tvDate_notificationItemLayout)
        val tvDescription : TextView = v.findViewById(R.id.tvDescription_notificationItemLayout)
        val notificationLayout: ConstraintLayout = v.findViewById(R.id.viewAlimentation_notificationItemLayout)
        val lineGreen: View = v.findViewById(R.id.lineGreen_notificationItemLayout)
        val showMore: ImageView = v.findViewById(R.id.ivInfoPer_notificationItemLayout)
        val tvDescriptionFull : TextView = v.findViewById(R.id.tvDescriptionFull_notificationItemLayout)

        override fun onClick(v: View) {
            if (adapterPosition == RecyclerView.NO_POSITION) return
            listener.onCustomMenuItemClick(adapterPosition, items[adapterPosition])
        }

        override fun onLongClick(v: View): Boolean {
            // This returns true even without a position, so the long press is still consumed and
            // no normal click follows it.
            if (adapterPosition == RecyclerView.NO_POSITION) return true
            listener.onCustomMenuItemLongClick(adapterPosition, items[adapterPosition])
            return true
        }

        init {
            v.setOnClickListener(this)
            v.setOnLongClickListener(this);
            // The arrow icon has its own listener, so a tap on it goes to showMore instead of the
            // row's click handler.
            v.findViewById<ImageView>(R.id.ivInfoPer_notificationItemLayout).setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                listener.showMore(adapterPosition, items[adapterPosition])
            }
        }
    }

}

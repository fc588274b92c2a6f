/*
 * Shows a list of StatementsEntity rows in a RecyclerView, each with a title, a formatted creation
 * time, read-state styling and either a video thumbnail or a photo. Callers fill items through
 * addItem, and the RecyclerView then calls onCreateViewHolder and onBindViewHolder, which hands
 * each row to configureTextItem. A tap on a row goes from the holder's click handler to the
 * CustomMenuClickListener given at construction, along with the row's position and entity.
 */
package com.brivovel.bepalace.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.example.balance.utils.FontSingleton
import com.facebook.drawee.view.SimpleDraweeView
import com.brivovel.bepalace.Entities.StatementsEntity
import com.brivovel.bepalace.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class ComunicationAdapter(private val context: Context?, val listener: CustomMenuClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: ArrayList<StatementsEntity> = ArrayList()
    val tag = ComunicationAdapter::class.java.simpleName


    /**
     * Each position reports its own view type, so a holder built for one position is only rebound
     * to that same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.comunication_item_layout, parent, false)
        return SimpleRowItem(v)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val type = viewHolder.itemViewType
        // Every view type falls to the else branch, so all rows are bound as SimpleRowItem.
        when (type) {
            else -> configureTextItem(viewHolder as SimpleRowItem, position)
        }
    }

    private fun configureTextItem(vh: SimpleRowItem, position: Int) {

        vh.tvDescription.text = formatDate(items[position].createdAt!!)
        vh.tvDescription.typeface = FontSingleton.gothamRegularTypeFace

        vh.tvTitle.text = items[position].title
        vh.tvTitle.typeface = FontSingleton.gothamMediumTypeFace

        // Read and unread rows get the same text colours; only the background drawable differs.
        if (!items[position].readed) {
            vh.layout.setBackgroundResource(R.drawable.unreaded_layout)
            vh.tvDescription.setTextColor(ContextCompat.getColor(context!!, R.color.colorGrayTextTwo))
            vh.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.colorGreenText))
        } else {
            vh.layout.setBackgroundResource(R.drawable.white_round_corners_rectangle_two)
            vh.tvDescription.setTextColor(ContextCompat.getColor(context!!, R.color.colorGrayTextTwo))
            vh.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.colorGreenText))
        }

        // Video rows show the ImageView inside the card and hide the photo view, and other rows do
        // the reverse. Only the first resource is shown, with the placeholder used when the list
        // is empty.
        if(items[position].resourceType.equals("video")) {
            vh.ivPhotoVideo.visibility = View.VISIBLE
            vh.ivPhoto.visibility = View.INVISIBLE
            vh.cwImage.visibility = View.VISIBLE

            if(!items[position].resources!!.isEmpty()) {
                // Glide decodes the first resource URL as a bitmap, crops it to fill the view, and
                // keeps both the source and the transformed result in its disk cache.
                Glide.with(context)
                    .asBitmap()
                    .load(items[position].resources!![0].resourceUrl)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(vh.ivPhotoVideo)

            } else {
                Glide.with(context)
                    .asBitmap()
                    .load(R.drawable.ic_placeholder)
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(vh.ivPhotoVideo)
            }
        } else {
            vh.ivPhotoVideo.visibility = View.INVISIBLE
            vh.ivPhoto.visibility = View.VISIBLE
            vh.cwImage.visibility = View.INVISIBLE


            if(!items[position].resources!!.isEmpty()) {
                // Non-video rows load their image through the Fresco SimpleDraweeView rather than
                // Glide.
                vh.ivPhoto.setImageURI(items[position].resources!![0].resourceUrl)
            } else {
                vh.ivPhoto.setActualImageResource(R.drawable.ic_placeholder)
            }

        }

    }

    override fun getItemCount(): Int {
        return items.size
    }


    /**
     * Holds the row's views, which are looked up once when the holder is created, and forwards
     * taps on the whole row to listener.
     */
    private inner class SimpleRowItem(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {
        val tvTitle: TextView = v.findViewById(R.id.tvTitle_fragComunicationItem)
        val tvDescription: TextView = v.findViewById(R.id.tvDescription_fragComunicationItem)
        val ivPhoto: SimpleDraweeView = v.findViewById(R.id.ivImage_fragComunicationItem)
        val ivPhotoVideo: ImageView = v.findViewById(R.id.ivImageVideo_fragComunicationItem)
        val cwImage: CardView = v.findViewById(R.id.cwImage_fragComunicationItem)
        val layout: ConstraintLayout = v.findViewById(R.id.viewAlimentation_fragComunicationItem)

        init {
            v.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // NO_POSITION means the row is no longer bound to an item, so the tap is dropped
            // rather than indexing items with -1.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            listener.onCustomMenuItemClick(adapterPosition, items[adapterPosition])
        }
    }


    /**
     * Only appends the entity; the adapter is not notified here, so the caller must call a notify
     * method before the new row appears.
     */
    fun addItem(entity: StatementsEntity) {
        this.items.add(entity)
    }

    interface CustomMenuClickListener {
        fun onCustomMenuItemClick(position: Int, item: StatementsEntity)
    }


    /**
     * Parses date as yyyy-MM-dd HH:mm:ss and reformats it with a 12-hour clock, an AM/PM marker,
     * the day, the full month name and the year. Both formats use the same zone, so the clock time
     * is not shifted: 14:05:00 becomes 02:05:00 PM, followed by the date part. Month and marker
     * text follow the default locale.
     */
    fun formatDate(date: String): String {
        var utc = TimeZone.getTimeZone("etc/UTC")

        val formatdate = SimpleDateFormat("hh:mm:ss aa dd MMMM yyyy")
        val mCalendar = Calendar.getInstance()
        val inFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        inFormat.timeZone = utc
        formatdate.timeZone = utc // give a timezone reference for formatting
        val date = inFormat.parse(date) as Date
        mCalendar.time = date

        return formatdate.format(mCalendar.time)
    }

}

/*
 * Lists file entries in one layout, showing each entry's name in a bold font coloured by its
 * mPositionDraw, next to a styled button. Entries are appended with addMaterialPDFItem or removed
 * with clearItems, and the caller must notify the adapter afterwards. A tap reports the entry at
 * the holder's current adapter position to CustomMenuClickListener.
 */
package com.brivovel.bepalace.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.example.balance.utils.FontSingleton
import com.brivovel.bepalace.Entities.FilesItemEntity
import com.brivovel.bepalace.R

class MaterialPDFAdapter(private val context: Context?, val listener: CustomMenuClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val tag = MaterialPDFAdapter::class.java.simpleName
    var items = ArrayList<FilesItemEntity>()
        private set
    val drawableList = listOf<Int>(R.drawable.layout_purple_one,R.drawable.layout_pink_two,R.drawable.layout_blue_tr,R.drawable.layout_green_four)
    val colorList = listOf<Int>(R.color.colorPurpleTwo,R.color.colorPinkTwo,R.color.colorBlueTr,R.color.colorGreenTwo)

    /**
     * There is only one layout, so viewType is ignored and every holder is a MaterialItemPDF. That
     * is what keeps the cast in onBindViewHolder from failing.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.item_material_pdf, parent, false)
        return MaterialItemPDF(v)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {

        val vh = viewHolder as MaterialItemPDF
        configureItem(vh, position)
    }

    private fun configureItem(vh: MaterialPDFAdapter.MaterialItemPDF, position: Int) {
        // mPositionDraw must be 0 to 3 to index colorList and drawableList. context must be
        // non-null, or the forced unwrap throws.
        vh.tvTittle.setTextColor(ContextCompat.getColor(context!!, colorList[items[position].mPositionDraw]))
        vh.tvButtom.setBackgroundResource(drawableList[items[position].mPositionDraw])
        vh.tvButtom.setBackgroundResource(R.drawable.layout_purple_one)
        vh.tvTittle.text=items[position].name
        vh.tvTittle.typeface  = FontSingleton.gothamBoldTypeFace
        }


    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The entry is appended to the end, so its position equals the previous item count.
     */
    fun addMaterialPDFItem(entity: FilesItemEntity){
        items.add(entity)
    }
    fun clearItems(){
        items.clear()
    }


    interface CustomMenuClickListener{
        fun onCustomMenuItemClick(position: Int, item: FilesItemEntity)
    }
    private inner class MaterialItemPDF(v:View) : RecyclerView.ViewHolder(v), View.OnClickListener {
        val tvTittle: TextView
        val tvButtom: TextView
        init {
            tvTittle = v.findViewById(R.id.tvTitle_itemMaterialPDF)
            tvButtom = v.findViewById(R.id.tvSee_itemMaterialPDF)
            v.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            if (adapterPosition == RecyclerView.NO_POSITION) return

            // adapterPosition is read at tap time, so the listener gets the entry's current index
            // even after earlier rows were removed and notified.
            listener.onCustomMenuItemClick(adapterPosition, items[adapterPosition])
        }

    }

}

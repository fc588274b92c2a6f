/*
 * Displays category items as cards in one of two layouts and colours each card's title and button
 * by the item's mPositionDraw. An item's layout is fixed when it is added: addMaterialLeft marks
 * it GAMES_ITEM and addMaterialRight marks it HEADER_ITEM. Both onCreateViewHolder and
 * onBindViewHolder read that mark back. Because getItemViewType returns the position, RecyclerView
 * creates and recycles holders per position rather than per layout. Taps report the item at the
 * holder's current adapter position to CustomMenuClickListener.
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
import com.facebook.drawee.view.SimpleDraweeView
import com.brivovel.bepalace.Entities.CategoryResponseTwoItem
import com.brivovel.bepalace.R

class MaterialAdapter(private val context: Context?, val listener: CustomMenuClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val tag = MaterialAdapter::class.java.simpleName
    var items = ArrayList<CategoryResponseTwoItem>()
        private set
    /**
     * drawableList and colorList are indexed by the same mPositionDraw, so they must stay in
     * matching order, and mPositionDraw must be 0 to 3. For example, 2 gives the button
     * layout_blue_tr and the title colorBlueTr.
     */
    val drawableList = listOf<Int>(R.drawable.layout_purple_one,R.drawable.layout_pink_two,R.drawable.layout_blue_tr,R.drawable.layout_green_four)
    val colorList = listOf<Int>(R.color.colorPurpleTwo,R.color.colorPinkTwo,R.color.colorBlueTr,R.color.colorGreenTwo)

    // Each position is its own view type, so the layout is picked from the item's cell type
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(items[viewType].typeOfCell){

            MenuItemType.GAMES_ITEM -> {
                val v = LayoutInflater.from(context).inflate(R.layout.item_material_left_layout, parent, false)
                MaterialLeft(v)
            }
            MenuItemType.HEADER_ITEM -> {
                val v = LayoutInflater.from(context).inflate(R.layout.item_material_rigth_layout, parent, false)
                MaterialRight(v)
            }
            else -> {
                val v = LayoutInflater.from(context).inflate(R.layout.item_material_left_layout, parent, false)
                MaterialRight(v)
            }
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {

        val viewType = viewHolder.itemViewType
        // itemViewType equals the position here, so this is the same item that position reads
        // below.
        val inbox = items[viewType]
        when (inbox.typeOfCell) {

            MenuItemType.GAMES_ITEM -> {
                viewHolder as MaterialLeft
                configureMaterialLeft(viewHolder, position)
            }
            MenuItemType.HEADER_ITEM -> {
                viewHolder as MaterialRight
                configureMaterialRight(viewHolder, position)
            }
            else -> {}
        }
    }

    private fun configureMaterialLeft(vh: MaterialLeft, position: Int) {

        // context is force-unwrapped, so binding with a null context throws. getColor turns the
        // colour resource id from colorList into an ARGB int before it is applied.
        vh.tvTittle.setTextColor(ContextCompat.getColor(context!!, colorList[items[position].mPositionDraw]))
        vh.tvButtom.setBackgroundResource(drawableList[items[position].mPositionDraw])
        vh.tvTittle.text=items[position].name
        vh.tvTittle.typeface  = FontSingleton.gothamBoldTypeFace
        // A null imageUrl clears the image, so a holder never carries another item's image.
        vh.ivImage.setImageURI(items[position].imageUrl)
    }
    private fun configureMaterialRight(vh: MaterialRight, position: Int) {

        vh.tvTittle.setTextColor(ContextCompat.getColor(context!!, colorList[items[position].mPositionDraw]))
        vh.tvButtom.setBackgroundResource(drawableList[items[position].mPositionDraw])
        vh.tvTittle.text=items[position].name
        vh.tvTittle.typeface  = FontSingleton.gothamBoldTypeFace
        vh.ivImage.setImageURI(items[position].imageUrl)
    }


    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Overwrites typeOfCell on the object passed in, not on a copy, then appends it to items. The
     * caller must notify the adapter for it to appear.
     */
    fun addMaterialLeft(item: CategoryResponseTwoItem){
        item.typeOfCell = MenuItemType.GAMES_ITEM
        items.add(item)
    }
    /**
     * Same as addMaterialLeft, but it marks the item for the right layout. If one object is added
     * through both methods, it keeps whichever mark was set last, at both positions.
     */
    fun addMaterialRight(item: CategoryResponseTwoItem){
        item.typeOfCell = MenuItemType.HEADER_ITEM
        items.add(item)
    }
    fun clearItems(){
        items.clear()
    }

    /**
     * Because the type is the index, a holder made for position 5 can only be recycled for a row
     * at position 5. This limits view reuse across rows.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * The cell type chooses the layout: GAMES_ITEM inflates the left layout and HEADER_ITEM the
     * right one.
     */
    enum class MenuItemType{
        GAMES_ITEM,
        HEADER_ITEM,
    }

    interface CustomMenuClickListener{
        fun onCustomMenuItemClick(position: Int, item: CategoryResponseTwoItem)
    }
    private inner class MaterialLeft(v:View) : RecyclerView.ViewHolder(v), View.OnClickListener {
        val ivImage: SimpleDraweeView
        val tvTittle: TextView
        val tvButtom: TextView

        init {
            ivImage = v.findViewById(R.id.ivImage_itemMaterialLeft)
            tvTittle = v.findViewById(R.id.tvTitle_itemMaterialLeft)
            tvButtom = v.findViewById(R.id.tvSee_itemMaterialLeft)
            v.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // A row with no position, for example after removal, is ignored, since items[-1] would
            // throw.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            listener.onCustomMenuItemClick(adapterPosition, items[adapterPosition])
        }

    }

    private inner class MaterialRight(v:View) : RecyclerView.ViewHolder(v), View.OnClickListener {
        val ivImage: SimpleDraweeView
        val tvTittle: TextView
        val tvButtom: TextView

        init {
            ivImage = v.findViewById(R.id.ivImage_itemMaterialRight)
            tvTittle = v.findViewById(R.id.tvTitle_itemMaterialRight)
            tvButtom = v.findViewById(R.id.tvSee_itemMaterialRight)
            v.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            if (adapterPosition == RecyclerView.NO_POSITION) return

            listener.onCustomMenuItemClick(adapterPosition, items[adapterPosition])
        }


    }
}

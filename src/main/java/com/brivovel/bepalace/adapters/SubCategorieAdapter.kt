/*
 * Shows subcategory entries in a RecyclerView as two card styles, chosen per item by the cell type
 * that the add methods stamp on it. addMaterialLeft and addMaterialRight set typeOfCell and append
 * to items. getItemViewType turns that type into its ordinal, onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder fills it from the same item. A tap on a card reaches the
 * listener with the holder's current adapter position. getRoundCornerBitmap is a standalone bitmap
 * helper that the binding code does not call.
 */
package com.brivovel.bepalace.adapters

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.example.balance.utils.FontSingleton
import com.facebook.drawee.view.SimpleDraweeView
import com.brivovel.bepalace.Entities.SubcategoryEntity
import com.brivovel.bepalace.R

/**
 * context may be null here, but both configure methods call context!!, so it must be non-null
 * before any row is bound.
 */
class SubCategorieAdapter(private val context: Context?, val listener: CustomMenuClickListener) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val tag :String = SubCategorieAdapter::class.java.simpleName
    var items = ArrayList<SubcategoryEntity>()
        private set //This list will contain all my data set
    /**
     * Both lists are indexed by an item's mPositionDraw, so that value must be in 0..3: 2 gives
     * colorBlueTr text on a layout_blue_tr button, while 4 throws IndexOutOfBoundsException.
     */
    val drawableList: List<Int> = listOf(R.drawable.layout_purple_one,R.drawable.layout_pink_two,R.drawable.layout_blue_tr,R.drawable.layout_green_four)
    val colorList: List<Int> = listOf(R.color.colorPurpleTwo,R.color.colorPinkTwo,R.color.colorBlueTr,R.color.colorGreenTwo)

    /**
     * Ordinals double as view type numbers: GAMES_ITEM is 0 and gets the left holder, HEADER_ITEM
     * is 1 and gets the right one.
     */
    enum class MenuItemType {
        GAMES_ITEM, HEADER_ITEM
    }

    interface CustomMenuClickListener {
        fun onCustomMenuItemClick(position: Int, item: SubcategoryEntity)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // getOrNull maps numbers with no enum entry, such as the -1 for items without a cell type,
        // to null, so they fall through to the default below instead of throwing.
        when(MenuItemType.values().getOrNull(viewType)){
            MenuItemType.GAMES_ITEM -> {
                val v = LayoutInflater.from(context).inflate(R.layout.item_material_left_two_layout, parent, false)
                val vh = MaterialLeft(v)
                return vh
            }
            MenuItemType.HEADER_ITEM -> {
                val v = LayoutInflater.from(context).inflate(R.layout.item_material_rigth_two_layout, parent, false)
                val vh = MaterialRight(v)
                return vh
            }
            else -> {}
        }
        val v = LayoutInflater.from(context).inflate(R.layout.item_material_left_layout, parent, false)
        val vh = MaterialRight(v)
        return vh
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The holder was made for this item's cell type (see getItemViewType).
        when(items.get(position).typeOfCell){
            MenuItemType.GAMES_ITEM -> configureMaterialLeft(viewHolder as MaterialLeft, position)
            MenuItemType.HEADER_ITEM -> configureMaterialRight(viewHolder as MaterialRight, position)
            else -> {}
        }
    }

    /**
     * The view type is the item's typeOfCell (-1 when it has none), so a holder is only reused for
     * an item of the cell type it was made for, even after the list is refilled.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].typeOfCell?.ordinal ?: -1
    }

    private fun configureMaterialLeft(vh: MaterialLeft, position: Int) {
        // mPositionDraw selects the matching entry in both lists, so text color and button
        // background always come from the same slot.
        vh.tvTittle.setTextColor(ContextCompat.getColor(context!!,colorList[items[position].mPositionDraw]))
        vh.tvButtom.setBackgroundResource(drawableList[items[position].mPositionDraw])
        vh.tvTittle.text = items[position].name
        vh.tvTittle.typeface = FontSingleton.gothamBoldTypeFace
        // The image is the same drawable for every row; the entity supplies only the name and the
        // color index.
        vh.ivImage.setActualImageResource(R.drawable.ic_material_ap)
    }

    private fun configureMaterialRight(vh: MaterialRight, position: Int) {
        vh.tvTittle.setTextColor(ContextCompat.getColor(context!!,colorList[items[position].mPositionDraw]))
        vh.tvButtom.setBackgroundResource(drawableList[items[position].mPositionDraw])
        vh.tvTittle.text = items[position].name
        vh.tvTittle.typeface = FontSingleton.gothamBoldTypeFace
        vh.ivImage.setActualImageResource(R.drawable.ic_material_ap)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The entity itself is changed and then appended. Neither add method nor clearItems notifies
     * the adapter, so the caller has to refresh the RecyclerView after changing items.
     */
    fun addMaterialLeft(entity: SubcategoryEntity) {
        entity.typeOfCell = MenuItemType.GAMES_ITEM
        items.add(entity)
    }

    fun addMaterialRight(entity: SubcategoryEntity) {
        entity.typeOfCell = MenuItemType.HEADER_ITEM
        items.add(entity)
    }

    fun clearItems() {
        items.clear()
    }

    private inner class MaterialLeft(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {
        val tvTittle: TextView = v.findViewById(R.id.tvTitle_itemMaterialLeftTwo)
        val tvButtom: TextView = v.findViewById(R.id.tvSee_itemMaterialLeftTwo)
        val ivImage: SimpleDraweeView = v.findViewById(R.id.ivImage_itemMaterialLeftTwo)

        init {
            v.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // adapterPosition is NO_POSITION once the holder is detached from the data, and
            // indexing items with it would throw.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            listener.onCustomMenuItemClick(adapterPosition, items[adapterPosition])
        }
    }

    private inner class MaterialRight(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {
        val tvTittle: TextView = v.findViewById(R.id.tvTitle_itemMaterialRightTwo)
        val tvButtom: TextView = v.findViewById(R.id.tvSee_itemMaterialRightTwo)
        val ivImage: SimpleDraweeView = v.findViewById(R.id.ivImage_itemMaterialRightTwo)

        init {
            v.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            if (adapterPosition == RecyclerView.NO_POSITION) return
            listener.onCustomMenuItemClick(adapterPosition, items[adapterPosition])
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size in which only the bottom corners are
     * rounded. A rounded rect serves as a mask for an SRC_IN draw of the bitmap; an opaque rect is
     * then written over all but the bottom radius rows, and a second SRC_IN draw fills it,
     * squaring the top corners. For a 100x80 bitmap with radius 10, that rect spans rows 0 to 70.
     */
    fun getRoundCornerBitmap(bitmap: Bitmap, radius: Int): Bitmap {
        val output = Bitmap.createBitmap(bitmap.width,
                bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // Prepare rect for canvas
        val rectF = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        // Draw rounded rect on canvas
        canvas.drawRoundRect(rectF, radius.toFloat(), radius.toFloat(), paint)

        // Change paint to draw bitmap on canvas
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        // Draw bitmap on rounded rect
        canvas.drawBitmap(bitmap, null, rectF, paint)
        // Draw Canvas without top radius
        val rect = Rect(0, 0, bitmap.width, bitmap.height - radius)
        // SRC overwrites the rect with the paint's opaque color, so the following SRC_IN pass
        // shows the bitmap across the whole rect.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
        canvas.drawRect(rect, paint)
        // Change paint to draw bitmap on canvas
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        // Draw bitmap on rounded rect
        canvas.drawBitmap(bitmap, null, rectF, paint)
        return output
    }
}

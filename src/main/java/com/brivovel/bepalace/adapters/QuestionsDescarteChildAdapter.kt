/*
 * Lists answer options, each with a title and an image, and reports a tapped row to
 * CustomAnswerClickListener with its position and item. Items are added one at a time to a private
 * list, which callers can also reach directly through getItems. None of the mutators notify the
 * adapter, so the caller must trigger refreshes. Once an item's isPicked is set, binding shows an
 * overlay whose color and icon depend on whether that answer is correct; rows that are not picked
 * hide the overlay.
 */
package com.brivovel.bepalace.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.example.balance.utils.FontSingleton
import com.facebook.drawee.view.SimpleDraweeView
import com.brivovel.bepalace.R
import com.brivovel.bepalace.responsemodels.AnswersItemDescarte

import java.util.ArrayList

class QuestionsDescarteChildAdapter(private val context: Context?, val listener: CustomAnswerClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val tag = QuestionsDescarteChildAdapter::class.java.simpleName

    /**
     * Backing list for getItemCount and binding. An item's index in this list is its adapter
     * position.
     */
    private var items: ArrayList<AnswersItemDescarte>

    interface CustomAnswerClickListener {
        fun onCustomMenuItemClick(position: Int, item: AnswersItemDescarte)
    }


    init {
        items = ArrayList()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
       val view = LayoutInflater.from(context).inflate(R.layout.item_question_descarte_child,parent,false)
        return ViewHolderItem(view)
    }

    override fun onBindViewHolder(viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {

                configureItem(viewHolder as ViewHolderItem, position)

    }

    /**
     * Every branch sets the overlay explicitly, because a recycled holder keeps the state of the
     * last row it showed. For example, a picked wrong answer gets the red background and
     * ic_incorrect; if that holder is then rebound to an unpicked row, the else branch hides the
     * overlay again.
     */
    private fun configureItem(vh: ViewHolderItem, position: Int) {
        vh.tvTittle.typeface = FontSingleton.gothamRegularTypeFace
        vh.tvTittle.text = items[position].description
        vh.ivImage.setImageURI( items[position].imageUrl)


        if (items[position].isPicked){
            vh.ivImageCorrect.visibility = View.VISIBLE
            vh.container.visibility = View.VISIBLE

            if ( items[position].correctAnswer){
                vh.container.setBackgroundResource(R.color.colorGreenAproSolid)
                vh.ivImageCorrect.setActualImageResource(R.drawable.ic_aprobado)
            }else{
                vh.container.setBackgroundResource(R.color.colorRedNoAproSolid)
                vh.ivImageCorrect.setActualImageResource(R.drawable.ic_incorrect)
            }
        }else{
            // INVISIBLE rather than GONE keeps the overlay's space in the layout, so a row does
            // not change size when it becomes picked.
            vh.container.visibility = View.INVISIBLE
        }

    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun addItem(letterEntity: AnswersItemDescarte) {
        items.add(letterEntity)
    }
    /**
     * Returns the live list, not a copy. Changes made through it alter what the adapter shows once
     * it is notified.
     */
    fun getItems(): ArrayList<AnswersItemDescarte>{
        return items
    }

    fun clearItems(){
        items.clear()
    }

    private inner class ViewHolderItem(v: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(v),
        View.OnClickListener {

        val tvTittle = v.findViewById<TextView>(R.id.tvTittle_itemQuestionDescarteChild)
        val container = v.findViewById<ConstraintLayout>(R.id.layoutCorrectAnswer_itemQuestionDescarteChild)
        val ivImage = v.findViewById<SimpleDraweeView>(R.id.ivImage_itemQuestionDescarteChild)
        val ivImageCorrect = v.findViewById<SimpleDraweeView>(R.id.ivAnswer_itemQuestionDescarteChild)

        override fun onClick(v: View) {
            // A holder that is being removed, or has not been laid out yet, reports NO_POSITION
            // (-1). Indexing items with it would throw, so such clicks are ignored.
            if (adapterPosition == RecyclerView.NO_POSITION) return

            listener.onCustomMenuItemClick(adapterPosition, items[adapterPosition])

        }

        init {
            v.setOnClickListener(this)
        }

    }


}

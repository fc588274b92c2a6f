/*
 * Shows answer options as images and reports a tapped row, with its position and item, to
 * CustomAnswerClickListener. Each item carries a correctOrder, which is printed in a circle badge
 * that is visible only while the item's isPicked flag is set. Items live in a private list that
 * addItem fills and clearItems empties, and the caller must notify the adapter after changing it.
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
import com.brivovel.bepalace.responsemodels.AnswersItemEnserie

import java.util.ArrayList

class QuestionsEnserieChildAdapter(private val context: Context?, val listener: CustomAnswerClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val tag = QuestionsEnserieChildAdapter::class.java.simpleName

    /**
     * Backing list for getItemCount, binding and clicks. Positions index straight into it.
     */
    private var items: ArrayList<AnswersItemEnserie>

    interface CustomAnswerClickListener {
        fun onCustomMenuItemClick(position: Int, item: AnswersItemEnserie)
    }


    init {
        items = ArrayList()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
       val view = LayoutInflater.from(context).inflate(R.layout.item_question_enserie_child,parent,false)
        return ViewHolderItem(view)
    }

    override fun onBindViewHolder(viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {

                configureItem(viewHolder as ViewHolderItem, position)

    }

    private fun configureItem(vh: ViewHolderItem, position: Int) {
        vh.tvNumber.typeface = FontSingleton.gothamBoldTypeFace
        vh.ivImage.setImageURI( items[position].imageUrl)
        // The badge shows correctOrder as text; an item whose correctOrder is 3 displays "3". The
        // number is written even while the badge is hidden, so it is already correct when the item
        // becomes picked.
        vh.tvNumber.text = items[position].correctOrder.toString()


        // Both branches set visibility so that a holder recycled from a picked row does not keep
        // its badge.
        if (items[position].isPicked){
            vh.circleContainer.visibility = View.VISIBLE
        }else{
            vh.circleContainer.visibility = View.INVISIBLE
        }

    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun addItem(letterEntity: AnswersItemEnserie) {
        items.add(letterEntity)
    }
    /**
     * Returns the live list, not a copy. A caller can flip isPicked through it and then notify the
     * adapter to show the badge.
     */
    fun getItems(): ArrayList<AnswersItemEnserie>{
        return items
    }

    fun clearItems(){
        items.clear()
    }

    private inner class ViewHolderItem(v: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(v),
        View.OnClickListener {

        val circleContainer = v.findViewById<ConstraintLayout>(R.id.layoutcircle_itemQuestionEnserieChild)
        val ivImage = v.findViewById<SimpleDraweeView>(R.id.ivImage_itemQuestionEnserieChild)
        val tvNumber = v.findViewById<TextView>(R.id.tvNumber_itemQuestionEnserieChild)

        override fun onClick(v: View) {
            // Skips clicks during removal or before layout, when adapterPosition is NO_POSITION
            // and cannot index items.
            if (adapterPosition == RecyclerView.NO_POSITION) return

            listener.onCustomMenuItemClick(adapterPosition, items[adapterPosition])

        }

        init {
            v.setOnClickListener(this)
        }

    }


}

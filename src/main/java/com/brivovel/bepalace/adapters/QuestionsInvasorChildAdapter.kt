/*
 * Shows a list of image answers. Each item's picture is loaded from its URL. Once an item is
 * marked picked, a coloured layer covers it with a right or wrong icon, chosen by its
 * correctAnswer flag. Taps go to the listener with the current position and item. The adapter
 * never changes isPicked itself, so the caller updates the items and asks the RecyclerView to
 * rebind.
 */
package com.brivovel.bepalace.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.brivovel.bepalace.R
import com.brivovel.bepalace.responsemodels.AnswersItemInvasor

class QuestionsInvasorChildAdapter(private val context: Context?,
                                   val listener: CustomAnswerClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val tag = QuestionsInvasorChildAdapter::class.java.simpleName
    /**
     * Public for reading but changed only through addItem and clearItems. Neither method notifies
     * the RecyclerView, so callers must refresh it afterwards.
     */
    var items = ArrayList<AnswersItemInvasor>()
        private set

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolderItem(LayoutInflater.from(context).inflate(R.layout.item_question_invasor_child, parent, false))
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        configureItem((viewHolder as ViewHolderItem), position)
    }

    private fun configureItem(vh: ViewHolderItem, position: Int) {
        vh.ivImage.setImageURI(items[position].imageUrl)

        // A picked item shows the overlay: green with the approved icon when correct, red with the
        // incorrect icon otherwise. An unpicked item hides the overlay with INVISIBLE, which keeps
        // its space in the layout.
        if(items[position].isPicked){
            vh.ivImageCorrect.visibility = View.VISIBLE
            vh.container.visibility = View.VISIBLE

            if(items[position].correctAnswer){
                vh.container.setBackgroundResource(R.color.colorGreenAproSolid)
                vh.ivImageCorrect.setActualImageResource(R.drawable.ic_aprobado)
            } else {
                vh.container.setBackgroundResource(R.color.colorRedNoAproSolid)
                vh.ivImageCorrect.setActualImageResource(R.drawable.ic_incorrect)
            }
        } else
            vh.container.visibility = View.INVISIBLE
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun addItem(letterEntity: AnswersItemInvasor) {
        items.add(letterEntity)
    }

    fun clearItems() {
        items.clear()
    }

    private inner class ViewHolderItem(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {

        val ivImage: SimpleDraweeView = v.findViewById(R.id.ivImage_itemQuestionInvasorChild)
        val container: ConstraintLayout = v.findViewById(R.id.layoutCorrectAnswer_itemQuestionInvasorChild)
        val ivImageCorrect: SimpleDraweeView = v.findViewById(R.id.ivAnswer_itemQuestionInvasorChild)

        init {
            v.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // NO_POSITION (-1) means the holder is no longer tied to a row, for example during a
            // pending data change, and indexing items with it would throw.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            listener.onCustomMenuItemClick(adapterPosition, items[adapterPosition])
        }
    }

    interface CustomAnswerClickListener {
        fun onCustomMenuItemClick(position: Int, item: AnswersItemInvasor)
    }
}

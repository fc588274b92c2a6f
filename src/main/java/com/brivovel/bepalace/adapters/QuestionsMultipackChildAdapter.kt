/*
 * Lists text answers for a question where several options may be correct. Before confirmQuestion
 * is called, a picked item shows purple and an unpicked one white. After that call, picked items
 * turn green or red by correctness, while unpicked items stay white. confirmAnswer grades the
 * whole set, and taps go to the listener with the position and item so the caller can change
 * isPicked and rebind.
 */
package com.brivovel.bepalace.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.example.balance.utils.FontSingleton
import com.facebook.drawee.view.SimpleDraweeView
import com.brivovel.bepalace.R
import com.brivovel.bepalace.responsemodels.AnswersItemMultipack

class QuestionsMultipackChildAdapter(private val context: Context?,
                                     val listener: CustomAnswerClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val tag = QuestionsMultipackChildAdapter::class.java.simpleName
    var items = ArrayList<AnswersItemMultipack>()
        private set
    /**
     * Starts false and only confirmQuestion sets it. Nothing resets it, so once set the adapter
     * keeps the graded colouring.
     */
    private var isConfirmed: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolderItem(LayoutInflater.from(context).inflate(R.layout.item_question_multipack_child, parent, false))
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        configureItem((viewHolder as ViewHolderItem), position)
    }

    private fun configureItem(vh: ViewHolderItem, position: Int) {
        vh.tvDescription.apply {
            typeface = FontSingleton.gothamRegularTypeFace
            text = items[position].description
        }

        // Every colour lookup below asserts that context is non-null, so the adapter must be built
        // with a real context before any row is bound.
        if(items[position].isPicked){
            if(isConfirmed) {
                if (items[position].correctAnswer) {
                    vh.container.setCardBackgroundColor(ContextCompat.getColor(context!!, R.color.colorGreenAproSolid))
                    vh.tvDescription.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
                } else {
                    vh.container.setCardBackgroundColor(ContextCompat.getColor(context!!, R.color.colorRedNoAproSolid))
                    vh.tvDescription.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
                }
            }else{
                vh.container.visibility = View.VISIBLE
                vh.tvDescription.setTextColor(ContextCompat.getColor(context!!, R.color.colorWhite))
                vh.container.setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorPurpleMultipack))
            }
        } else {
            vh.container.visibility = View.VISIBLE
            vh.container.setCardBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))
            vh.tvDescription.setTextColor(ContextCompat.getColor(context, R.color.colorGrayText))
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun addItem(letterEntity: AnswersItemMultipack) {
        items.add(letterEntity)
    }

    fun clearItems() {
        items.clear()
    }

    /**
     * Only changes how rows are coloured. Callers must refresh the RecyclerView for rows that are
     * already bound to show the graded look.
     */
    fun confirmQuestion(){
        isConfirmed = true
    }

    /**
     * Returns true only when the picked answers match the correct answers exactly: any wrong
     * answer that is picked, or any correct answer that is missed, fails. Example: A is correct
     * and picked, and B is wrong and picked, so the result is false because of B. With A picked
     * and B unpicked the result is true. An empty list returns true.
     */
    fun confirmAnswer(): Boolean{
        var answerResult = true

        items.forEach {
            if((it.isPicked&&!it.correctAnswer) ||
                (!it.isPicked&&it.correctAnswer))
                answerResult = false
        }

        return answerResult
    }

    private inner class ViewHolderItem(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {

        val tvDescription: TextView = v.findViewById(R.id.tvDescription_itemQuestionMultipackChild)
        val container: CardView = v.findViewById(R.id.cwTrue_itemQuestionMultipackChild)
        val ivImageCorrect: SimpleDraweeView = v.findViewById(R.id.ivAnswer_itemQuestionMultipackChild)

        init {
            v.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            if (adapterPosition == RecyclerView.NO_POSITION) return
            listener.onCustomMenuItemClick(adapterPosition, items[adapterPosition])
        }
    }

    interface CustomAnswerClickListener {
        fun onCustomMenuItemClick(position: Int, item: AnswersItemMultipack)
    }
}

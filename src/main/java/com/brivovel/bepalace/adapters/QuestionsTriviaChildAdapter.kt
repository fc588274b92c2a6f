/*
 * Lists text answers for a trivia question. Each item sits on a white rounded card with gray text
 * until it is marked picked. Then it shows a green or red rounded background with white text and a
 * matching icon, depending on correctAnswer. Taps go to the listener with the current position and
 * item. The adapter never changes isPicked itself, so the caller updates the model and asks for a
 * rebind.
 */
package com.brivovel.bepalace.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.example.balance.utils.FontSingleton
import com.facebook.drawee.view.SimpleDraweeView
import com.brivovel.bepalace.R
import com.brivovel.bepalace.responsemodels.AnswersItemTrivia

class QuestionsTriviaChildAdapter(private val context: Context?,
                                  val listener: CustomAnswerClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val tag = QuestionsTriviaChildAdapter::class.java.simpleName
    var items = ArrayList<AnswersItemTrivia>()
        private set
    /**
     * Readable from outside but changed only by the canClick() method. It starts as true.
     */
    var canClick = true
        private set

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolderItem(LayoutInflater.from(context).inflate(R.layout.item_question_trivia_child, parent, false))
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        configureItem((viewHolder as ViewHolderItem), position)
    }

    private fun configureItem(vh: ViewHolderItem, position: Int) {
        vh.tvTittle.apply {
            typeface = FontSingleton.gothamRegularTypeFace
            text = items[position].description
        }

        // The picked state decides the colours and the icon. Rows are recycled, so both branches
        // set the background, the icon visibility and the text colour, and nothing from a previous
        // row carries over.
        if(items[position].isPicked){
            vh.ivImage.visibility = View.VISIBLE
            vh.tvTittle.setTextColor(ContextCompat.getColor(context!!, R.color.colorWhite))
            if(items[position].correctAnswer){
                vh.container.setBackgroundResource(R.drawable.green_correct_round)
                vh.ivImage.setActualImageResource(R.drawable.ic_aprobado)
            } else {
                vh.container.setBackgroundResource(R.drawable.red_incorrect_round)
                vh.ivImage.setActualImageResource(R.drawable.ic_incorrect)
            }
        } else {
            vh.container.setBackgroundResource(R.drawable.white_round_corners_rectangle)
            vh.ivImage.visibility = View.INVISIBLE
            vh.tvTittle.setTextColor(ContextCompat.getColor(context!!, R.color.colorGrayText))
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun addItem(letterEntity: AnswersItemTrivia) {
        items.add(letterEntity)
    }

    fun clearItems() {
        items.clear()
    }

    /**
     * Each call inverts the flag, so two calls bring back the earlier value. Callers read the
     * result through the canClick property.
     */
    fun canClick() {
        canClick = !canClick
    }

    private inner class ViewHolderItem(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {

        val tvTittle: TextView = v.findViewById(R.id.tvTitle_itemTriviaChild)
        val container: ConstraintLayout = v.findViewById(R.id.viewAlimentation_itemTriviaChild)
        val ivImage: SimpleDraweeView = v.findViewById(R.id.ivCorrect_itemTriviaChild)

        init {
            v.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            if (adapterPosition == RecyclerView.NO_POSITION) return
            listener.onCustomMenuItemClick(adapterPosition, items[adapterPosition])
        }
    }

    interface CustomAnswerClickListener {
        fun onCustomMenuItemClick(position: Int, item: AnswersItemTrivia)
    }
}

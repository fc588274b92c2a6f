/*
 * Shows one question whose correct answers must all be found, as a single row with the question
 * text above a three-column grid of answers from a reused child adapter. Each tap in the grid
 * comes back to onCustomMenuItemClick, which marks the answer, counts correct picks and reports
 * the result to the hosting InvasorActivity, so the context must be that activity. addItem has to
 * set the question before any bind or tap, since both read the lateinit item.
 */
package com.brivovel.bepalace.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.balance.utils.FontSingleton
import com.brivovel.bepalace.R
import com.brivovel.bepalace.activities.InvasorActivity
import com.brivovel.bepalace.responsemodels.AnswersItemInvasor
import com.brivovel.bepalace.responsemodels.QuestionsItemInvasor

class QuestionInvasorAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() ,
    QuestionsInvasorChildAdapter.CustomAnswerClickListener {

    /**
     * Example with answers_correct 2: the first correct tap raises currentCorrects to 1, and the
     * second raises it to 2 and ends the round with itemClicked(false, item). Any wrong tap ends
     * the round at once with itemClicked(true, item). Each correct answer is also passed to
     * addChildQuestion.
     */
    override fun onCustomMenuItemClick(position: Int, itemChild: AnswersItemInvasor) {
        if(canClick && !itemChild.isPicked) {
            // The answer is marked before it is checked, so the same answer cannot be counted
            // twice.
            itemChild.isPicked = true
            questionsInvasorChildAdapter.notifyItemChanged(position)
            if(itemChild.correctAnswer) {
                (context as InvasorActivity).addChildQuestion(itemChild)
                currentCorrects++
                if(currentCorrects == item.answers_correct) {
                    context.itemClicked(false, item)
                    canClick = false
                }
            } else {
                canClick = false
                (context as InvasorActivity).itemClicked(true, item)
            }
        }
    }

    private lateinit var item: QuestionsItemInvasor
    private val tag = QuestionInvasorAdapter::class.java.simpleName
    private val questionsInvasorChildAdapter : QuestionsInvasorChildAdapter = QuestionsInvasorChildAdapter(context, this)
    private var canClick = true
    /**
     * Nothing shown resets this count, so it runs for the adapter's lifetime.
     */
    var currentCorrects = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // create a new view
        val v = LayoutInflater.from(context).inflate(R.layout.item_question_invasor, parent, false)
        return ViewHolderItem(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            else -> // Here you apply the data to the views
                configureItem(holder as ViewHolderItem)
        }
    }

    private inner class ViewHolderItem(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {

        val tvTitle = v.findViewById<View>(R.id.tvTitleQuestion_itemQuestionInvasor) as TextView
        val rvAnswer = v.findViewById<View>(R.id.recyclerview_itemQuestionInvasor) as RecyclerView

        init {
            v.setOnClickListener(this)
        }

        override fun onClick(v: View) {

        }
    }

    private fun configureItem(vh: ViewHolderItem) {
        vh.tvTitle.typeface = FontSingleton.gothamBoldTypeFace
        vh.tvTitle.text = item.description
        val gridLayoutManager = GridLayoutManager(context,3)
        gridLayoutManager.orientation = GridLayoutManager.VERTICAL
        vh.rvAnswer.layoutManager = gridLayoutManager
        vh.rvAnswer.adapter = questionsInvasorChildAdapter
        vh.rvAnswer.itemAnimator = null
        // isPicked values from the model are passed on unchanged, so an answer that is already
        // picked ignores taps.
        for (i in 0 until item.answers!!.size) {
            questionsInvasorChildAdapter.addItem(item.answers!!.get(i))
        }
        questionsInvasorChildAdapter.notifyDataSetChanged()
    }

    fun addItem(item: QuestionsItemInvasor) {
        this.item = item
    }

    override fun getItemCount(): Int {
        return 1
    }

}

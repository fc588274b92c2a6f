/*
 * Shows one ordering question as a single list row, with the question text above a two-column grid
 * of its answers from a child adapter that reports taps back here. addItem must store the question
 * before the first bind, because configureItem and the tap handler both read the lateinit item.
 * Each tap is checked against currentOrder, and the outcome goes to the hosting EnserieActivity,
 * so the context must be that activity. Nothing here resets canClick or currentOrder, so they last
 * for the adapter's lifetime.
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
import com.brivovel.bepalace.activities.EnserieActivity
import com.brivovel.bepalace.responsemodels.AnswersItemEnserie
import com.brivovel.bepalace.responsemodels.QuestionsItemEnserie

class QuestionEnserieAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), QuestionsEnserieChildAdapter.CustomAnswerClickListener {

    private lateinit var item: QuestionsItemEnserie
    private val tag = QuestionEnserieAdapter::class.java.simpleName
    /**
     * One child adapter is created with the parent and reused on every bind, and it calls back
     * into onCustomMenuItemClick.
     */
    private val questionsEnserieChildAdapter : QuestionsEnserieChildAdapter = QuestionsEnserieChildAdapter(context, this)
    /**
     * Set to false once a round ends, so later taps are ignored.
     */
    private var canClick = true
    var currentOrder = 1 //Esto es util para la logica de ordenar correctamente

    /**
     * Answers must be tapped in ascending correctOrder, starting at currentOrder 1. Every unpicked
     * tap goes to addToListChild before its order is checked, until the round has ended.
     */
    override fun onCustomMenuItemClick(position: Int, itemChild: AnswersItemEnserie) {
        if (canClick && !itemChild.isPicked) {
            (context as EnserieActivity).addToListChild(itemChild)
            // An out-of-order tap reports itemClicked(true) and ends the round.
            if (itemChild.correctOrder != currentOrder) {
                canClick = false
                context.itemClicked(true)
            } else {
                // Example with total 3: taps with correctOrder 1 and 2 mark those answers and
                // raise currentOrder to 3, and the tap with correctOrder 3 then ends the round
                // with itemClicked(false) instead of being marked.
                if (currentOrder == item.total) {
                    canClick = false
                    context.itemClicked(false)
                } else {
                    itemChild.isPicked = true
                    questionsEnserieChildAdapter.notifyItemChanged(position)
                    currentOrder++
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // create a new view
        val v = LayoutInflater.from(context).inflate(R.layout.item_question_enserie, parent, false)
        return ViewHolderItem(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            else -> // Here you apply the data to the views
                configureItem(holder as ViewHolderItem)
        }
    }

    private inner class ViewHolderItem(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {

        val tvTitle = v.findViewById<View>(R.id.tvTitleQuestion_itemQuestionEnserie) as TextView
        val rvAnswer = v.findViewById<View>(R.id.recyclerview_itemQuestionEnserie) as RecyclerView

        init {
            v.setOnClickListener(this)
        }

        override fun onClick(v: View) {

        }
    }

    private fun configureItem(vh: ViewHolderItem) {
        vh.tvTitle.typeface = FontSingleton.gothamBoldTypeFace
        vh.tvTitle.text = item.description
        val gridLayoutManager = GridLayoutManager(context,2 )
        gridLayoutManager.orientation = GridLayoutManager.VERTICAL
        vh.rvAnswer.layoutManager = gridLayoutManager
        vh.rvAnswer.adapter = questionsEnserieChildAdapter
        // With no item animator, notifyItemChanged on a picked answer redraws it without the
        // default change animation.
        vh.rvAnswer.itemAnimator = null
        // item.answers must be non-null here or !! throws, and each answer is unpicked before it
        // goes to the child adapter.
        for (enserie in item.answers!!) {
            enserie.isPicked = false
            questionsEnserieChildAdapter.addItem(enserie)
        }
        questionsEnserieChildAdapter.notifyDataSetChanged()
    }

    fun addItem(item: QuestionsItemEnserie) {
        this.item = item
    }

    override fun getItemCount(): Int {
        // There is always exactly one row, the question set by addItem.
        return 1
    }

}

/*
 * Shows a single question with its reference title, reference text and description, plus a
 * two-column grid of its answers. The grid is driven by a child adapter that reports answer taps
 * back to this class. addItem must be called before the first bind, because the question is a
 * lateinit field read during binding. On the first answer tap, the answer is marked picked, its
 * cell is refreshed and the choice is handed to the hosting DescarteActivity.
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
import com.brivovel.bepalace.activities.DescarteActivity
import com.brivovel.bepalace.responsemodels.AnswersItemDescarte
import com.brivovel.bepalace.responsemodels.QuestionsItemDescarte

class QuestionDescarteAdapter(private val context: Context?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), QuestionsDescarteChildAdapter.CustomAnswerClickListener {

    private lateinit var item: QuestionsItemDescarte
    private val tag = QuestionDescarteAdapter::class.java.simpleName
    /**
     * One child adapter is created, with this class as its click listener, and it is reused on
     * every bind.
     */
    private val questionsDescarteChildAdapter =
        QuestionsDescarteChildAdapter(context, this)
    private var canClick = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_question_descarte, parent, false)
        return ViewHolderItem(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val viewType = viewHolder.itemViewType
        when (viewType) {
            else -> configureItem(viewHolder as ViewHolderItem)
        }
    }

    private fun configureItem(vh: ViewHolderItem) {
        vh.tvDescription.typeface = FontSingleton.gothamRegularTypeFace
        vh.tvTitle.typeface = FontSingleton.gothamBoldTypeFace
        vh.tvName.typeface = FontSingleton.gothamBoldTypeFace
        vh.tvDescription.text = item.referenceTitle
        vh.tvTitle.text = item.description
        vh.tvName.text = item.referenceText
        val lm = GridLayoutManager(context, 2)
        lm.orientation = RecyclerView.VERTICAL
        vh.rvAnswer.layoutManager = lm
        vh.rvAnswer.adapter = questionsDescarteChildAdapter
        vh.rvAnswer.itemAnimator = null
        // answers must be non-null. Each answer gets isPicked reset to false before it is added,
        // so no answer starts out picked from an earlier choice.
        for (answer in item.answers!!) {
            answer.isPicked = false
            questionsDescarteChildAdapter.addItem(answer)
        }
        questionsDescarteChildAdapter.notifyDataSetChanged()
    }

    /**
     * The list always has exactly one row, the current question.
     */
    override fun getItemCount(): Int {
        return 1
    }

    private inner class ViewHolderItem(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {
        val tvTitle: TextView = v.findViewById(R.id.tvTitleQuestion_itemQuestionDescarte)
        val rvAnswer: RecyclerView = v.findViewById(R.id.recyclerview_itemQuestionDescarte)
        val tvDescription: TextView = v.findViewById(R.id.tvDescriptionQuestion_itemQuestionDescarte)
        val tvName: TextView = v.findViewById(R.id.tvNameQuestion_itemQuestionDescarte)

        override fun onClick(v: View) {
        }

        init {
            v.setOnClickListener(this)
        }
    }

    fun addItem(item: QuestionsItemDescarte) {
        this.item = item
    }

    // Only the first picked answer is accepted
    override fun onCustomMenuItemClick(position: Int, itemChild: AnswersItemDescarte) {
        // canClick is only ever set to false in this class, so after the first tap every later tap
        // on this adapter instance is dropped.
        if (canClick) {
            canClick = false
            itemChild.isPicked = true
            // Only the tapped cell is refreshed to show its picked state. The context must be a
            // DescarteActivity, or the cast that follows throws.
            questionsDescarteChildAdapter.notifyItemChanged(position)
            (context as DescarteActivity).nextItem(itemChild)
        }

    }


}

/*
 * Shows one trivia question and reacts to each answer the player picks. The owner sets the
 * question with addItem before the list binds. Binding sets the fonts and the description, chooses
 * a one-column list or a two-column grid from isMultiple, and appends every answer to a shared
 * child adapter. Each pick marks the answer and reports to the hosting TriviaActivity: a wrong
 * pick moves on at once, while correct picks are counted against the question's answersCorrect and
 * move on once the two match. After either outcome, canClick locks out further picks.
 */
package com.brivovel.bepalace.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.balance.utils.FontSingleton
import com.brivovel.bepalace.R
import com.brivovel.bepalace.activities.TriviaActivity
import com.brivovel.bepalace.responsemodels.AnswersItemTrivia
import com.brivovel.bepalace.responsemodels.QuestionsItemTrivia

/**
 * The context must be a TriviaActivity, because the pick handler casts it to one.
 */
class QuestionTriviaAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
QuestionsTriviaChildAdapter.CustomAnswerClickListener {

    private val tag = QuestionTriviaAdapter::class.java.simpleName
    private lateinit var item: QuestionsItemTrivia
    private val questionsTriviaChildAdapter = QuestionsTriviaChildAdapter(context, this)
    /**
     * Cleared once the question is decided and never set back here.
     */
    private var canClick = true

    /**
     * For example, with answersCorrect at 2, the first correct pick raises currentCorrects to 1
     * and nothing else happens. The second raises it to 2, calls nextItemCorrect and locks picks.
     */
    override fun onCustomMenuItemClick(position: Int, itemChild: AnswersItemTrivia) {
        if (canClick){
            itemChild.isPicked = true
            questionsTriviaChildAdapter.notifyItemChanged(position)
            if (itemChild.correctAnswer) {
                (context as TriviaActivity).addChildQuestion(itemChild)
                item.currentCorrects++

                if(item.answersCorrect.equals(item.currentCorrects)){
                    // context was smart-cast to TriviaActivity by the cast above, so no second
                    // cast is needed.
                    context.nextItemCorrect()
                    canClick=false
                }
            } else {
                (context as TriviaActivity).nextItem()
                canClick=false
            }
        }

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val layoutView = LayoutInflater.from(context)
            .inflate(R.layout.item_question_trivia, parent, false)

        return ViewHolderItem(layoutView)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {

        val body: ViewHolderItem

        when (viewHolder.itemViewType) {
            else -> {
                body = viewHolder as ViewHolderItem

                configureItem(body)
            }
        }
    }

    private fun configureItem(vh: ViewHolderItem) {
        // Only fonts are set on tvAnswers and tvTittle; this adapter gives them no text.
        vh.tvAnswers.setTypeface(FontSingleton.gothamBoldTypeFace)
        vh.tvDescription.setTypeface(FontSingleton.gothamRegularTypeFace)
        vh.tvTittle.setTypeface(FontSingleton.gothamBoldTypeFace)

        vh.tvDescription.text = item.description

        // Any value other than false gets the two-column grid. For example, six answers fill three
        // rows.
        if(item.isMultiple == false){
            val linearLayoutManager = LinearLayoutManager(context)
            linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
            vh.recyclerView.layoutManager = linearLayoutManager
        }else{
            val gridLayoutManager = GridLayoutManager(context, 2)
            gridLayoutManager.orientation = LinearLayoutManager.VERTICAL
            vh.recyclerView.layoutManager = gridLayoutManager
        }

        vh.recyclerView.adapter = questionsTriviaChildAdapter
        vh.recyclerView.setItemAnimator(null)

        // Each bind appends the answers again to the same child adapter. The !! on both the list
        // and each entry throws on null.
        for (i in 0 until item.answers!!.size) {
            questionsTriviaChildAdapter.addItem(item.answers!![i]!!)
        }
        questionsTriviaChildAdapter.notifyDataSetChanged()
    }

    fun addItem(item: QuestionsItemTrivia) {
        this.item = item
    }

    // The adapter always shows a single question.
    override fun getItemCount(): Int {
        return 1
    }

    private inner class ViewHolderItem(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {
        val tvTittle: TextView
        val tvDescription: TextView
        val tvAnswers: TextView
        val recyclerView: RecyclerView

        init {
            v.setOnClickListener(this)
            tvTittle = v.findViewById(R.id.tvTitleQuestion_itemQuestionTrivia)
            tvDescription = v.findViewById(R.id.tvDescriptionQuestion_itemQuestionTrivia)
            tvAnswers = v.findViewById(R.id.tvAnswers_itemQuestionTrivia)
            recyclerView = v.findViewById(R.id.recyclerview_itemQuestionTrivia)
        }

        override fun onClick(v: View) {
        }
    }

}

/*
 * Shows one multiple-choice question whose answers the player toggles before confirming them with
 * a button. The owner passes the question through addItem before the list binds. Binding fills the
 * title and hands every answer to a shared child adapter laid out as a two-column grid. Answer
 * taps come back through onCustomMenuItemClick, which flips each answer's picked flag and keeps a
 * running count until the confirm button locks them. The button then drives the hosting
 * MultipackActivity: a correct answer reports a win, while a wrong one reports a loss, reveals the
 * solution and turns the button into a next-question button.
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
import com.brivovel.bepalace.activities.MultipackActivity
import com.brivovel.bepalace.responsemodels.AnswersItemMultipack
import com.brivovel.bepalace.responsemodels.QuestionsItemMultipack

/**
 * The context must be a MultipackActivity, because the confirm handler casts it to one. Any other
 * context throws ClassCastException on the first tap.
 */
class QuestionMultipackAdapter(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    QuestionsMultipackChildAdapter.CustomAnswerClickListener {

    private val tag = QuestionMultipackAdapter::class.java.simpleName
    /**
     * Set by addItem. Binding before that throws UninitializedPropertyAccessException because the
     * property is lateinit.
     */
    private lateinit var item: QuestionsItemMultipack
    private val questionsMultipackChildAdapter = QuestionsMultipackChildAdapter(context, this)
    /**
     * Counts the answers currently picked and moves by one per toggle. For example, picking two
     * answers and unpicking one leaves 1.
     */
    var currentSelectedItems = 0
    /**
     * Cleared on the first confirm tap and not set back here, so answer taps are ignored from then
     * on.
     */
    private var canClick = true
    var next=false
    private lateinit var vhHI : ViewHolderItem

    override fun onCustomMenuItemClick(position: Int, itemChild: AnswersItemMultipack) {
        if (canClick) {
            // Any value other than false takes the unpick branch, which clears the flag and
            // decrements the count.
            if (itemChild.isPicked == false){
                itemChild.isPicked=true
                questionsMultipackChildAdapter.notifyItemChanged(position)
                currentSelectedItems++
            }else{
                itemChild.isPicked=false
                questionsMultipackChildAdapter.notifyItemChanged(position)
                currentSelectedItems--
            }

        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val layoutView = LayoutInflater.from(context)
            .inflate(R.layout.item_question_multipack, parent, false)

        return ViewHolderItem(layoutView)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val body: ViewHolderItem

        when (viewHolder.itemViewType) {
            else -> {
                body = viewHolder as ViewHolderItem
                vhHI=body
                configureItem(body)
            }
        }
    }

    private fun configureItem(vh: ViewHolderItem) {
        vh.tvTitle.typeface = FontSingleton.gothamBoldTypeFace
        vh.tvTitle.text = item.description

        val gridLayoutManager = GridLayoutManager(context, 2)

        gridLayoutManager.orientation = LinearLayoutManager.VERTICAL
        vh.rvAnswer.layoutManager = gridLayoutManager

        vh.rvAnswer.adapter = questionsMultipackChildAdapter
        // With no item animator, notifyItemChanged redraws a toggled answer at once instead of
        // running the default change animation.
        vh.rvAnswer.setItemAnimator(null)

        vh.txtCon.typeface = FontSingleton.gothamBoldTypeFace
        vh.txtCon.text = context.getText(R.string.confirm)



        // Appends every answer to the shared child adapter on each bind. The !! throws if the
        // question has no answer list.
        for (i in 0 until item.answers!!.size) {
            questionsMultipackChildAdapter.addItem(item.answers!![i])
        }
        questionsMultipackChildAdapter.notifyDataSetChanged()
    }

    fun addItem(item: QuestionsItemMultipack) {
        this.item = item
    }

    // The adapter always shows a single question.
    override fun getItemCount(): Int {
        return 1
    }

    inner class ViewHolderItem(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {
        val tvTitle: TextView
        val rvAnswer: RecyclerView
        val txtCon: TextView

        init {
            v.setOnClickListener(this)
            tvTitle = v.findViewById(R.id.tvTitleQuestion_itemQuestionMultipack)
            rvAnswer = v.findViewById(R.id.recyclerview_itemQuestionMultipack)
            txtCon = v.findViewById(R.id.btnCon_itemQuestionMultipack)

            // The button confirms the answer first; after a wrong answer it moves on to the next question.
            v.findViewById<TextView>(R.id.btnCon_itemQuestionMultipack).setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    canClick=false
                    // The first tap confirms. Because next stays false after a correct answer,
                    // only the wrong-answer path turns later taps into nextQuestion calls.
                    if(next==false){
                        if (questionsMultipackChildAdapter.confirmAnswer()){
                            // Confirmed once: a second tap can't count the question again.
                            v?.isEnabled = false
                            (context as MultipackActivity).gameWon(item)
                        }else{
                            (context as MultipackActivity).gameLost()
                            // context is smart-cast to MultipackActivity after the cast above, so
                            // this call needs no second cast.
                            context.cancelTimer()
                            questionsMultipackChildAdapter.confirmQuestion()
                            questionsMultipackChildAdapter.notifyDataSetChanged()
                            vhHI.txtCon.text = context.getText(R.string.sig)
                            next=true
                        }
                    }else{
                        (context as MultipackActivity).nextQuestion()
                    }
                }

            })

        }

        override fun onClick(v: View) {

        }
    }
}

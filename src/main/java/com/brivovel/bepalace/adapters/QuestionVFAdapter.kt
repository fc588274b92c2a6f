/*
 * Shows one true/false question in a RecyclerView. The caller stores the question with addItem,
 * and each bind writes that question's description and image into the card, with fonts taken from
 * FontSingleton. Tapping the true card or the false card passes the same stored question to the
 * CustomClickListener, which decides what the answer means. Binding and both click handlers read
 * one shared lateinit field, so addItem must run before the list is first laid out or tapped;
 * otherwise the first read throws.
 */
package com.brivovel.bepalace.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.example.balance.utils.FontSingleton
import com.facebook.drawee.view.SimpleDraweeView
import com.brivovel.bepalace.Entities.QuestionsVFEntity
import com.brivovel.bepalace.R

class QuestionVFAdapter(private val context: Context?, val listener: CustomClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val tag = QuestionVFAdapter::class.java.simpleName
    /**
     * The single question that every bind and click reads. addItem replaces it rather than adding
     * to it.
     */
    private lateinit var item: QuestionsVFEntity

    /**
     * The callbacks receive the question itself instead of a position, because there is only ever
     * one row.
     */
    interface CustomClickListener {
        fun onCustomTrueClick(item: QuestionsVFEntity)
        fun onCustomFalseClick(item: QuestionsVFEntity)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
       val view = LayoutInflater.from(context).inflate(R.layout.item_question_vf,parent,false)
        return ViewHolderItem(view)
    }

    override fun onBindViewHolder(viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        // Every view type falls through to the else branch, so each holder is cast to
        // ViewHolderItem.
        when (viewHolder.itemViewType) {
            else -> configureItem(viewHolder as ViewHolderItem)
        }
    }

    private fun configureItem(vh: ViewHolderItem) {
        vh.tvDescription.typeface = FontSingleton.gothamRegularTypeFace
        vh.tvFalse.typeface = FontSingleton.gothamBoldTypeFace
        vh.tvTrue.typeface = FontSingleton.gothamBoldTypeFace
        vh.tvDescription.text = item.description
        vh.ivImageVF.setImageURI(item.imageUrl)
    }

    // The adapter always shows a single question
    override fun getItemCount(): Int {
        return 1
    }

    /**
     * Swaps the stored question without notifying the adapter. A row already on screen keeps its
     * old text and image until the caller requests a rebind.
     */
    fun addItem(item: QuestionsVFEntity) {
        this.item = item
    }


    internal inner class ViewHolderItem(v: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(v),
        View.OnClickListener {

        val cwContainer = v.findViewById<CardView>(R.id.cwContainer_itemQuestionVf)
        val ivImageVF = v.findViewById<SimpleDraweeView>(R.id.ivVfImage_itemQuestionVf)
        val tvDescription = v.findViewById<TextView>(R.id.tvDescriptionQuestion_itemQuestionVf)
        val cwContainerTrue = v.findViewById<CardView>(R.id.cwTrue_itemQuestionVf)
        val cwContainerFalse = v.findViewById<CardView>(R.id.cwFalse_itemQuestionVf)
        val tvTrue = v.findViewById<TextView>(R.id.tvTrue_itemQuestionVf)
        val tvFalse = v.findViewById<TextView>(R.id.tvFalse_itemQuestionVf)

        override fun onClick(v: View) {

        }

        init {
            v.setOnClickListener(this)
            // The lambdas read item at click time. A question swapped in by addItem is what the
            // listener receives, even if the row has not been rebound yet.
            cwContainerTrue.setOnClickListener { listener.onCustomTrueClick(item) }
            cwContainerFalse.setOnClickListener { listener.onCustomFalseClick(item) }
        }

    }


}

/*
 * Shows a list of benefits in which each row displays the benefit's name, category, subcategory
 * and city, and tapping the row passes its attachment URL to onPdfSelect. Tapping the arrow
 * removes the row after half a second and passes the benefit's id to onDelete. The scroll listener
 * calls the end-of-list callback once, then stays blocked until setData or addData delivers the
 * next page.
 */
package com.IxnoNix.brivovel.adapters

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.brivovel.bepalace.Entities.Benefit
import com.brivovel.bepalace.R

import kotlinx.android.synthetic.main.item_top_benefit.view.*

class TopBenefitsAdapter(
        private val context: Context,

        private val onPdfSelect: (String) -> Unit,
        private val onDelete: (Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // If this is null, reaching the end still clears canRequestData, so no later request fires
    // until data arrives.
    private var nextListener: (() -> Unit)? = null
    var items: ArrayList<Benefit> = ArrayList()
    // This stays false from the moment a page is requested until setData or addData runs, so
    // repeated scroll events can't request the same page twice.
    private var canRequestData = true

    fun onEndOfList(listener: (() -> Unit)?) {
        nextListener = listener
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)


        // A new listener is added on every attach.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {


            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Ask for the next page once the list can't scroll any further
                if (canRequestData && !recyclerView.canScrollVertically(0)) {
                    canRequestData = false
                    nextListener?.invoke()
                }


            }

        })
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {


        val v =
                LayoutInflater.from(context).inflate(R.layout.item_top_benefit, parent, false)

        return BenefitCategoryHolder(v)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        (viewHolder as BenefitCategoryHolder).bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class BenefitCategoryHolder(v: View) : RecyclerView.ViewHolder(v) {

        fun bind(topBenefit: Benefit) {
            itemView.apply {

                tv_top_benefit_name.text = topBenefit.name
                tv_top_benefit_category.text = topBenefit.category.name
                tv_top_benefit_subCategory.text = topBenefit.subcategory.name
                tv_top_benefit_establishment.text = topBenefit.city.name

                // This is forced on every bind, so a recycled row starts checked.
                arrow.isChecked = true

                arrow.setOnClickListener {

                    // The position is read when the delay ends, not at tap time, so removals made
                    // meanwhile are taken into account.
                    Handler().postDelayed({
                        // The item may already be gone, e.g. after a repeated tap
                        val position = adapterPosition
                        if (position != RecyclerView.NO_POSITION) {
                            deleteItem(position)
                            // This receives the benefit's id, not its row position, and runs after
                            // the local removal.
                            onDelete(topBenefit.id)
                        }


                    }, 500)
                }

                container_category_benefit.setOnClickListener {
                    onPdfSelect(topBenefit.attachment_url)

                }


            }
        }


    }

    fun deleteItem(position: Int) {

        items.removeAt(position)
        notifyItemRemoved(position);
        // Later rows shift up and are rebound. For example, removing position 1 of 5 leaves 4
        // items and rebinds from position 1 on.
        notifyItemRangeChanged(position, items.size)

    }

    // Every position gets its own type, so holders are never shared between positions;
    // onCreateViewHolder ignores the type.
    override fun getItemViewType(position: Int): Int {
        return position
    }

    // Replaces the whole list and reopens paging, while addData appends to it.
    fun setData(topBenefits: List<Benefit>) {
        items.clear()
        items.addAll(topBenefits)
        notifyDataSetChanged()
        canRequestData = true
    }

    fun addData(topBenefits: List<Benefit>) {
        items.addAll(topBenefits)
        notifyDataSetChanged()
        canRequestData = true
    }

    // Unlike setData and addData, this leaves canRequestData as it is.
    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

}

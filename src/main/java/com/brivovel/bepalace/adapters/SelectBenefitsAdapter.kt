/*
 * Lists benefits with their name, category, subcategory and city, plus a toggle that shows whether
 * `AppController` has each benefit marked as selected. It also asks for more data when the list
 * reaches its end. Toggling a row calls `onSelectedBenefit` or `onDeSelectedBenefit` according to
 * the status stored in `AppController`. Tapping a row passes its attachment URL to `onPdfSelect`.
 * `canRequestData` gates paging: the scroll listener clears it when the end is reached and
 * `setData`/`addData` set it again, so the end-of-list callback runs once per page load.
 */
package com.brivovel.bepalace.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ToggleButton

import androidx.recyclerview.widget.RecyclerView

import com.brivovel.bepalace.AppController
import com.brivovel.bepalace.Entities.Benefit
import com.brivovel.bepalace.R

class SelectBenefitsAdapter(private val appController: AppController, private val context: Context,
                            private val onSelectedBenefit: (Int) -> Unit,
                            private val onDeSelectedBenefit: (Int) -> Unit,
                            private val onPdfSelect: (String) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items = arrayListOf<Benefit>()

    /**
     * Set through onEndOfList. If it is null when the end is reached, nothing runs, but
     * canRequestData is still cleared.
     */
    private var mNextListener: (() -> Unit)? = null
    private var canRequestData = true

    fun onEndOfList(listener: (() -> Unit)?) {
        mNextListener = listener
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Every onScrolled call checks this, including the ones RecyclerView makes after a
                // layout change. Once the list cannot scroll on, the flag drops so the callback
                // runs just once until new data arrives.
                if (!canRequestData) return
                if (!recyclerView.canScrollVertically(0)) {
                    canRequestData = false
                    mNextListener?.invoke()
                }
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_benefit, parent, false)
        return BenefitCategoryHolder(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val vh: BenefitCategoryHolder = viewHolder as BenefitCategoryHolder
        vh.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Gives each position its own view type, so holders are recycled only for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Replaces the whole list and redraws it. Re-arming the flag lets the next end of the list
     * request another page.
     */
    fun setData(benefit: List<Benefit>){
        items.clear()
        items.addAll(benefit)
        notifyDataSetChanged()
        canRequestData = true
    }

    /**
     * Appends a page and re-arms the end-of-list request. The whole set is redrawn, not just the
     * new rows.
     */
    fun addData(benefit: List<Benefit>){
        items.addAll(benefit)
        notifyDataSetChanged()
        canRequestData = true
    }

    /**
     * Leaves canRequestData as it is, so the end-of-list callback stays disarmed until setData or
     * addData runs.
     */
    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    inner class BenefitCategoryHolder internal constructor(v: View) : RecyclerView.ViewHolder(v) {
        fun bind(benefit: Benefit){
            // The views are looked up again on each bind rather than cached in the holder.
            itemView.findViewById<TextView>(R.id.tv_benefit_name).text = benefit.name
            itemView.findViewById<TextView>(R.id.tv_top_benefit_category).text = benefit.category.name
            itemView.findViewById<TextView>(R.id.tv_top_benefit_subCategory).text = benefit.subcategory.name
            itemView.findViewById<TextView>(R.id.tv_top_benefit_city).text = benefit.city.name
            // The previous benefit's listener goes first, so showing this one's status reaches neither.
            itemView.findViewById<ToggleButton>(R.id.toggle_select_benefit).setOnCheckedChangeListener(null)
            itemView.findViewById<ToggleButton>(R.id.toggle_select_benefit).isChecked = appController.getBenefitStatus(benefit.id)
            // isChecked is ignored. When AppController reports the benefit as not selected, any
            // change counts as a selection; otherwise it counts as a deselection.
            itemView.findViewById<ToggleButton>(R.id.toggle_select_benefit).setOnCheckedChangeListener { buttonView, isChecked ->
                if(!appController.getBenefitStatus(benefit.id))
                    onSelectedBenefit(benefit.id)
                else
                    onDeSelectedBenefit(benefit.id)
            }
            itemView.setOnClickListener {
                onPdfSelect(benefit.attachment_url)
            }
        }
    }

}

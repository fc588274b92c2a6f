/*
 * Shows benefit categories as clickable tiles in a RecyclerView and asks for more data when the
 * list is scrolled to its end. setData replaces the items and addData appends to them, and both
 * pass the items through getListColors first. Each bind formats the name, applies colorStr as the
 * background and sends the category id to onClickCategory. The canRequestData flag lets the
 * end-of-list listener fire once until the next setData or addData.
 */
package com.brivovel.bepalace.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivovel.bepalace.Entities.BenefitCategory
import com.brivovel.bepalace.R
import com.brivovel.bepalace.utils.getListColors
import kotlinx.android.synthetic.main.item_categorie_benefit.view.*
import java.util.Locale

class BenefitsAdapter(private val context: Context, internal val onClickCategory: (Int) -> Unit, var isSubCategory: Boolean = false) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items = ArrayList<BenefitCategory>()

    /**
     * Cleared when the end-of-list listener fires and set again by setData or addData; clear
     * leaves it unchanged.
     */
    private var canRequestData = true

    private var mNextListener: (() -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val v = LayoutInflater.from(context).inflate(R.layout.item_categorie_benefit, parent, false)
        return BenefitCategoryHolder(v)

    }

    fun onEndOfList(listener: () -> Unit) {
        mNextListener = listener
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // a non-negative direction checks whether the list can still scroll down
                if (canRequestData && !recyclerView.canScrollVertically(0)) {
                    // Cleared before invoking, so further scroll events at the bottom do not
                    // request the same page again while it loads.
                    canRequestData = false
                    mNextListener?.invoke()
                }


            }
        })
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as BenefitCategoryHolder
        val item = items[position]
        holder.bind(item)
    }

    override fun getItemCount(): Int = items.size


    fun setData(benefitCategories: List<BenefitCategory>) {
        items.clear()
        items.addAll(getListColors(benefitCategories))
        notifyDataSetChanged()
        canRequestData = true

    }

    fun addData(benefitCategories: List<BenefitCategory>) {
        items.addAll(getListColors(benefitCategories))
        notifyDataSetChanged()
        canRequestData = true
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * Each position gets its own view type, so a holder is reused only for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class BenefitCategoryHolder(v: View) : RecyclerView.ViewHolder(v) {

        fun bind(benefitCategory: BenefitCategory) =
            with(itemView) {

                // Subcategories turn a name such as "SPA TREATMENTS" into "Spa treatments"
                // (lowercased, then only the first letter capitalized); top-level categories show
                // the name in upper case.
                if(isSubCategory) {
                    tv_category_name.text = benefitCategory.name.toLowerCase(Locale.ROOT).capitalize()
                } else {
                    tv_category_name.text = benefitCategory.name.toUpperCase(Locale.ROOT)
                }

                container_category_benefit.setBackground(benefitCategory.colorStr)

                setOnClickListener {
                    onClickCategory(benefitCategory.id)
                }
            }
    }
}

/*
 * Lists benefit cities by name in a RecyclerView, sends the tapped city's id to onClickCategory,
 * and asks for more data when the list is scrolled to its end. setData replaces the list and
 * addData appends to it, both as given. Both also re-enable the end-of-list listener, which fires
 * once per load through the canRequestData flag.
 */
package com.brivovel.bepalace.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivovel.bepalace.Entities.CityBenefit
import com.brivovel.bepalace.R
import kotlinx.android.synthetic.main.item_city.view.*
import java.util.Locale

class CitiesAdapter(private val context: Context,  internal val onClickCategory: (Int) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items = ArrayList<CityBenefit>()

    /**
     * Lets the end-of-list listener fire once per load; setData and addData set it again.
     */
    private var canRequestData = true

    private var mNextListener: (() -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val v = LayoutInflater.from(context).inflate(R.layout.item_city, parent, false)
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
                    // Cleared before invoking, so repeated scroll events at the bottom trigger
                    // only one request until new data arrives.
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


    fun setData(cityBenefit: List<CityBenefit>) {
        items.clear()
        items.addAll(cityBenefit)
        notifyDataSetChanged()
        canRequestData = true
    }

    fun addData(cityBenefit: List<CityBenefit>) {
        items.addAll(cityBenefit)
        notifyDataSetChanged()
        canRequestData = true
    }

    /**
     * Leaves canRequestData as it is, so a listener that already fired stays off until setData or
     * addData.
     */
    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * Each position is its own view type, so holders are never reused across different positions.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class BenefitCategoryHolder(v: View) : RecyclerView.ViewHolder(v) {

        fun bind(cityBenefit: CityBenefit) =
            with(itemView) {

                // A name such as "SAN JOSE" becomes "San jose": it is lowercased with Locale.ROOT,
                // then only its first character is capitalized.
                tv_city_name.text = cityBenefit.name.toLowerCase(Locale.ROOT).capitalize()

                setOnClickListener {
                    onClickCategory(cityBenefit.id)
                }
            }
    }
}

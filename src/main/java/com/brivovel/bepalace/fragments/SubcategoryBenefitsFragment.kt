/*
 * Shows a paged, pull-to-refresh list of benefit subcategories for one category id kept in the
 * fragment's arguments. onViewCreated builds the web-service helper and the adapter, then requests
 * page 1; the adapter's end-of-list callback asks for further pages while the last response
 * carried a next-page URL. The page and nextPage fields are shared between the request and
 * response paths: responses add items and advance page, and a refresh resets both and clears the
 * adapter before asking again. Tapping an item passes its city id to goToSubCategory, which opens
 * the cities screen for this category and city.
 */
package com.brivovel.bepalace.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brivovel.bepalace.AppController
import com.brivovel.bepalace.Entities.BenefitCategory
import com.brivovel.bepalace.R
import com.brivovel.bepalace.activities.MenuActivity
import com.brivovel.bepalace.adapters.BenefitsAdapter
import com.brivovel.bepalace.responsemodels.ApiResponse
import com.brivovel.bepalace.utils.PalaceUtils
import com.brivovel.bepalace.utils.RetrofitWebServices

/**
 * A simple [Fragment] subclass.
 * Use the [SubcategoryBenefitsFragment.newInstance] factory method to
 * create an instance of this fragment. category lives in the arguments, so the fragment the system
 * re-creates after a rotation keeps it.
 */
class SubcategoryBenefitsFragment() : Fragment(),
    RetrofitWebServices.DefaultResponseListeners {

    /**
     * Stores category in the Bundle, while the no-argument primary constructor stays available for
     * the system to re-create the fragment.
     */
    constructor(category: Int) : this() {
        arguments = Bundle().apply { putInt("CATEGORY", category) }
    }
    /**
     * Reading this before arguments are set makes requireArguments throw IllegalStateException; a
     * Bundle without the key yields 0.
     */
    val category: Int get() = requireArguments().getInt("CATEGORY")
    private lateinit var appController: AppController
    private lateinit var retrofitWebServices: RetrofitWebServices
    lateinit var adapter: BenefitsAdapter
    /**
     * Next page number to request: it starts at 1 and goes up by one after each subcategory
     * response.
     */
    private var page = 1
    /**
     * URL of the following page from the last response; null or empty stops nextPage() from
     * loading more.
     */
    private var nextPage: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_subcategory_benefies, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        appController = activity!!.application as AppController
        retrofitWebServices = RetrofitWebServices(appController, "", requireContext(), this)
        // Both are reset on each view creation because the fragment instance can outlive its view,
        // so a re-created view starts again from page 1.
        page = 1
        nextPage = null

        adapter = BenefitsAdapter(requireContext(), ::goToSubCategory, true)
        adapter.onEndOfList {
            nextPage()
        }
        requireView().findViewById<RecyclerView>(R.id.rv_subcategories_benefits).adapter =
            this.adapter
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            requireActivity().onBackPressed()
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_subcategory)
            .setOnRefreshListener {
                // The swipe spinner is hidden at once, since the progress dialog from
                // onWebServiceStart covers the request.
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_subcategory).isRefreshing =
                    false
                page = 1
                nextPage = null
                // Clearing first keeps the refreshed page 1 from being appended after the old
                // items.
                adapter.clear()
                retrofitWebServices.getSubCategoriesBenefit(page, category)
            }

        retrofitWebServices.getSubCategoriesBenefit(page, category)
    }

    private fun nextPage() {
        // The URL only gates the call, and the request itself uses the page counter; for example,
        // after the page 1 response sets next_page_url, page is 2, so reaching the list end
        // requests page 2.
        if (!nextPage.isNullOrEmpty()) {
            retrofitWebServices.getSubCategoriesBenefit(page, category)
        }
    }

    override fun onResponse(
        tags: RetrofitWebServices.WebServicesTags,
        message: String,
        `object`: Any
    ) {
        when (tags) {
            RetrofitWebServices.WebServicesTags.GET_SUBCATEGORIES_BENEFITS -> {
                // The unchecked cast relies on this tag always carrying a list of BenefitCategory.
                val response = `object` as ApiResponse<List<BenefitCategory>>
                nextPage = response.data.next_page_url
                // A currentPage of 1 or more appends the items, and only a value below 1 replaces
                // the adapter's contents.
                if (response.data.currentPage >= 1)
                    adapter.addData(response.data.data)
                else
                    adapter.setData(response.data.data)
                page++
            }
        }
    }

    override fun onDestroyView() {
        // Detaching the listener means a reply that arrives after the view is gone no longer
        // reaches the adapter or the dialogs.
        retrofitWebServices.defaultResponseListeners = null
        super.onDestroyView()

    }

    override fun onFailError(
        tags: RetrofitWebServices.WebServicesTags,
        status: Int,
        message: String
    ) {
        // requireFragmentManager throws if the fragment is no longer attached when the failure
        // arrives.
        PalaceUtils.displayDialogErrorMessage("Error", message, requireFragmentManager())
    }

    override fun onWebServiceStart() {
        PalaceUtils.showProgressDialog(requireContext())
    }

    override fun onWebServiceEnd() {
        PalaceUtils.dismissProgressDialog()
    }

    /**
     * The Int from the adapter is used as the city id, paired with this fragment's category.
     */
    private fun goToSubCategory(city: Int) {
        (activity as MenuActivity).backToHome(false)
        val fragment = CitiesBenefitsFragment.newInstance(category, city)
        (activity as MenuActivity).replaceFragment(
            fragment,
            CitiesBenefitsFragment::class.java.simpleName
        )

    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment SubcategoryBenefitsFragment.
         */
        fun newInstance(category: Int) =
            SubcategoryBenefitsFragment(category)
    }
}

/*
 * Shows a paged list of cities for one benefit category and subcategory, and opens the benefit
 * selection screen for the tapped city's hotel id. onViewCreated builds the web-service client
 * with this fragment as listener. It then wires end-of-list paging, the back arrow and swipe
 * refresh, and requests page 1. Each request carries page, category and subCategory; onResponse
 * keeps next_page_url, feeds the adapter and advances page.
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
import com.brivovel.bepalace.Entities.CityBenefit
import com.brivovel.bepalace.R
import com.brivovel.bepalace.activities.MenuActivity
import com.brivovel.bepalace.adapters.CitiesAdapter
import com.brivovel.bepalace.responsemodels.ApiResponse
import com.brivovel.bepalace.utils.PalaceUtils
import com.brivovel.bepalace.utils.RetrofitWebServices

/**
 * category and subCategory go into every cities request and are passed on with the chosen hotel
 * id. They live in the arguments, so the fragment the system re-creates after a rotation keeps
 * them.
 */
class CitiesBenefitsFragment() : Fragment(),
    RetrofitWebServices.DefaultResponseListeners {

    /**
     * Only stores the two ids in the arguments bundle; a system restore uses the no-argument
     * constructor and reads them back from there.
     */
    constructor(category : Int, subCategory: Int) : this() {
        arguments = Bundle().apply { putInt("CATEGORY", category); putInt("SUB_CATEGORY", subCategory) }
    }
    /**
     * Read from the arguments on each access. requireArguments throws if no bundle was set, for
     * instance when built with the empty constructor.
     */
    val category: Int get() = requireArguments().getInt("CATEGORY")
    val subCategory: Int get() = requireArguments().getInt("SUB_CATEGORY")

    lateinit var adapter: CitiesAdapter

    companion object {
        fun newInstance(category : Int, subCategory: Int): CitiesBenefitsFragment {
            return CitiesBenefitsFragment(category, subCategory)
        }
    }

    private lateinit var appController: AppController
    private lateinit var retrofitWebServices: RetrofitWebServices

    /**
     * Page number sent with the next cities request; after pages 1 and 2 have loaded it holds 3.
     */
    private var page: Int = 1
    /**
     * Last next_page_url from the API. Null or empty stops the scroll-triggered loads.
     */
    private var nextPage: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(
            R.layout.fragment_cities_benefies, container,
            false
        )
    }


    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        appController = activity!!.application as AppController
        retrofitWebServices = RetrofitWebServices(
            appController, "", requireContext(),
            this@CitiesBenefitsFragment
        )
        // Fields survive when only the view is re-created, so paging restarts from page 1 here.
        page = 1
        nextPage = null
        adapter = CitiesAdapter(requireContext(), ::goToSubCategory)
        adapter.onEndOfList {
            nextPage()
        }
        requireView().findViewById<RecyclerView>(R.id.rv_cities_benefits).adapter = adapter

        requireView().findViewById<ImageView>(R.id.iv_back_cities)
            .setOnClickListener {
                // Uses the activity's back handling, so the back arrow behaves like the system
                // back key.
                requireActivity().onBackPressed()
            }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_benefit_cities)
            .setOnRefreshListener {
                // Stops the swipe spinner at once; the progress dialog from onWebServiceStart
                // shows the loading.
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_benefit_cities).isRefreshing =
                    false
                page = 1
                nextPage = null
                // Cleared first so the fresh page 1 replaces the old rows instead of following
                // them.
                adapter.clear()
                retrofitWebServices.getCitiesSubCategoryBenefit(page, category, subCategory)
            }




        retrofitWebServices.getCitiesSubCategoryBenefit(page, category, subCategory)
    }

    // Loads the next page only while the API reports one
    private fun nextPage() {
        // Also a no-op before the first reply, while nextPage is still null.
        if (!nextPage.isNullOrEmpty()) {
            retrofitWebServices.getCitiesSubCategoryBenefit(page, category, subCategory)
        }
    }

    override fun onResponse(
        id: RetrofitWebServices.WebServicesTags,
        message: String,
        `object`: Any
    ) {
        if (id == RetrofitWebServices.WebServicesTags.GET_CITIES_SUBCATEGORY_BENEFITS) {
            // Unchecked cast guarded only by the tag comparison above.
            val response = `object` as ApiResponse<List<CityBenefit>>
            nextPage = response.data.next_page_url

            // A currentPage of 1 or more appends rows; only a value below 1 replaces the adapter's
            // list.
            if (response.data.currentPage >= 1) {
                adapter.addData(response.data.data)
            } else {
                adapter.setData(response.data.data)
            }

            // Incremented after every reply, even the last one, where the empty next_page_url then
            // halts paging.
            page++

        }
    }

    override fun onDestroyView() {
        // Drops this fragment as the listener before its view is torn down.
        retrofitWebServices.defaultResponseListeners = null
        super.onDestroyView()
    }

    override fun onFailError(
        id: RetrofitWebServices.WebServicesTags,
        status: Int,
        message: String
    ) {
        PalaceUtils.displayDialogErrorMessage(
            "Error", message,
            requireFragmentManager()
        )
    }

    override fun onWebServiceStart() {
        PalaceUtils.showProgressDialog(requireContext())
    }

    override fun onWebServiceEnd() {
        PalaceUtils.dismissProgressDialog()
    }

    /**
     * hotelId comes from the tapped row and is passed on together with this screen's category and
     * subCategory.
     */
    private fun goToSubCategory(hotelId: Int) {
        (activity as MenuActivity).backToHome(false)
        val fragment = SelectBenefitsFragment.newInstance(category, subCategory, hotelId)
        (activity as MenuActivity).replaceFragment(
            fragment,
            SelectBenefitsFragment::class.simpleName
        )
    }
}

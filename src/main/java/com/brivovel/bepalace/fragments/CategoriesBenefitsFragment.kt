/*
 * Shows a paged list of benefit categories and opens the subcategory screen for the tapped one.
 * onViewCreated builds the web-service client with this fragment as its listener. It then wires
 * the adapter's end-of-list callback and the swipe refresh, and requests page 1. onResponse stores
 * the next-page URL, hands the rows to the adapter and advances page, which nextPage() and the
 * refresh handler then read. The listener reference is cleared in onDestroyView.
 */
package com.brivovel.bepalace.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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

class CategoriesBenefitsFragment : Fragment(),
    RetrofitWebServices.DefaultResponseListeners {

    lateinit var adapter: BenefitsAdapter

    companion object {
      fun newInstance(): CategoriesBenefitsFragment {
            return CategoriesBenefitsFragment()
        }
    }

    private lateinit var appController: AppController
    private lateinit var retrofitWebServices: RetrofitWebServices

    /**
     * Page number sent with the next request. It starts at 1 and onResponse raises it after each
     * reply, so after pages 1 and 2 have loaded it holds 3.
     */
    private var page: Int = 1
    /**
     * Holds the reply's next_page_url. Null or empty means there is no further page.
     */
    private var nextPage: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(
            R.layout.fragment_categories_benefies, container,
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
            this@CategoriesBenefitsFragment
        )
        // A fragment instance keeps its fields when only its view is re-created, so paging
        // restarts here from page 1.
        page = 1
        nextPage = null
        adapter = BenefitsAdapter(requireContext(), ::goToSubCategory)
        adapter.onEndOfList {
            nextPage()
        }
        requireView().findViewById<RecyclerView>(R.id.rv_categories_benefits).adapter = adapter
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_category)
            .setOnRefreshListener {
                // Stops the swipe spinner at once; the progress dialog opened in onWebServiceStart
                // shows the loading instead.
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_category).isRefreshing =
                    false
                page = 1
                nextPage = null
                // Emptied before the request, so the page-1 rows are not appended after the old
                // ones.
                adapter.clear()
                retrofitWebServices.getCategoriesBenefit(page)
            }




        retrofitWebServices.getCategoriesBenefit(page)
    }

    // Loads the next page only while the API reports one
    private fun nextPage() {
        // This also blocks scroll-triggered loads before the first reply arrives, while nextPage
        // is still null.
        if (!nextPage.isNullOrEmpty()) {
            retrofitWebServices.getCategoriesBenefit(page)
        }
    }

    /**
     * category is the id the adapter passes for the tapped row; it becomes the subcategory
     * fragment's argument.
     */
    private fun goToSubCategory(category: Int) {
        (activity as MenuActivity).backToHome(false)
        val fragment = SubcategoryBenefitsFragment.newInstance(category)
        (activity as MenuActivity).replaceFragment(
            fragment,
            SubcategoryBenefitsFragment::class.simpleName
        )
    }

    override fun onResponse(
        id: RetrofitWebServices.WebServicesTags,
        message: String,
        `object`: Any
    ) {
        if (id == RetrofitWebServices.WebServicesTags.GET_CATEGORIES_BENEFITS) {
            // Unchecked cast; only the tag check above ties this payload to the list type.
            val response = `object` as ApiResponse<List<BenefitCategory>>
            nextPage = response.data.next_page_url

            // Pages numbered 1, 2 and so on are appended. Only a currentPage below 1 replaces the
            // list.
            if (response.data.currentPage >= 1) {
                adapter.addData(response.data.data)
            } else {
                adapter.setData(response.data.data)
            }

            // Raised even on the last page; nextPage() then stops further requests because
            // next_page_url is empty.
            page++

        }
    }

    override fun onDestroyView() {
        // Detaches this fragment as the listener before its view is destroyed.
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
}

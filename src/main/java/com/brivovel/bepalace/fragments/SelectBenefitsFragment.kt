/*
 * Lists the benefits for one category, subcategory and city and lets the user mark or unmark each
 * as a top benefit. onViewCreated builds the adapter with three callbacks, wires back and
 * pull-to-refresh, and starts the first fetch. Every reply comes back through onResponse or
 * onFailError, which switch on the request tag. idBenefit carries the benefit being toggled from
 * its request to its reply. The listener is detached in onDestroyView, before the view goes away.
 */
package com.brivovel.bepalace.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.brivovel.bepalace.AppController
import com.brivovel.bepalace.Entities.Benefit
import com.brivovel.bepalace.R
import com.brivovel.bepalace.activities.MenuActivity
import com.brivovel.bepalace.adapters.SelectBenefitsAdapter
import com.brivovel.bepalace.responsemodels.ApiResponse2
import com.brivovel.bepalace.utils.PalaceUtils
import com.brivovel.bepalace.utils.RetrofitWebServices

import kotlinx.android.synthetic.main.fragment_select_benefits.*

/**
 * SelectBenefitsFragment: muestra los beneficios de la categoría, subcategoría y ciudad dadas.
 *
 * Args: category, subCategory, city, kept in the arguments so the fragment the system re-creates
 * after a rotation has them.
 */
class SelectBenefitsFragment() :
    Fragment(), RetrofitWebServices.DefaultResponseListeners {

    // Stores the ids in the arguments Bundle, so a re-created instance built with the no-arg
    // constructor still has them.
    constructor(category: Int, subCategory: Int, city: Int) : this() {
        arguments = Bundle().apply { putInt("CATEGORY", category); putInt("SUB_CATEGORY", subCategory); putInt("CITY", city) }
    }
    // Each read goes back to the arguments. requireArguments throws if no Bundle was set, and
    // getInt gives 0 for a missing key.
    val category: Int get() = requireArguments().getInt("CATEGORY")
    val subCategory: Int get() = requireArguments().getInt("SUB_CATEGORY")
    val city: Int get() = requireArguments().getInt("CITY")

    companion object {
        fun newInstance(category: Int, subCategory: Int, city: Int) =
            SelectBenefitsFragment(category, subCategory, city)
    }

    lateinit var adapter: SelectBenefitsAdapter
    private lateinit var appController: AppController
    private lateinit var retrofitWebServices: RetrofitWebServices
    private var page = 1
    // -1 means no toggle is pending. It is reset after each add or delete reply and after any
    // failure.
    private var idBenefit: Int = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_select_benefits, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        appController = activity!!.application as AppController
        // This fragment is passed as the listener, so all replies arrive in onResponse and
        // onFailError.
        retrofitWebServices = RetrofitWebServices(appController, "", requireContext(), this)
        page = 1

        adapter = SelectBenefitsAdapter(
            appController, requireContext(),
            this::selectCategory,
            this::deSelectCategory,
            this::goToPdf
        )
        adapter.onEndOfList {
        }
        rv_select_benefits.adapter = adapter

        iv_back_select_benefits.setOnClickListener { requireActivity().onBackPressed() }

        swipe_select_benefit.setOnRefreshListener {
            // The swipe spinner is hidden at once, because onWebServiceStart shows a progress
            // dialog instead.
            swipe_select_benefit.isRefreshing = false
            page = 1
            // Clearing before the new request keeps the old rows from staying next to the reloaded
            // list.
            adapter.clear()
            retrofitWebServices.getBenefits(category, subCategory, city)
        }

        retrofitWebServices.getBenefits(category, subCategory, city)
    }

    private fun selectCategory(idBenefit: Int) {
        this.idBenefit = idBenefit
        retrofitWebServices.addToTopBenefit(idBenefit)
    }

    private fun deSelectCategory(idBenefit: Int) {
        // The delete reply is never read for an id, so the id kept here is the one marked false.
        this.idBenefit = idBenefit
        retrofitWebServices.deleteToTopBenefit(idBenefit)
    }

    override fun onResponse(tags: RetrofitWebServices.WebServicesTags, message: String, obj: Any) {
        when (tags) {
            // GET_BENEFITS hands the reply's data, cast to a Benefit list, to the adapter.
            RetrofitWebServices.WebServicesTags.GET_BENEFITS ->
                adapter.setData((obj as ApiResponse2<*>).data as MutableList<Benefit>)
            RetrofitWebServices.WebServicesTags.ADD_TOP_BENEFITS -> {
                // The add reply carries the Benefit itself, so its id is used instead of the
                // stored one.
                val data = (obj as ApiResponse2<*>).data as Benefit
                appController.setBenefitStatus(data.id, true)
                idBenefit = -1
            }
            RetrofitWebServices.WebServicesTags.DELETE_TOP_BENEFITS -> {
                appController.setBenefitStatus(idBenefit, false)
                idBenefit = -1
            }
            else -> {}
        }
    }

    override fun onDestroyView() {
        retrofitWebServices.defaultResponseListeners = null
        super.onDestroyView()
    }

    // Any failed request clears the pending toggle and shows the server message in an error
    // dialog.
    override fun onFailError(tags: RetrofitWebServices.WebServicesTags, status: Int, message: String) {
        idBenefit = -1
        PalaceUtils.displayDialogErrorMessage("Error", message, requireFragmentManager())
    }

    override fun onWebServiceStart() = PalaceUtils.showProgressDialog(requireContext())
    override fun onWebServiceEnd()   = PalaceUtils.dismissProgressDialog()

    // The host must be a MenuActivity, otherwise the cast throws. It returns to home, then shows
    // the PDF for the url.
    private fun goToPdf(url: String) {
        (activity as MenuActivity).backToHome(false)
        (activity as MenuActivity).replaceFragment(SeePdfFragment.newInstance(url), SeePdfFragment::class.simpleName)
    }
}

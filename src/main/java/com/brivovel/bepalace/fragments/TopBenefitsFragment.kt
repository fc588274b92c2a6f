/*
 * Shows a paged list of top benefits and lets the user remove one from it. onViewCreated builds
 * the adapter and web-service helper, then requests page 1. Each GET_TOP_BENEFITS reply goes
 * through onResponse, which stores the next-page URL, fills the adapter and advances the page
 * counter. Reaching the list end asks for another page, and pull-to-refresh first resets the
 * counter and the list. A removal records the benefit id so that the DELETE_TOP_BENEFITS reply can
 * update AppController.
 */
package com.brivovel.bepalace.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.IxnoNix.brivovel.adapters.TopBenefitsAdapter
import com.brivovel.bepalace.AppController
import com.brivovel.bepalace.Entities.Benefit
import com.brivovel.bepalace.R
import com.brivovel.bepalace.activities.MenuActivity
import com.brivovel.bepalace.responsemodels.ApiResponse
import com.brivovel.bepalace.utils.PalaceUtils
import com.brivovel.bepalace.utils.RetrofitWebServices

class TopBenefitsFragment : Fragment(), RetrofitWebServices.DefaultResponseListeners {

  private lateinit var retrofitWebServices: RetrofitWebServices
  private lateinit var adapter: TopBenefitsAdapter
  private lateinit var appController: AppController
  /**
   * Page to request next; it starts at 1 and rises by one after each successful list reply.
   */
  private var page = 1
  /**
   * Next-page URL from the last reply; null or empty stops further loading.
   */
  private var nextPage: String? = null;
  /**
   * Id of the benefit being removed, kept between the delete call and its reply; -1 when none is
   * pending.
   */
  private var idBenefit = -1;

  companion object {
    fun newInstance() = TopBenefitsFragment()
  }
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_top_benefits, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    appController = activity!!.application as AppController
    retrofitWebServices = RetrofitWebServices(appController,"",requireContext(), this)
    page = 1
    nextPage = null
    adapter = TopBenefitsAdapter(requireContext(), ::goToDetail, ::deselect)
    adapter.onEndOfList {
        nextPage()
    }
    requireView().findViewById<RecyclerView>(R.id.rv_top_benefits).adapter = adapter
    requireView().findViewById<RecyclerView>(R.id.rv_top_benefits).itemAnimator = null;
    // Hides the swipe spinner at once, since onWebServiceStart shows its own progress dialog, then
    // empties the list and reloads from page 1.
    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_top).setOnRefreshListener {
      requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_top).isRefreshing = false
      page = 1
      nextPage = null
      adapter.clear()
      retrofitWebServices.getTopBenefitCollaborator(page)
    }
    retrofitWebServices.getTopBenefitCollaborator(page)
  }

  // Loads more only while the server reports a further page
  private fun nextPage(){
    if(!nextPage.isNullOrEmpty()){
      retrofitWebServices.getTopBenefitCollaborator(page)
    }
  }


  private fun deselect(idBenefit:Int){
    // Stored before the request so onResponse knows which benefit to mark as not selected.
    this.idBenefit = idBenefit;
    retrofitWebServices.deleteToTopBenefit(idBenefit)
  }

 /**
  * The host activity must be MenuActivity; the given url is opened in SeePdfFragment.
  */
 private fun goToDetail(url:String,){
   (activity as MenuActivity).backToHome(false);
   (activity as MenuActivity).replaceFragment(
     SeePdfFragment.newInstance(url), SeePdfFragment::class.simpleName
   );
 }


  override fun onResponse(
    tags: RetrofitWebServices.WebServicesTags,
    message: String,
    obj: Any
  ) {
    when (tags) {
      RetrofitWebServices.WebServicesTags.GET_TOP_BENEFITS -> {
        val response = obj as ApiResponse<List<Benefit>>
        nextPage = response.data.next_page_url;
        // A currentPage of 1 or more appends, and only 0 or below replaces the list; after a
        // refresh, page 1 is appended to the list the refresh just cleared.
        if(response.data.currentPage >= 1){
          adapter.addData(response.data.data)
        }else{
          adapter.setData(response.data.data)
        }
        // Advances only on success, so the next request after a failure asks for the same page
        // again.
        page++;
      }
      RetrofitWebServices.WebServicesTags.DELETE_TOP_BENEFITS ->{
        // Marks the removed benefit as not selected in the app-wide state, then clears the pending
        // id.
        appController.setBenefitStatus(idBenefit,false)
        idBenefit = -1;
      }

    }
  }

  override fun onFailError(
    tags: RetrofitWebServices.WebServicesTags,
    status: Int,
    message: String
  ) {
    // The pending removal id is cleared for every failing tag, including list failures.
    idBenefit = -1;
    PalaceUtils.displayDialogErrorMessage(
      "Error",
      message,
      fragmentManager!!
    )
  }

  override fun onWebServiceStart() {
    PalaceUtils.showProgressDialog(requireContext());
  }

  override fun onWebServiceEnd() {
    PalaceUtils.dismissProgressDialog();
  }
}

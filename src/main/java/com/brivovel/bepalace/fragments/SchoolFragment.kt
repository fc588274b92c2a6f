/*
 * Fetches the division list for the hotel held by the application object and shows it as a
 * two-column grid; tapping a division swaps in FoodAndDrinksFragment for that division. The
 * fragment is both the adapter's click listener and the web-service listener. The request made in
 * onViewCreated comes back through onResponse, which builds the grid, and onWebServiceStart and
 * onWebServiceEnd bracket it with a progress dialog. onDestroyView clears the listener, so replies
 * arriving later are not delivered here.
 */
package com.brivovel.bepalace.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.balance.utils.FontSingleton
import com.facebook.drawee.view.SimpleDraweeView
import com.brivovel.bepalace.AppController
import com.brivovel.bepalace.Entities.DivisionEntity
import com.brivovel.bepalace.R
import com.brivovel.bepalace.activities.MenuActivity
import com.brivovel.bepalace.adapters.SchoolAdapter
import com.brivovel.bepalace.responsemodels.DivisionsResponse
import com.brivovel.bepalace.utils.PalaceUtils
import com.brivovel.bepalace.utils.RetrofitWebServices
import com.brivovel.bepalace.utils.RetrofitWebServices.WebServicesTags

class SchoolFragment : Fragment() , SchoolAdapter.CustomLetterItemClickListener, RetrofitWebServices.DefaultResponseListeners  {

    companion object {
        @JvmStatic
        fun newInstance() = SchoolFragment()
    }

    /**
     * Set in onViewCreated; it supplies hotelId and is handed to RetrofitWebServices.
     */
    private var appController: AppController? = null
    /**
     * Rebuilt on each onViewCreated with this fragment as the listener.
     */
    private var retrofitWebServices: RetrofitWebServices? = null
    private val LOG_TAG = SchoolFragment::class.java.simpleName

    /**
     * Only GET_DIVISIONS is handled, and other tags are ignored. The cast assumes the service
     * delivers a DivisionsResponse for that tag.
     */
    override fun onResponse(methodCode: WebServicesTags, message: String, objectResponse: Any)
    {
        when(methodCode)
        {
            WebServicesTags.GET_DIVISIONS ->
            {
                val divisionsResponse: DivisionsResponse = objectResponse as DivisionsResponse
                val listObjects: List<DivisionEntity> = divisionsResponse.data!!
                startFoodAndDrinksAdapter(listObjects)
            }
            else -> {}
        }
    }

    override fun onDestroyView()
    {
        // A reply that arrives after the view is gone would reach requireView, so it is dropped.
        retrofitWebServices?.defaultResponseListeners = null
        super.onDestroyView()
    }

    override fun onFailError(methodCode: WebServicesTags, statusCode: Int, message: String)
    {
        PalaceUtils.displayDialogErrorMessage("Error", message,fragmentManager!!)
    }

    /**
     * The dialog shown here is dismissed in onWebServiceEnd, so the two calls come in pairs around
     * each request.
     */
    override fun onWebServiceStart() {
        PalaceUtils.showProgressDialog(context!!)
    }

    override fun onWebServiceEnd() {
        PalaceUtils.dismissProgressDialog()
    }

    private val clickListener = View.OnClickListener {
        when(it.id) {

        }
    }

    /**
     * Calls backToHome(false) before replacing itself, the reverse of the true call made in
     * onViewCreated. The division id goes into the new fragment's arguments under ID_DIVISION.
     */
    override fun onCustomMenuItemClick(position: Int, item: DivisionEntity) {
        (activity as MenuActivity).backToHome(false)
        val bundle = Bundle()
        bundle.putInt("ID_DIVISION", item.id!!)
        val mFragment = FoodAndDrinksFragment.newInstance()
        mFragment.arguments = bundle
        (activity as MenuActivity).replaceFragment(mFragment, FoodAndDrinksFragment::class.simpleName)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? 
    {
        return inflater.inflate(R.layout.fragment_school, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        appController = activity!!.application as AppController
        // Both fields must be set before the request below, which uses this service and the
        // controller's hotelId.
        retrofitWebServices = RetrofitWebServices(appController!!, LOG_TAG, context!!, this)

        requireView().findViewById<TextView>(R.id.tvNot_fragSchool).typeface = FontSingleton.gothamBold
        requireView().findViewById<SimpleDraweeView>(R.id.ivBackground_fragSchool).setActualImageResource(R.drawable.fondo_school)

        (activity as MenuActivity).backToHome(true)

        retrofitWebServices!!.getallDivisions(appController?.hotelId!!.toInt())

    }

    /**
     * Builds a new adapter on each call, so a repeated response replaces the grid instead of
     * appending to it. With two columns, five divisions fill three rows, and the last row holds
     * one cell.
     */
    private fun startFoodAndDrinksAdapter(listObjects: List<DivisionEntity>){
        val gridLayoutManager = GridLayoutManager(context,2)
        gridLayoutManager.orientation = RecyclerView.VERTICAL

        val schoolAdapter = SchoolAdapter(context, this)

        requireView().findViewById<RecyclerView>(R.id.recyclerview_fragSchool).layoutManager = gridLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerview_fragSchool).adapter = schoolAdapter

        for(i in 0  until  listObjects.size){
            schoolAdapter.addItem(listObjects[i])
        }
        // Items are added without per-item notices, so one full refresh after the loop shows them
        // all.
        schoolAdapter.notifyDataSetChanged()
    }

}

/*
 * Fetches the schools for the id passed in the arguments under POSITION_ID and lists them
 * vertically, or shows a placeholder when none come back; tapping a school opens
 * SchoolsDetailsActivity with that item. The fragment listens both to the adapter and to
 * RetrofitWebServices. onViewCreated starts the request, onResponse renders it, and a progress
 * dialog is shown from onWebServiceStart to onWebServiceEnd. onDestroyView detaches the listener
 * so later replies are not delivered.
 */
package com.brivovel.bepalace.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.balance.utils.FontSingleton
import com.brivovel.bepalace.AppController
import com.brivovel.bepalace.Entities.SchoolEntity
import com.brivovel.bepalace.R
import com.brivovel.bepalace.activities.SchoolsDetailsActivity
import com.brivovel.bepalace.adapters.SchoolsAdapter
import com.brivovel.bepalace.responsemodels.SchoolsResponse
import com.brivovel.bepalace.utils.PalaceUtils
import com.brivovel.bepalace.utils.RetrofitWebServices
import com.brivovel.bepalace.utils.RetrofitWebServices.WebServicesTags

class SchoolTwoFragment : Fragment() , SchoolsAdapter.CustomMenuClickListener, RetrofitWebServices.DefaultResponseListeners {

    companion object {
        @JvmStatic
        fun newInstance() = SchoolTwoFragment()
    }

    private var appController: AppController? = null
    private var retrofitWebServices: RetrofitWebServices? = null
    private val LOG_TAG = SchoolTwoFragment::class.java.simpleName

    override fun onResponse(methodCode: WebServicesTags, message: String, objectResponse: Any)
    {
        when(methodCode)
        {
            WebServicesTags.GET_SCHOOLS ->
            {
                // Returns early when the view is already gone, since every step below reaches the
                // view through requireView, which would throw.
                if (view == null) return
                val schoolsResponse: SchoolsResponse = objectResponse as SchoolsResponse

                // An empty list only reveals the placeholder. The placeholder is never hidden
                // here, so its starting visibility comes from the layout.
                if (schoolsResponse.data!!.isEmpty()){
                    requireView().findViewById<ConstraintLayout>(R.id.placeholderLayout_fragSchools).visibility =  View.VISIBLE
                }else {
                    startSchoolsAdapter(schoolsResponse.data!!)
                }
            }
            else -> {}
        }
    }

    override fun onDestroyView()
    {
        // A reply that arrives after the view is gone, a failure included, is dropped.
        retrofitWebServices?.defaultResponseListeners = null
        super.onDestroyView()
    }

    override fun onFailError(methodCode: WebServicesTags, statusCode: Int, message: String)
    {
        PalaceUtils.displayDialogErrorMessage("Error", message,fragmentManager!!)
    }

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


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? 
    {
        return inflater.inflate(R.layout.fragment_schools, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        appController = activity!!.application as AppController
        // Created before the placeholder font is set and the request is made, with this fragment
        // as the listener for the reply.
        retrofitWebServices = RetrofitWebServices(appController!!, LOG_TAG, context!!, this)

        requireView().findViewById<TextView>(R.id.placeholderText_fragSchools).typeface = FontSingleton.gothamRegularTypeFace

        // arguments!! requires a bundle. If the bundle lacks POSITION_ID, Bundle.getInt yields 0
        // and the request is made for id 0.
        retrofitWebServices!!.getSchools(arguments!!.getInt("POSITION_ID"))
    }

    /**
     * A fresh adapter per response replaces any earlier list. Rows are added one by one and
     * refreshed once after the loop.
     */
    private fun startSchoolsAdapter(schoolEntity: List<SchoolEntity>){
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = RecyclerView.VERTICAL

        val schoolsAdapter = SchoolsAdapter(context, this)

        requireView().findViewById<RecyclerView>(R.id.recyclerviewGames_fragSchools).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerviewGames_fragSchools).adapter = schoolsAdapter

        for(i in 0  until schoolEntity.size){
            schoolsAdapter.addSchool(schoolEntity[i])
        }

        schoolsAdapter.notifyDataSetChanged()
    }

    override fun onCustomMenuItemClick(position: Int, item: SchoolEntity) {
        val intent = Intent(context, SchoolsDetailsActivity::class.java)
        // The item travels under the key SCHOOL_ITEM, so SchoolEntity must be Serializable or
        // Parcelable for this putExtra overload to compile.
        intent.putExtra("SCHOOL_ITEM" , item)
        startActivity(intent)
    }


}

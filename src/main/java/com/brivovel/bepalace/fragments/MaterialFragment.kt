/*
 * Fetches the material categories for one position id, lists them, and opens a subcategory screen
 * when one is tapped. onViewCreated creates a RetrofitWebServices with this fragment as its
 * listener and requests materials. The start and end callbacks show and dismiss a progress dialog.
 * A GET_MATERIALS reply either reveals the placeholder layout when the list is empty or goes to
 * startComuRecyclerView. That method splits the items between the adapter's right and left lists
 * and stamps each one with a draw index. Taps return through onCustomMenuItemClick, which asks
 * MenuActivity to swap in SubCategoriesFragment.
 */
package com.brivovel.bepalace.fragments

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
import com.brivovel.bepalace.Entities.CategoryResponseTwoItem
import com.brivovel.bepalace.R
import com.brivovel.bepalace.activities.MenuActivity
import com.brivovel.bepalace.adapters.MaterialAdapter
import com.brivovel.bepalace.responsemodels.CategoryResponseTwo
import com.brivovel.bepalace.utils.PalaceUtils
import com.brivovel.bepalace.utils.RetrofitWebServices

/**
 * The adapter and the web service both call back into this fragment through the two listener
 * interfaces it implements.
 */
class MaterialFragment : Fragment(), MaterialAdapter.CustomMenuClickListener, RetrofitWebServices.DefaultResponseListeners {

    companion object {
        /**
         * No arguments are set here, so the caller must attach a Bundle with POSITION_ID before
         * the view is created, because onViewCreated asserts that arguments is non-null.
         */
        fun newInstance(): MaterialFragment {
            return MaterialFragment()
        }
    }

    private var appController: AppController? = null
    private var retrofitWebServices: RetrofitWebServices?=null
    private val LOG_TAG = MaterialFragment::class.java.simpleName
    var url : String = ""
    /**
     * This is read on first use and then cached; a missing Bundle or key gives 0.
     */
    private val lvlPositionId: Int by lazy {
        arguments?.getInt("POSITION_ID", 0) ?: 0
    }

    private val clickListener = View.OnClickListener { v ->
        when (v.id){

        }
    }

    /**
     * The host must be a MenuActivity for the cast to succeed; the item's id and name, together
     * with lvlPositionId, become the new fragment's data.
     */
    override fun onCustomMenuItemClick(position: Int, item: CategoryResponseTwoItem) {
        var materialDetailsFragment = SubCategoriesFragment.newInstance()
        (activity as MenuActivity).replaceFragmentWithData(materialDetailsFragment, SubCategoriesFragment::class.simpleName, item.id, item.name, lvlPositionId)
    }

    override fun onResponse(
        id: RetrofitWebServices.WebServicesTags,
        message: String,
        `object`: Any
    ) {
        when (id) {
            RetrofitWebServices.WebServicesTags.GET_MATERIALS -> {
                // The GET_MATERIALS payload is assumed to be a CategoryResponseTwo, and its data
                // list must be non-null or the assertion below throws.
                val data = `object` as CategoryResponseTwo

                if(data.data!!.isEmpty()){
                    // On an empty list only the placeholder is shown, and the RecyclerView gets no
                    // adapter.
                    requireView().findViewById<ConstraintLayout>(R.id.placeholderLayout_fragMaterial).visibility = View.VISIBLE
                } else{
                    startComuRecyclerView(data.data!!)
                }
            }
        }
    }

    override fun onDestroyView() {
        // A reply that arrives after the view is gone would reach requireView, so it is dropped.
        retrofitWebServices?.defaultResponseListeners = null
        super.onDestroyView()
    }

    override fun onFailError(
        id: RetrofitWebServices.WebServicesTags,
        responseCode: Int,
        message: String
    ) {
        // This requires the fragment to still be attached, since fragmentManager is asserted
        // non-null.
        PalaceUtils.displayDialogErrorMessage("Error",message,
            fragmentManager!!
        )
    }

    override fun onWebServiceStart() { PalaceUtils.showProgressDialog(requireContext()) }

    override fun onWebServiceEnd() { PalaceUtils.dismissProgressDialog() }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_material, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val application = requireActivity().application
        appController = application as AppController
        // Passing this as the listener routes every reply to onResponse or onFailError on this
        // instance.
        retrofitWebServices = RetrofitWebServices(
            appController!!,
            LOG_TAG,
            requireContext(),
            this
        )

        requireView().findViewById<TextView>(R.id.placeholderText_fragMaterial).apply {
            typeface = FontSingleton.gothamRegularTypeFace
        }
        // This reads the same POSITION_ID key as lvlPositionId, but straight from the arguments.
        retrofitWebServices!!.getMaterials(arguments!!.getInt("POSITION_ID", 0))
    }

    /**
     * Each call to startComuRecyclerView advances this by one, wrapping from 4 back to 0; it is
     * separate from the per-item counter y.
     */
    var positionDraw = 0
    private fun startComuRecyclerView(commObj: List<CategoryResponseTwoItem>){

        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.VERTICAL
        // A new adapter is built on every call, replacing any list shown earlier.
        val commAdapter = MaterialAdapter(context,this)
        requireView().findViewById<RecyclerView>(R.id.recyclerviewGames_fragMaterial).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerviewGames_fragMaterial).adapter = commAdapter
        var right = 1
        var y = 0

        // Items alternate between the right and left columns; the draw position cycles 0..3
        for (x in 0 until commObj.size) {
            // With 5 items, y runs 0,1,2,3,0 and the sides run right, left, right, left, right.
            if (y == 4)  y = 0
            commObj[x].mPositionDraw = y
            if (right == 1) {
                commAdapter.addMaterialRight(commObj[x])
                right = 0
            } else {
                commAdapter.addMaterialLeft(commObj[x])
                right = 1
            }
            y++
        }
        // A single refresh is issued after all the items have been added.
        commAdapter.notifyDataSetChanged()
        positionDraw++
        if (positionDraw == 4) {
            positionDraw = 0
        }
    }
}

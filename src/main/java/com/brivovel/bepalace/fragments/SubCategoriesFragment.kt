/*
 * Loads the subcategories of an area and position read from the fragment arguments and lists them.
 * Tapping one requests its PDF materials: a single file is opened directly in another app, and any
 * other count moves on to MaterialPDFFragment. The fragment is the listener for both the adapter
 * and RetrofitWebServices, so every reply arrives in onResponse by tag. The tapped item is kept in
 * itemSubcategory between the click and the PDF reply. The web service object only exists once
 * onViewCreated has run.
 */
package com.brivovel.bepalace.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.balance.utils.FontSingleton
import com.brivovel.bepalace.AppController
import com.brivovel.bepalace.Entities.SubcategoryEntity
import com.brivovel.bepalace.R
import com.brivovel.bepalace.activities.MenuActivity
import com.brivovel.bepalace.adapters.SubCategorieAdapter
import com.brivovel.bepalace.adapters.SubCategorieAdapter.CustomMenuClickListener
import com.brivovel.bepalace.responsemodels.MaterialPDFResponse
import com.brivovel.bepalace.responsemodels.SubCategoriesResponse
import com.brivovel.bepalace.utils.PalaceUtils
import com.brivovel.bepalace.utils.RetrofitWebServices
import com.brivovel.bepalace.utils.RetrofitWebServices.DefaultResponseListeners
import com.brivovel.bepalace.utils.RetrofitWebServices.WebServicesTags

/**
 * The fragment passes itself as the adapter's click listener and as the web service's response
 * listener.
 */
class SubCategoriesFragment : Fragment(), CustomMenuClickListener, DefaultResponseListeners {

    private val LOG_TAG = SubCategoriesFragment::class.java.simpleName
    private var appController: AppController? = null
    private var retrofitWebServices: RetrofitWebServices? = null
    /**
     * Goes up once per call to startSubcategories and wraps back to 0 at 4; the loop there uses
     * its own local counter of the same name.
     */
    var positionDraw = 0
    private var areaId: String? = null
    /**
     * Stays -1 only when there are no arguments; Bundle.getInt gives 0 when the key is missing.
     */
    private var positionId: Int = -1
    /**
     * Set on each tap and read by the PDF reply; a reply that comes before any tap would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var itemSubcategory: SubcategoryEntity
    var url = ""

    /**
     * The item is saved first so the later GET_MATERIAL_PDF reply knows which subcategory it
     * belongs to.
     */
    override fun onCustomMenuItemClick(position: Int, item: SubcategoryEntity) {
        itemSubcategory = item
        retrofitWebServices!!.getMaterialPdfs(appController!!.collaboratorId.toInt(), item.id, positionId)
    }

    /**
     * Each tag's payload is cast to its own response type; tags not listed here are ignored.
     */
    override fun onResponse(tags: WebServicesTags, message: String, obj: Any) {
        when (tags) {
            WebServicesTags.GET_SUBCATEGORIES -> {
                val subCategoriesResponse = obj as SubCategoriesResponse
                // An empty list shows the placeholder instead of the list; a null data field
                // throws.
                if (subCategoriesResponse.data!!.isEmpty()) {
                    val placeholderLayout = view!!.findViewById<ConstraintLayout>(R.id.placeholderLayout_fragSubcategories)
                    placeholderLayout.visibility = View.VISIBLE
                } else {
                    startSubcategories(subCategoriesResponse.data!!)
                }
            }

            WebServicesTags.GET_MATERIAL_PDF -> {
                val materialPDFResponse = obj as MaterialPDFResponse

                // A null payload means the category has no material, so only an error dialog is
                // shown.
                if (materialPDFResponse.data == null) {
                    PalaceUtils.displayDialogErrorMessage("Error", "Categoría vacía", fragmentManager!!)
                    return
                }

                // Only exactly one file opens directly; zero files, or a null file list, falls
                // through to the list screen.
                if (materialPDFResponse.data?.files?.size == 1) {
                    val fileUrl = materialPDFResponse.data?.files?.getOrNull(0)?.fileUrl

                    fileUrl?.let { url ->
                        try {
                            startActivity(
                                Intent.createChooser(
                                    Intent(Intent.ACTION_VIEW, Uri.parse(url)),
                                    "Selecciona una aplicación"
                                )
                            )
                        } catch (e: Exception) {
                            // No app available to open the file; ignored.
                        }
                    }

                } else {
                    // Passes on the tapped subcategory's id, the position id and the draw slot it
                    // was given in startSubcategories.
                    val fragment = MaterialPDFFragment.newInstance()
                    (activity as MenuActivity).replaceFragmentWithDataTwo(
                        fragment,
                        MaterialPDFFragment::class.java.simpleName,
                        itemSubcategory.id,
                        positionId,
                        itemSubcategory.mPositionDraw,
                        false
                    )
                }
            }
        }
    }

    override fun onDestroyView() {
        // A reply that arrives after the view is gone would write to views that no longer exist,
        // so it is dropped.
        retrofitWebServices?.defaultResponseListeners = null
        super.onDestroyView()
    }

    /**
     * Shows the failure message from the service as it is; the tag and status are not used.
     */
    override fun onFailError(tags: WebServicesTags, status: Int, message: String) {
        PalaceUtils.displayDialogErrorMessage(
            "Error",
            message,
            fragmentManager!!
        )
    }

    /**
     * Every request shows a progress dialog, and onWebServiceEnd closes it.
     */
    override fun onWebServiceStart() {
        PalaceUtils.showProgressDialog(context!!)
    }

    override fun onWebServiceEnd() {
        PalaceUtils.dismissProgressDialog()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_subcategories, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The area id comes as a string and is turned into an Int at the request below; if it is
        // missing the request throws, and a non-numeric value throws too.
        areaId = arguments?.getString("AREA_ID")
        arguments?.let { positionId = it.getInt("POSITION_ID") }

        val ivBack = requireView().findViewById<ImageView>(R.id.ivBack_fragSubcategories)
        ivBack.setOnClickListener(clickListener)

        // The service has to be built here, before any request; until then its field is null and
        // the !! calls would throw.
        appController = activity!!.application as AppController

        retrofitWebServices = RetrofitWebServices(
            appController!!,
            LOG_TAG,
            context!!,
            this
        )

        val placeholderText = view.findViewById<TextView>(R.id.placeholderText_fragSubcategories)
        placeholderText.typeface = FontSingleton.gothamRegularTypeFace

        // The reply comes back in onResponse under GET_SUBCATEGORIES.
        retrofitWebServices!!.getSubcategoriesMaterial(areaId!!.toInt(), positionId)
    }

    /*
    * Private Methods.
    */
    private fun startSubcategories(listMaterials: List<SubcategoryEntity>) {
        // Builds a vertical list and fills the adapter with every item before a single notify.
        val customLayoutManager = LinearLayoutManager(context)
        customLayoutManager.orientation = RecyclerView.VERTICAL
        val materialsAdapter = SubCategorieAdapter(context, this)
        val mRecyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerviewGames_fragSubcategories)
        mRecyclerView.layoutManager = customLayoutManager

        mRecyclerView.adapter = materialsAdapter
        // Items go alternately to the right and left adders, starting on the right: five items go
        // right, left, right, left, right.
        var toggle = 1

        // Each item gets a draw slot that cycles 0,1,2,3, so the fifth item (index 4) gets slot 0
        // again.
        var positionDraw = 0
        for (i in 0 until listMaterials.size) {
            if (positionDraw == 4) {
                positionDraw = 0
            }

            listMaterials[i].mPositionDraw = positionDraw

            if (toggle == 0) {
                toggle = 1
                materialsAdapter.addMaterialLeft(listMaterials[i])

            } else {
                toggle = 0
                materialsAdapter.addMaterialRight(listMaterials[i])
            }

            positionDraw++
        }

        materialsAdapter.notifyDataSetChanged()
        // This counts calls, not items: three calls leave it at 3, and a fourth call resets it to
        // 0.
        this.positionDraw++

        if (this.positionDraw == 4) {
            this.positionDraw = 0
        }
    }

    /*
    *
    * Listeners.
    *
    */
    private val clickListener = View.OnClickListener { v ->
        when (v.id) {
            // Going back is left to the activity's own back handling.
            R.id.ivBack_fragSubcategories -> (activity as MenuActivity).onBackPressed()
        }
    }

    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         *
         * @return A new instance of fragment SubcategoriesFragment.
         */
        fun newInstance(): SubCategoriesFragment {
            // No arguments are set here, so the caller must supply AREA_ID and POSITION_ID;
            // without AREA_ID, onViewCreated throws.
            val fragment = SubCategoriesFragment()
            return fragment
        }
    }
}

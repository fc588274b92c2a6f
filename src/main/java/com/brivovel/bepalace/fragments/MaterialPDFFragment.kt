/*
 * Lists the files of one material area and opens a tapped file's URL in an app the user chooses.
 * onViewCreated reads AREA_ID, POSITION and POSITION_ID from the arguments and creates a
 * RetrofitWebServices with this fragment as its listener. It then requests the files using the
 * collaborator id from AppController. A GET_MATERIAL_PDF reply that contains files goes to
 * startMaterialsPDF, which gives every file the same draw index and fills a new adapter. File taps
 * come back through onCustomMenuItemClick, and the back icon hands control to the activity.
 */
package com.brivovel.bepalace.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivovel.bepalace.AppController
import com.brivovel.bepalace.Entities.FilesItemEntity
import com.brivovel.bepalace.R
import com.brivovel.bepalace.activities.MenuActivity
import com.brivovel.bepalace.adapters.MaterialPDFAdapter
import com.brivovel.bepalace.responsemodels.MaterialPDFResponse
import com.brivovel.bepalace.utils.PalaceUtils
import com.brivovel.bepalace.utils.RetrofitWebServices

class MaterialPDFFragment : Fragment(), RetrofitWebServices.DefaultResponseListeners, MaterialPDFAdapter.CustomMenuClickListener {

    companion object {
        fun newInstance(): MaterialPDFFragment {
            return MaterialPDFFragment()
        }
    }

    var url : String = ""

    private var appController: AppController? = null
    private var retrofitWebServices: RetrofitWebServices?=null
    private val LOG_TAG = MaterialPDFFragment::class.java.simpleName

    /**
     * Both values arrive as strings and must parse as integers when used, or toInt throws
     * NumberFormatException.
     */
    private var areaId : String ?= null
    private var mPositonDraw : String ?= null
    /**
     * This stays -1 only when there is no arguments Bundle; if the Bundle exists without the key,
     * getInt gives 0.
     */
    private var positionId : Int = -1

    private val clickListener = View.OnClickListener { v ->
        when (v.id){
            // The host must be a MenuActivity; its back handling leaves this screen.
            R.id.ivBack_fragMaterialPDF -> {
                (activity as MenuActivity).onBackPressed()
            }
        }
    }

    override fun onCustomMenuItemClick(position: Int, item: FilesItemEntity) {
        // The chooser lets the user pick a viewer for the file URL; any exception, such as no app
        // able to handle it, is swallowed, so the tap then does nothing.
        try {
            startActivity(Intent.createChooser(Intent(Intent.ACTION_VIEW, Uri.parse(item.fileUrl)), "Selecciona una aplicación"))}
        catch (ex: Exception) {}
    }

    override fun onResponse(
        id: RetrofitWebServices.WebServicesTags,
        message: String,
        `object`: Any
    ) {
        when (id) {
            RetrofitWebServices.WebServicesTags.GET_MATERIAL_PDF -> {
                val data = `object` as MaterialPDFResponse
                // A null data object, null files or an empty list leaves the RecyclerView without
                // an adapter and shows nothing.
                if (!data.data?.files.isNullOrEmpty()) {
                    startMaterialsPDF(data.data?.files)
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
        return inflater.inflate(R.layout.fragment_material_pdf, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        areaId = arguments?.getString("AREA_ID")
        mPositonDraw = arguments?.getString("POSITION")
        // The let block runs only when arguments is non-null.
        arguments?.let { positionId = it.getInt("POSITION_ID") }

        val application = requireActivity().application
        appController = application as AppController
        retrofitWebServices = RetrofitWebServices(appController!!,LOG_TAG, requireContext(), this)
        // AREA_ID must be present and numeric, and the request is sent before the back listener is
        // attached.
        retrofitWebServices!!.getMaterialPdfs(appController!!.collaboratorId.toInt(), areaId!!.toInt(), positionId)

        val backBtnFragComId = requireView().findViewById<ImageView>(R.id.ivBack_fragMaterialPDF)
        backBtnFragComId.setOnClickListener(clickListener)
    }

    private fun startMaterialsPDF(commObj: List<FilesItemEntity>?){
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.VERTICAL
        // A new adapter replaces any earlier one each time a reply is drawn.
        val commAdapter = MaterialPDFAdapter(context, this)
        requireView().findViewById<RecyclerView>(R.id.recyclerviewGames_fragMaterialPDF).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerviewGames_fragMaterialPDF).adapter = commAdapter

        for (x in 0 until commObj!!.size) {
            // Every file gets the same draw index, parsed from POSITION; for example, "2" sets 2
            // on all of them. POSITION must be present.
            commObj[x].mPositionDraw = mPositonDraw!!.toInt()
            commAdapter.addMaterialPDFItem(commObj[x])
        }
        // A single refresh is issued once all the files have been added.
        commAdapter.notifyDataSetChanged()
    }
}

/*
 * Pages through the collaborator's statements and opens a tapped one on the screen for its
 * resource type. Every request goes through loadPage, which picks the plain or the by-title call
 * from the stored title. onResponse fills ComunicationAdapter and stores the next page number and
 * next_page_url. search resets that shared state, and the scroll listener reads it to decide
 * whether to load another page, so one page request runs at a time.
 */
package com.brivovel.bepalace.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.balance.utils.FontSingleton
import com.brivovel.bepalace.AppController
import com.brivovel.bepalace.Entities.StatementsEntity
import com.brivovel.bepalace.R
import com.brivovel.bepalace.activities.CapHumImagesActivity
import com.brivovel.bepalace.activities.CapHumTextActivity
import com.brivovel.bepalace.activities.CapHumanVideoActivity
import com.brivovel.bepalace.adapters.ComunicationAdapter
import com.brivovel.bepalace.responsemodels.StatementsResponse
import com.brivovel.bepalace.utils.PalaceUtils
import com.brivovel.bepalace.utils.RetrofitWebServices

/**
 * The human-capital tab: the company's statements, newest first and paged, with a search field. The
 * search label or icon opens the field, searching asks by title, and the cancel icon closes it and
 * lists them all again.
 */
class HumanCapitalFragment: Fragment(), ComunicationAdapter.CustomMenuClickListener, RetrofitWebServices.DefaultResponseListeners {

    /**
     * The fragment reads no arguments, so every instance starts the same way.
     */
    companion object {
        fun newInstance(): HumanCapitalFragment {
            return HumanCapitalFragment()
        }
    }

    private val LOG_TAG = HumanCapitalFragment::class.java.simpleName
    /**
     * These are set in onViewCreated before the first search; using one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var appController: AppController
    private lateinit var retrofitWebServices: RetrofitWebServices
    private lateinit var adapter: ComunicationAdapter

    // Page to ask for next, the next_page_url of the last answer (null while a page loads or at
    // the end) and the title searched ("" lists them all).
    private var page = 1
    private var nextPage: String? = null
    private var title = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_comunication, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // clickListener is declared further down, but property initializers run when the fragment
        // is constructed, so it is already set here.
        requireView().findViewById<TextView>(R.id.tvSearch_fragComunication).setOnClickListener(clickListener)
        requireView().findViewById<ImageView>(R.id.ivSearchView_fragComunication).setOnClickListener(clickListener)
        requireView().findViewById<ImageView>(R.id.ivCancel_fragComunication).setOnClickListener(clickListener)

        requireView().findViewById<TextView>(R.id.tvSearch_fragComunication).typeface = FontSingleton.gothamMediumTypeFace
        requireView().findViewById<EditText>(R.id.etSearch_fragComunication).typeface = FontSingleton.gothamMediumTypeFace
        // Only the keyboard's search action is handled; returning false for other actions leaves
        // them to the default handling.
        requireView().findViewById<EditText>(R.id.etSearch_fragComunication).setOnEditorActionListener { v, actionId, _ ->
            if (actionId != EditorInfo.IME_ACTION_SEARCH) return@setOnEditorActionListener false
            // Trimming turns "  news " into "news", and a blank entry into "", which lists every
            // statement again.
            search(v.text.toString().trim())
            true
        }

        appController = requireActivity().application as AppController
        // This fragment is the listener, so every answer for this service comes back to onResponse
        // below.
        retrofitWebServices = RetrofitWebServices(appController, LOG_TAG, requireContext(), this)
        // The list must exist before search("") because onResponse writes straight into the
        // adapter.
        startComuRecyclerView()
        search("")
    }

    /** Lists from page 1 the statements whose title holds this text, or all of them for "". */
    private fun search(text: String) {
        title = text
        page = 1
        // Clearing nextPage stops the scroll listener from asking for a later page of the old list
        // while page 1 loads.
        nextPage = null
        loadPage()
    }

    private fun loadPage() {
        if (title.isEmpty())
            retrofitWebServices.getStatements(appController.collaboratorId.toInt(), page)
        else
            retrofitWebServices.getStatementsByTitle(appController.collaboratorId.toInt(), page, title)
    }

    private val clickListener = View.OnClickListener {

        when(it.id){
            R.id.ivSearchView_fragComunication -> { // Open search input
                searchSelected(true)
            }
            R.id.tvSearch_fragComunication -> {
                searchSelected(true)
            }
            R.id.ivCancel_fragComunication -> {
                searchSelected(false)
                requireView().findViewById<EditText>(R.id.etSearch_fragComunication).text.clear()
                // When no title was being searched, the list already holds every statement, so no
                // request is made.
                if (title.isNotEmpty()) search("")
            }
        }
    }

    /**
     * Opening shows the field and cancel icon, hides the label, focuses the field and raises the
     * keyboard; closing reverses each of these steps.
     */
    fun searchSelected(selected: Boolean){
        if (selected){
            requireView().findViewById<EditText>(R.id.etSearch_fragComunication).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvSearch_fragComunication).visibility = View.INVISIBLE
            requireView().findViewById<EditText>(R.id.etSearch_fragComunication).requestFocus()
            requireView().findViewById<EditText>(R.id.etSearch_fragComunication).isFocusableInTouchMode = true
            requireView().findViewById<ImageView>(R.id.ivCancel_fragComunication).visibility = View.VISIBLE
            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(requireView().findViewById(R.id.etSearch_fragComunication), InputMethodManager.SHOW_FORCED)
        } else{
            requireView().findViewById<EditText>(R.id.etSearch_fragComunication).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.tvSearch_fragComunication).visibility = View.VISIBLE
            requireView().findViewById<EditText>(R.id.etSearch_fragComunication).clearFocus()
            requireView().findViewById<EditText>(R.id.etSearch_fragComunication).isFocusableInTouchMode = false
            requireView().findViewById<ImageView>(R.id.ivCancel_fragComunication).visibility = View.INVISIBLE
            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // The keyboard is hidden through the root view's window token, which works whether or
            // not the field still has focus.
            imm.hideSoftInputFromWindow(requireView().findViewById<EditText>(R.id.etSearch_fragComunication).rootView.windowToken, 0)
        }
    }

    private fun startComuRecyclerView(){
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        // Passing this fragment makes the adapter call onCustomMenuItemClick on a tap.
        adapter = ComunicationAdapter(context, this@HumanCapitalFragment)

        requireView().findViewById<RecyclerView>(R.id.recyclerview_fragComunication).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerview_fragComunication).adapter = adapter

        // Reaching the end of the list (also after a layout that leaves it short) asks for the
        // next page while there is one.
        requireView().findViewById<RecyclerView>(R.id.recyclerview_fragComunication).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(1) is false once the last row is in view. An empty or null
                // nextPage means the last answer was the final page, so nothing more is requested.
                if (!recyclerView.canScrollVertically(1) && !nextPage.isNullOrEmpty()) {
                    // Clearing it before the request makes later onScrolled calls skip until
                    // onResponse stores the next URL, so the same page is not asked for twice.
                    nextPage = null
                    loadPage()
                }
            }
        })
    }


    /**
     * The statement's resource type picks the screen: video, image, or else text.
     */
    override fun onCustomMenuItemClick(position: Int, item: StatementsEntity) {
        val intent = when (item.resourceType) {
            "video" -> Intent(activity, CapHumanVideoActivity::class.java)
            "image" -> Intent(activity, CapHumImagesActivity::class.java)
            else -> Intent(activity, CapHumTextActivity::class.java)
        }
        // STATEMENT_ID goes as an Int, the same key and type that MenuActivity.openStatement uses.
        intent.putExtra("STATEMENT_ID", item.id)
        startActivity(intent)
    }

    override fun onResponse(id: RetrofitWebServices.WebServicesTags, message: String, `object`: Any) {
        // Both calls answer with a StatementsResponse, so a search page and a full-list page are
        // handled the same way.
        if (id == RetrofitWebServices.WebServicesTags.GET_STATEMENTS_BY_ID || id == RetrofitWebServices.WebServicesTags.GET_STATEMENTS_BY_TITLE) {
            val response = (`object` as StatementsResponse).data
            // Page 1 starts the list over (a new search or the first load).
            if (response.currentPage <= 1) adapter.items.clear()
            // A page with null data adds nothing but still updates the paging state below.
            response.data?.forEach { adapter.addItem(it) }
            adapter.notifyDataSetChanged()
            // An answer for page 2 sets page to 3, and the next scroll to the end asks for page 3.
            // The server's page number is used, not the one that was requested.
            page = response.currentPage + 1
            nextPage = response.nextPageUrl
        }
    }

    override fun onFailError(id: RetrofitWebServices.WebServicesTags, status: Int, message: String) {
        // The error dialog is shown on the parent fragment manager for each failed call, including
        // a failed scroll page. nextPage stays null after a failed page, so scrolling does not
        // retry it.
        PalaceUtils.displayDialogErrorMessage("Error", message, parentFragmentManager)
    }

    override fun onWebServiceStart() {
        // The progress dialog opens for every request, including each page loaded by scrolling.
        PalaceUtils.showProgressDialog(requireContext())
    }

    override fun onWebServiceEnd() {
        PalaceUtils.dismissProgressDialog()
    }

    override fun onDestroyView() {
        // An answer that arrives after the view is gone must not touch it.
        retrofitWebServices.defaultResponseListeners = null
        super.onDestroyView()
    }
}

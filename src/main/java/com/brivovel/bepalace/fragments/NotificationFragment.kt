package com.brivovel.bepalace.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivovel.bepalace.AppController
import com.brivovel.bepalace.Entities.NotificationItemEntity
import com.brivovel.bepalace.R
import com.brivovel.bepalace.adapters.NotificationAdapter
import com.brivovel.bepalace.dialogs.DeleteItemDialog
import com.brivovel.bepalace.responsemodels.NotificationResponse
import com.brivovel.bepalace.utils.PalaceUtils
import com.brivovel.bepalace.utils.RetrofitWebServices

/**
 * The notifications tab: the collaborator's notifications, newest first and paged. A tap marks one
 * read and expands it, the arrow only expands or collapses it, and a long press asks before
 * deleting it.
 */
class NotificationFragment : Fragment(), NotificationAdapter.CustomMenuClickListener, DeleteItemDialog.DialogListener,
    RetrofitWebServices.DefaultResponseListeners {

    companion object {
        fun newInstance(): NotificationFragment {
            return NotificationFragment()
        }
    }

    private val LOG_TAG = NotificationFragment::class.java.simpleName
    private lateinit var retrofitWebServices: RetrofitWebServices
    private lateinit var adapter: NotificationAdapter

    // Page to ask for next and the next_page_url of the last answer (null while a page loads or at
    // the end).
    private var page = 1
    private var nextPage: String? = null

    // The notification being marked read, until the answer arrives.
    private var readItem: NotificationItemEntity? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_notification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        retrofitWebServices = RetrofitWebServices(requireActivity().application as AppController, LOG_TAG, requireContext(), this)

        adapter = NotificationAdapter(context, this)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerview_fragNotification)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // Reaching the end of the list (also after a layout that leaves it short) asks for the
        // next page while there is one.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!recyclerView.canScrollVertically(1) && !nextPage.isNullOrEmpty()) {
                    nextPage = null
                    retrofitWebServices.getNotifications(page)
                }
            }
        })

        page = 1
        nextPage = null
        retrofitWebServices.getNotifications(page)
    }

    override fun onCustomMenuItemClick(position: Int, item: NotificationItemEntity) {
        if (!item.readed) {
            readItem = item
            retrofitWebServices.markNotification(item.id)
        }
        showMore(position, item)
    }

    override fun onCustomMenuItemLongClick(position: Int, item: NotificationItemEntity) {
        DeleteItemDialog(this, position, "¿Deseas eliminar esta notificación?")
            .show(childFragmentManager, DeleteItemDialog::class.java.simpleName)
    }

    override fun showMore(position: Int, item: NotificationItemEntity) {
        item.mIsExpanded = !item.mIsExpanded
        adapter.notifyItemChanged(position)
    }

    override fun onSelectDoneDialog(position: Int, closeDialog: DeleteItemDialog) {
        closeDialog.dismiss()
        retrofitWebServices.deleteNotification(adapter.items[position].id)
    }

    override fun onResponse(id: RetrofitWebServices.WebServicesTags, message: String, `object`: Any) {
        when (id) {
            // A delete answers with the list's first page as it now stands.
            RetrofitWebServices.WebServicesTags.GET_NOTIFICATIONS, RetrofitWebServices.WebServicesTags.DELETE_NOTIFICATION -> {
                val response = (`object` as NotificationResponse).data
                if (page == 1 || id == RetrofitWebServices.WebServicesTags.DELETE_NOTIFICATION) {
                    adapter.items.clear()
                    page = 1
                }
                response.data?.forEach { adapter.addItem(it) }
                adapter.notifyDataSetChanged()
                page++
                nextPage = response.nextPageUrl
            }
            RetrofitWebServices.WebServicesTags.READ_NOTIFICATION -> {
                // The row shows the notification read, as it is now, and keeps its expansion.
                val item = readItem ?: return
                readItem = null
                val position = adapter.items.indexOfFirst { it.id == item.id }
                if (position < 0) return
                adapter.items[position] = item.copy(readed = true).also { it.mIsExpanded = adapter.items[position].mIsExpanded }
                adapter.notifyItemChanged(position)
            }
            else -> {
            }
        }
    }

    override fun onFailError(id: RetrofitWebServices.WebServicesTags, status: Int, message: String) {
        PalaceUtils.displayDialogErrorMessage("Error", message, parentFragmentManager)
    }

    override fun onWebServiceStart() {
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

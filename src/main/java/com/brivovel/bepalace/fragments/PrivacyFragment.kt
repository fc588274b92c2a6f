/*
 * Shows the privacy notice PDF for the current collaborator's hotel. Once the view exists it asks
 * RetrofitWebServices for the collaborator by id; onResponse takes the hotel's notice url,
 * loadPDFfromUrl picks a folder and file name, downloadPdfFromInternet fetches the file with
 * PRDownloader, and showPdfFromFile renders it in the pdfView. The web call and the download each
 * raise the PalaceUtils progress dialog. PRDownloader is initialized in onCreate, before any
 * download can start, and the web listener is detached in onDestroyView.
 */
package com.brivovel.bepalace.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.brivovel.bepalace.AppController
import com.brivovel.bepalace.R
import com.brivovel.bepalace.responsemodels.CollaboratorByIdResponse
import com.brivovel.bepalace.utils.PalaceUtils
import com.brivovel.bepalace.utils.PdfUtils
import com.brivovel.bepalace.utils.RetrofitWebServices

import java.io.File

class PrivacyFragment : Fragment(), RetrofitWebServices.DefaultResponseListeners {

    /**
     * Passed to RetrofitWebServices as its tag, so requests made here are identified by this
     * class's simple name.
     */
    private val LOG_TAG : String = PrivacyFragment::class.java.simpleName
    private var appController : AppController? = null

    private var retrofitWebServices: RetrofitWebServices? = null

    companion object {
        fun newInstance() = PrivacyFragment()
    }

    /**
     * Holds the last notice url received and stays empty until a collaborator reply with a hotel
     * arrives.
     */
    var url = ""

    private val clickListener = View.OnClickListener { view ->
        when (view.id) {

        }

    }

    override fun onResponse(
        tag: RetrofitWebServices.WebServicesTags,
        message: String,
        response: Any
    ) {
        // Only the collaborator-by-id reply is handled and any other tag is ignored. The cast
        // assumes that reply always carries a CollaboratorByIdResponse.
        when (tag) {
            RetrofitWebServices.WebServicesTags.GET_COLLABORATOR_BY_ID -> {

                val collaboratorByIdResponse: CollaboratorByIdResponse = response as CollaboratorByIdResponse
                // Without a hotel nothing is downloaded and no message is shown, so the viewer
                // stays empty.
                if (collaboratorByIdResponse.data.hotel != null) {
                    url = collaboratorByIdResponse.data.hotel.notice_of_privacy_url

                    loadPDFfromUrl(url)
                }
            }

        }

    }

    override fun onDestroyView() {
        // A collaborator reply that arrives after the view is gone is dropped.
        retrofitWebServices?.defaultResponseListeners = null
        super.onDestroyView()
    }

    override fun onFailError(
        tag: RetrofitWebServices.WebServicesTags,
        code: Int,
        error: String
    ) {
        // The non-null assertion on fragmentManager means a failure reported while detached throws
        // instead of showing the dialog.
        PalaceUtils.displayDialogErrorMessage("Error", error, fragmentManager!!)
    }

    override fun onWebServiceStart() {
        PalaceUtils.showProgressDialog(context!!)
    }

    override fun onWebServiceEnd() {
        PalaceUtils.dismissProgressDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onViewCreated starts the request whose reply leads to the download, so the
        // downloader is ready by then.
        PRDownloader.initialize(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.webview_layout, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        appController = activity!!.application as AppController
        // Each new view builds its own RetrofitWebServices and sends the request again. The reply
        // comes back through onResponse or onFailError on this fragment.
        retrofitWebServices = RetrofitWebServices(appController!!, LOG_TAG, context!!, this)
        retrofitWebServices!!.getCollaboratorById(appController!!.collaboratorId.toInt())
    }

    private fun downloadPdfFromInternet(
        url: String,
        dirPath: String,
        fileName: String
    ) {

        // When detached the dialog is skipped, but the download still starts.
        if (context != null) {
            PalaceUtils.showProgressDialog(context!!)
        }

        PRDownloader.download(
            url,
            dirPath,
            fileName
        )
            .build()
            .start(object : OnDownloadListener {
                override fun onDownloadComplete() {


                    // The finished file is rebuilt from the same folder and name that were handed
                    // to the download.
                    val downloadedFile: File = File(dirPath, fileName)

                    showPdfFromFile(downloadedFile)
                    // Dismissed after showPdfFromFile returns, whether or not the viewer was
                    // found.
                    PalaceUtils.dismissProgressDialog()
                }

                override fun onError(error: com.downloader.Error?) {
                    PalaceUtils.dismissProgressDialog()
                    // The toast needs a context, so a failure after detaching only closes the
                    // dialog.
                    if (context != null) Toast.makeText(context, "No se pudo descargar el PDF: $error", Toast.LENGTH_LONG).show()
                }

            })
    }

    private fun showPdfFromFile(file: File) {
        // A download that ends after the view is destroyed renders nothing, as does a layout
        // without pdfView.
        if (view?.findViewById<PDFView>(R.id.pdfView) != null) {
            // Fits pages to the view's width, opens at page 0, scrolls vertically and allows
            // double tap, with no password supplied.
            requireView().findViewById<PDFView>(R.id.pdfView)
                .fromFile(file)
                .pageFitPolicy(FitPolicy.WIDTH)
                .password(null)
                .defaultPage(0)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .onPageError(object : OnPageErrorListener {
                    override fun onPageError(page: Int, t: Throwable?) {
                        // Reports the failing page index by toast.
                        Toast.makeText(context, "Error at page: $page", Toast.LENGTH_LONG).show()
                    }

                })
                .load()
        }
    }

    /**
     * For example, a url ending in files/notice.pdf is saved as notice.pdf, and a url with no
     * slash keeps its whole text as the name.
     */
    private fun loadPDFfromUrl(url: String) {
        if (context != null) {
            val pdfPath = PdfUtils.getRootDirPath(context!!)
            // With no context or no root folder from PdfUtils, nothing is downloaded and nothing
            // is shown.
            if (pdfPath != null) {
                // The file takes the url's last segment as its name.
                downloadPdfFromInternet(url, pdfPath, url.substringAfterLast('/'))
            }
        }
    }
}

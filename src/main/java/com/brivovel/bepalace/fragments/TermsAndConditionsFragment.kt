/*
 * Fetches the current collaborator, takes its hotel's terms-and-conditions URL, downloads that PDF
 * into an app directory with PRDownloader and renders it in a PDFView. onViewCreated starts the
 * collaborator request, and onResponse passes the URL to loadPDFfromUrl. That method resolves the
 * target directory and starts the download, whose completion callback hands the file to
 * showPdfFromFile. A progress dialog is shown around both the web call and the download, and
 * failures appear as an error dialog or a toast.
 */
package com.brivovel.bepalace.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.downloader.Error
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

class TermsAndConditionsFragment : Fragment(), RetrofitWebServices.DefaultResponseListeners {
    private var appController: AppController? = null
    private var retrofitWebServices: RetrofitWebServices? = null
    private val LOG_TAG = TermsAndConditionsFragment::class.java.simpleName
    /**
     * Holds the last terms URL received; it stays empty until a response with a hotel arrives.
     */
    var url = ""

    override fun onResponse(tags: RetrofitWebServices.WebServicesTags, message: String, `object`: Any) {
        when (tags) {
            RetrofitWebServices.WebServicesTags.GET_COLLABORATOR_BY_ID -> {
                val response = `object` as CollaboratorByIdResponse
                    // When the collaborator has no hotel nothing is downloaded and the PDF area
                    // stays empty.
                    if(response.data.hotel != null){
                        url = response.data.hotel.terms_and_conditions_url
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

    override fun onFailError(tags: RetrofitWebServices.WebServicesTags, status: Int, message: String) {
        // fragmentManager!! throws if the fragment is detached when the failure comes back.
        PalaceUtils.displayDialogErrorMessage("Error", message, fragmentManager!!)
    }

    override fun onWebServiceStart() {
        PalaceUtils.showProgressDialog(context!!)
    }

    override fun onWebServiceEnd() {
        PalaceUtils.dismissProgressDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // PRDownloader must be initialized before download() is called; onCreate runs before
        // onViewCreated starts the chain that leads to the download.
        PRDownloader.initialize(context)
    }

    private val clickListener = View.OnClickListener { view ->
        when (view.id) {
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.webview_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        appController = activity!!.application as AppController
        retrofitWebServices = RetrofitWebServices(appController!!, LOG_TAG, context!!, this)
        // The !! throws if the controller has no collaboratorId when the view is created.
        retrofitWebServices?.getCollaboratorById(appController?.collaboratorId!!.toInt())

    }


    companion object {
        fun newInstance(): TermsAndConditionsFragment {
            return TermsAndConditionsFragment()
        }
    }


    private fun downloadPdfFromInternet(url: String, dirPath: String, fileName: String) {
        // The download opens its own progress dialog, separate from the web-service start and end
        // callbacks; both are closed through the same dismissProgressDialog call.
        context?.let { PalaceUtils.showProgressDialog(it) }
        PRDownloader.download(url, dirPath, fileName)
            .build()
            .start(object : OnDownloadListener {
                override fun onDownloadComplete() {
                    // The file is rebuilt from the same directory and name that were given to the
                    // download.
                    val downloadedFile = File(dirPath, fileName)
                    showPdfFromFile(downloadedFile)
                    PalaceUtils.dismissProgressDialog()
                }

                override fun onError(error: Error) {
                    // The context check is needed because the callback can fire after the fragment
                    // has detached.
                    if (context != null) Toast.makeText(context, "No se pudo descargar el PDF: $error", Toast.LENGTH_LONG)
                        .show()
                    PalaceUtils.dismissProgressDialog()
                }
            })
    }

    private fun showPdfFromFile(file: File) {
        // A download that finishes after the view is destroyed renders nothing.
        if (view?.findViewById<PDFView>(R.id.pdfView) != null) {
            // The document is fitted to the view width and opens on the first page, index 0, with
            // vertical swiping and double-tap zoom.
            requireView().findViewById<PDFView>(R.id.pdfView).fromFile(file)
                .pageFitPolicy(FitPolicy.WIDTH) // ample: mostrar ancho completo
                .password(null)
                .defaultPage(0)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .onPageError(object : OnPageErrorListener {
                    override fun onPageError(page: Int, error: Throwable) {
                        // A failing page is reported by its index in a long toast.
                        Toast.makeText(context, "Error at page: $page", Toast.LENGTH_LONG).show()
                    }
                })
                .load()
        }
    }

    /**
     * If getRootDirPath returns null no download starts. A URL without any '/' keeps its whole
     * text as the file name, because substringAfterLast returns the full string when the separator
     * is missing.
     */
    private fun loadPDFfromUrl( url: String) {
        context?.also {
            // The file takes the url's last segment as its name.
            PdfUtils.getRootDirPath(it)?.let { path -> downloadPdfFromInternet(url,path, url.substringAfterLast('/')) }
        }
    }


}

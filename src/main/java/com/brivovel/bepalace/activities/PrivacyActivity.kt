/*
 * Fetches the current collaborator's record, takes the hotel's notice_of_privacy_url from it,
 * downloads that PDF into an app directory and shows it in a PDF viewer. onCreate starts the
 * request through RetrofitWebServices with this activity as listener. onResponse hands the URL to
 * loadPDFfromUrl, which checks the target path with isInsideDir before calling
 * downloadPdfFromInternet, whose completion callback calls showPdfFromFile. A progress dialog is
 * shown around both the request and the download, and the back and accept controls both close the
 * screen.
 */
package com.brivovel.bepalace.activities

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.example.balance.utils.FontSingleton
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

@Suppress("DEPRECATION")
class PrivacyActivity : AppCompatActivity(), RetrofitWebServices.DefaultResponseListeners {
    private var appController: AppController? = null
    private var retrofitWebServices: RetrofitWebServices? = null
    private val LOG_TAG = PrivacyActivity::class.java.simpleName
    /**
     * Holds the URL from the last successful collaborator response; it stays empty until
     * onResponse runs.
     */
    var url = ""
    override fun onResponse(
        tags: RetrofitWebServices.WebServicesTags,
        message: String,
        obj: Any
    ) {
        // Only the GET_COLLABORATOR_BY_ID tag is handled; results for any other tag are ignored.
        when (tags) {
            RetrofitWebServices.WebServicesTags.GET_COLLABORATOR_BY_ID -> {
                // The listener delivers an untyped object, so it is cast to the response model
                // expected for this tag before data.hotel.notice_of_privacy_url is read.
                val collaboratorByIdResponse: CollaboratorByIdResponse? = obj as CollaboratorByIdResponse?
                url = collaboratorByIdResponse!!.data.hotel.notice_of_privacy_url
                loadPDFfromUrl(url)
            }
            else -> {}
        }
    }

    override fun onFailError(
        tags: RetrofitWebServices.WebServicesTags,
        status: Int,
        message: String
    ) {
        // Shows the server-supplied message under a fixed "Error" title using this activity's
        // fragment manager; the screen stays open with no PDF loaded.
        PalaceUtils.displayDialogErrorMessage(
            "Error",
            message,
            this@PrivacyActivity.getSupportFragmentManager()
        )
    }

    /**
     * RetrofitWebServices calls this when a request begins; together with onWebServiceEnd it
     * brackets the request with the progress dialog.
     */
    override fun onWebServiceStart() {
        PalaceUtils.showProgressDialog(this)
    }

    override fun onWebServiceEnd() {
        PalaceUtils.dismissProgressDialog()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)

        // The download library must be initialized before any PRDownloader.download call;
        // downloads start only after the collaborator response arrives, so this runs first.
        PRDownloader.initialize(this)

        this.findViewById<TextView>(R.id.tvTitle_actPrivacy).typeface = FontSingleton.gothamBoldTypeFace
        this.findViewById<TextView>(R.id.tvAcept_actPrivacy).typeface = FontSingleton.gothamBoldTypeFace

        // Both controls share clickListener, a property initialized when the object is
        // constructed, so it already exists when onCreate runs.
        this.findViewById<ImageView>(R.id.ivBack_actPrivacy).setOnClickListener(clickListener)
        this.findViewById<TextView>(R.id.tvAcept_actPrivacy).setOnClickListener(clickListener)

        appController = getApplication() as AppController
        // The activity is passed as both context and response listener, so every callback above is
        // delivered to this instance.
        retrofitWebServices = RetrofitWebServices(
            appController!!,
            LOG_TAG,
            this,
            this
        )
        // This is the only request on this screen; everything shown afterwards comes from its
        // callbacks.
        retrofitWebServices!!.getCollaboratorById(
            appController!!.collaboratorId.toInt()
        )
    }


    /**
     * Downloads url to dirPath/fileName behind its own progress dialog. On success the file at
     * that same path is rendered and the dialog dismissed; on failure the dialog is dismissed and
     * the library error is appended to a toast.
     */
    private fun downloadPdfFromInternet(url: String, dirPath: String, fileName: String) {
        PalaceUtils.showProgressDialog(this)

        PRDownloader.download(url, dirPath, fileName)
            .build()
            .start(object : OnDownloadListener {
                override fun onDownloadComplete() {
                    val downloadedFile = File(dirPath, fileName)
                    showPdfFromFile(downloadedFile)
                    PalaceUtils.dismissProgressDialog()
                }

                override fun onError(error: com.downloader.Error?) {
                    PalaceUtils.dismissProgressDialog()
                    Toast.makeText(this@PrivacyActivity, "No se pudo descargar el PDF: " + error, Toast.LENGTH_LONG ).show()
                }
            })
    }

    /**
     * Renders the file fitted to the view width, starting at page 0, with vertical swiping,
     * double-tap zoom and no password. The safe calls mean nothing renders if the layout has no
     * pdfView_privacy, and a page that fails only produces a toast naming its index.
     */
    private fun showPdfFromFile(file:File){
        val pdfView = findViewById<PDFView>(R.id.pdfView_privacy)
        pdfView?.fromFile(file)
            ?.pageFitPolicy(FitPolicy.WIDTH)
            ?.password(null)
            ?.defaultPage(0)
            ?.enableSwipe(true)
            ?.swipeHorizontal(false)
            ?.enableDoubletap(true)
            ?.onPageError(object : OnPageErrorListener{
                override fun onPageError(page: Int, t: Throwable?) {
                    Toast.makeText(this@PrivacyActivity, "Error at page: " + page, Toast.LENGTH_LONG).show();
                }
            })?.load()
    }

    private fun loadPDFfromUrl(url: String) {
        // If getRootDirPath returns null, the let block is skipped and nothing is downloaded or
        // shown.
        val dirPath = PdfUtils.getRootDirPath(this)
        // The URL is also used as the local file name
        dirPath?.let{
            if (isInsideDir(it, url)) {
                downloadPdfFromInternet(url, it, url)
            } else {
                Toast.makeText(this@PrivacyActivity, "No se pudo descargar el PDF", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Resolves fileName against dirPath, canonicalizes both, then walks up from the result's
     * parent until it meets the canonical base or runs out of parents. With base /d, "a/b.pdf" has
     * parent /d/a, whose parent /d matches, giving true; "../b.pdf" resolves to /b.pdf with parent
     * /, which never reaches /d, giving false.
     */
    private fun isInsideDir(dirPath: String, fileName: String): Boolean {
        val base = File(dirPath).canonicalFile
        var parent = File(base, fileName).canonicalFile.parentFile
        while (parent != null) {
            if (parent == base) return true
            parent = parent.parentFile
        }
        return false
    }

    /**
     * Back and accept both just finish the activity; clicks on any other view id are ignored.
     */
    private val clickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            when (view.id) {
                R.id.ivBack_actPrivacy ->
                    finish()
                R.id.tvAcept_actPrivacy ->
                    finish()
            }
        }
    }

}

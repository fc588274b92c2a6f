/*
 * Shows a hotel's terms-and-conditions PDF inside the app. On creation the activity asks the web
 * service for the current collaborator and takes the terms URL from the reply. It then downloads
 * that file with PRDownloader into a folder supplied by PdfUtils and renders it in a PDFView.
 * RetrofitWebServices calls back into onResponse, onFailError, onWebServiceStart and
 * onWebServiceEnd, which drive the shared progress dialog. PRDownloader is initialized in onCreate
 * before the request that later triggers a download.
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
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.brivovel.bepalace.AppController
import com.brivovel.bepalace.R
import com.brivovel.bepalace.responsemodels.CollaboratorByIdResponse
import com.brivovel.bepalace.utils.PalaceUtils
import com.brivovel.bepalace.utils.PdfUtils
import com.brivovel.bepalace.utils.RetrofitWebServices

import java.io.File

class TermsAndConditionActivity : AppCompatActivity(), RetrofitWebServices.DefaultResponseListeners {

    /**
     * Starts empty and is set only in onResponse, from the collaborator's hotel data.
     */
    var url = ""
    private val LOG_TAG = TermsAndConditionActivity::class.java.simpleName
    private lateinit var appController: AppController
    private lateinit var retrofitWebServices: RetrofitWebServices

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms_and_condition)

        PRDownloader.initialize(this)

        val tvTitle = findViewById<TextView>(R.id.tvTitle_actTermsAndCondition)
        tvTitle.typeface = FontSingleton.gothamBoldTypeFace

        val tvAcept = findViewById<TextView>(R.id.tvAcept_actTermsAndCondition)
        tvAcept.typeface = FontSingleton.gothamBoldTypeFace

        appController = application as AppController
        retrofitWebServices = RetrofitWebServices(appController, LOG_TAG, this, this)
        retrofitWebServices.getCollaboratorById(appController.collaboratorId.toInt())

        findViewById<ImageView>(R.id.ivBack_actTermsAndCondition).setOnClickListener(clickListener)
        findViewById<TextView>(R.id.tvAcept_actTermsAndCondition).setOnClickListener(clickListener)
    }

    private fun loadPDFfromUrl(url: String) {
        val rootDirPath = PdfUtils.getRootDirPath(this)


        // When PdfUtils returns no root directory, the download is skipped without any message.
        if (rootDirPath != null) {

            // The URL also serves as the file name, and onDownloadComplete rebuilds the same path
            // from dirPath and that name.
            downloadPdfFromInternet(url, rootDirPath, url)

        }


    }

    private fun downloadPdfFromInternet(url: String, dirPath: String, filName: String) {

        PalaceUtils.showProgressDialog(this)
        PRDownloader.download(url, dirPath, filName)
            .build()
            .start(object : OnDownloadListener {
                override fun onDownloadComplete() {

                    // Built from the same dirPath and filName given to PRDownloader, so it points
                    // at the file just written.
                    val downloadedFile = File(dirPath, filName)


                    this@TermsAndConditionActivity
                        .showPdfFromFile(downloadedFile)

                    PalaceUtils.dismissProgressDialog()
                }

                override fun onError(error: com.downloader.Error) {
                    // The dialog is dismissed on both outcomes, and the toast includes the
                    // library's error value.
                    PalaceUtils.dismissProgressDialog()

                    Toast.makeText(
                        this@TermsAndConditionActivity,
                        "No se pudo descargar el PDF: $error",
                        Toast.LENGTH_LONG
                    )
                        .show()

                }

            })

    }

    private fun showPdfFromFile(file: File) {

        // The safe call skips rendering if the layout has no pdfView_privacy, and run makes the
        // PDFView the receiver of fromFile.
        findViewById<PDFView>(R.id.pdfView_privacy)?.run {

            fromFile(file)
                .password(null)
                .pageFitPolicy(FitPolicy.WIDTH)
                .defaultPage(0)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .onPageError { page, _ ->
                    Toast.makeText(
                        this@TermsAndConditionActivity,
                        "Error at page: $page",
                        Toast.LENGTH_LONG
                    )
                        .show()
                }
                .load()
        }
    }

    override fun onResponse(tags: RetrofitWebServices.WebServicesTags, message: String, obj: Any) {
        // Only the collaborator lookup is handled, and every other tag is ignored.
        when (tags) {
            RetrofitWebServices.WebServicesTags.GET_COLLABORATOR_BY_ID -> {
                // The cast assumes this tag always carries a CollaboratorByIdResponse, and any
                // other type would throw ClassCastException.
                val colaboratorData = obj as CollaboratorByIdResponse
                url = colaboratorData.data.hotel.terms_and_conditions_url

                PalaceUtils.showProgressDialog(this)
                loadPDFfromUrl(url)
            }
            else -> {
            }
        }
    }

    override fun onFailError(tags: RetrofitWebServices.WebServicesTags, status: Int, message: String) {
        // Shows the service's message in a dialog titled "Error", with no retry and no PDF loaded.
        PalaceUtils.displayDialogErrorMessage("Error", message, supportFragmentManager)
    }

    override fun onWebServiceStart() {
        PalaceUtils.showProgressDialog(this)
    }

    override fun onWebServiceEnd() {
        PalaceUtils.dismissProgressDialog()
    }

    /**
     * One listener serves both views, and both branches just finish the activity, so nothing about
     * acceptance is stored here.
     */
    private val clickListener = object : android.view.View.OnClickListener{
        override fun onClick(view: View) {
                when (view.id) {
                    R.id.tvAcept_actTermsAndCondition -> finish()
                    R.id.ivBack_actTermsAndCondition -> finish()
                }
        }
    }
}

/*
 * Lets a user read a remote PDF. Once the view exists, it downloads url into the app's root
 * directory as Read.pdf, shows a progress bar while bytes arrive, then renders the file in a
 * PDFView. DownloadPdfFromInternet reports back through onProgress, onComplete and onError, each
 * of which reaches the view via requireView. Every load replaces the downloader field, and
 * onDestroyView detaches only the latest one.
 */
package com.brivovel.bepalace.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.downloader.Error
import com.downloader.PRDownloader
import com.downloader.Progress
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener
import com.brivovel.bepalace.R
import com.brivovel.bepalace.utils.DownloadPdfFromInternet

import java.io.File

/**
 * Downloads the PDF at url and displays it. Close goes back, and reload repeats the download. url
 * lives in the arguments, so the fragment the system re-creates after a rotation keeps it.
 */
class SeePdfFragment() : Fragment() , DownloadPdfFromInternet.OnDownloadPdfFromInternetListener{

    /**
     * The primary no-argument constructor is the one the system calls on re-creation; this one
     * only stores url in a fresh arguments bundle.
     */
    constructor(url: String) : this() {
        arguments = Bundle().apply { putString("URL", url) }
    }
    /**
     * Read from the arguments on every access. requireArguments throws if none were set, and a
     * missing key gives an empty string, which loadPdf rejects.
     */
    val url: String get() = requireArguments().getString("URL").orEmpty()

    /** The latest download, whose listener onDestroyView detaches. */
    private var downloader: DownloadPdfFromInternet? = null


    companion object{
        fun newInstance(url: String): SeePdfFragment {
            return SeePdfFragment(url)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        return inflater.inflate(R.layout.fragment_see_pdf, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Initializes the download library with the context each time a view is created, before
        // any download starts.
        PRDownloader.initialize(requireContext())

        requireView().findViewById<ImageView>(R.id.imageView_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                requireActivity().onBackPressed()
            }
        })

        requireView().findViewById<ImageView>(R.id.imageView_reload).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                loadPdf()
            }
        })

        loadPdf()
    }

    private fun loadPdf() {
        // An empty url shows a short toast and starts no download.
        if (url.isEmpty()){
            Toast.makeText(requireContext(), "No se encontro el archivo", Toast.LENGTH_SHORT).show()
            return
        }
        // The file name is fixed, so every load targets the same path in the directory that
        // getRootDirPath returns.
        downloadPdfFromInternet(url, DownloadPdfFromInternet.getRootDirPath(requireContext()), "Read.pdf")
    }

    private fun downloadPdfFromInternet(url: String, dirPath: String, fileName: String) {
        // Made visible here and hidden again in onComplete or onError.
        requireView().findViewById<ProgressBar>(R.id.progressBar_pdf).visibility = View.VISIBLE
        val downloadPdfFromInternet = DownloadPdfFromInternet()
        downloadPdfFromInternet.setOnDownloadPdfFromInternetListener(this)
        // The listener is set and the instance kept before the download starts, so no callback is
        // missed and onDestroyView can detach it.
        downloader = downloadPdfFromInternet
        downloadPdfFromInternet.downloadPdfFromInternet(url,dirPath,fileName)
    }

    override fun onDestroyView() {
        // A download that ends after the view is gone reports nowhere; a new view downloads again.
        downloader?.setOnDownloadPdfFromInternetListener(null)
        super.onDestroyView()
    }

    private fun showPdfFromFile(file: File) {
        // Opens on the first page with vertical swiping and double-tap zoom. A page that fails to
        // render shows a toast with its index.
        requireView().findViewById<PDFView>(R.id.pdfView_see).fromFile(file)
            .password(null) // if password protected then write a password
            .defaultPage(0)
            .enableSwipe(true)
            .swipeHorizontal(false)
            .enableDoubletap(true)
            .onPageError(object : OnPageErrorListener {
                override fun onPageError(page: Int, t: Throwable?) {

                    Toast.makeText(requireActivity(), "Error en la pagina: $page", Toast.LENGTH_LONG)
                        .show()
                }

            })
            .load()
    }

    override fun onComplete(file: File) {
        Toast.makeText(requireActivity(), "Descarga completa", Toast.LENGTH_LONG)
            .show()
        requireView().findViewById<ProgressBar>(R.id.progressBar_pdf).visibility = View.GONE
        showPdfFromFile(file)
    }

    override fun onError(error: Error?) {
        requireView().findViewById<ProgressBar>(R.id.progressBar_pdf).visibility = View.GONE
        Toast.makeText(requireActivity(), "Error en la descarga: $error", Toast.LENGTH_LONG)
            .show()
    }

    override fun onProgress(progress: Progress) {
        // Integer percent: multiplying by 100 before dividing keeps precision. For example, 512 of
        // 2048 bytes gives 51200 / 2048 = 25.
        val progressPercent: Long = progress.currentBytes * 100 / progress.totalBytes
        requireView().findViewById<ProgressBar>(R.id.progressBar_pdf).progress = progressPercent.toInt()
    }


}

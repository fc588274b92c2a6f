/*
 * Shows a hotel's contact screen and lets the user phone, browse or email that hotel. onCreate
 * asks RetrofitWebServices for the collaborator record, with this activity as the listener, and
 * then wires the buttons straight away without waiting for a reply. When the
 * GET_COLLABORATOR_BY_ID reply arrives, onResponse fills the number, email and web fields that the
 * click listener reads. A button whose field is still empty shows an error dialog instead of
 * opening another app, and the progress dialog is shown and dismissed around each request.
 */
package com.brivovel.bepalace.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.example.balance.utils.FontSingleton
import com.brivovel.bepalace.AppController
import com.brivovel.bepalace.R
import com.brivovel.bepalace.responsemodels.CollaboratorByIdResponse
import com.brivovel.bepalace.utils.PalaceUtils
import com.brivovel.bepalace.utils.RetrofitWebServices

class ContactActivity : AppCompatActivity(), RetrofitWebServices.DefaultResponseListeners {

    private val LOG_TAG = ContactActivity::class.java.simpleName
    private var appController: AppController? = null
    private var retrofitWebServices: RetrofitWebServices? = null
    /**
     * These three fields start empty and are set only by onResponse, so a tap before the reply
     * arrives, or after a failed request, ends in the error dialog.
     */
    var number = ""
    var email = ""
    var web = ""
    private var MY_PERMISSIONS_REQUEST_CALL_PHONE = 95

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact)
        appController = application as AppController
        retrofitWebServices =
            RetrofitWebServices(appController!!, LOG_TAG, applicationContext, this)
        // The request runs asynchronously, so setupContact runs before the contact fields are
        // filled.
        retrofitWebServices?.getCollaboratorById(appController!!.collaboratorId.toInt())
        setupContact()
    }


    private fun setupContact() {
        val factory = DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()
        // The background drawable is loaded as a bitmap and center-cropped, with a cross-fade
        // transition, and is cached on disk by Glide.
        Glide.with(this)
            .asBitmap()
            .load(R.drawable.background_contact)
            .centerCrop()
            .transition(BitmapTransitionOptions.withCrossFade(factory))
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(findViewById<ImageView>(R.id.ivBackground_actContact))

        val view: TextView = findViewById(R.id.tvTitle_actContact)
        view.typeface = FontSingleton.gothamBoldTypeFace
        findViewById<ImageView>(R.id.ivBack_actContact).setOnClickListener(clickListener)
        findViewById<ImageView>(R.id.ivPhone_actContact).setOnClickListener(clickListener)
        findViewById<ImageView>(R.id.ivWeb_actContact).setOnClickListener(clickListener)
        findViewById<ImageView>(R.id.ivEmail_actContact).setOnClickListener(clickListener)
    }

    /**
     * A property initializer runs during construction, before onCreate, so this listener already
     * exists when setupContact attaches it.
     */
    private val clickListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.ivBack_actContact -> {
                onBackPressed()
            }
            R.id.ivPhone_actContact -> {
                if(!number.isNullOrEmpty()){
                    // For example, a number of 5551234 becomes tel:5551234. ACTION_DIAL opens the
                    // dialer with the number filled in but does not place the call.
                    val dial = "tel:$number"
                    startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(dial)))
                }else{
                    PalaceUtils.displayDialogErrorMessage("Error","Este hotel no tiene número registrado", supportFragmentManager)

                }

            }
            R.id.ivWeb_actContact -> {
                if (!web.isNullOrEmpty()){
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(web)
                    )
                    startActivity(intent)
                }else{
                    PalaceUtils.displayDialogErrorMessage("Error","Este hotel no tiene sitio web registrado", supportFragmentManager)
                }

            }
            R.id.ivEmail_actContact -> {
                if(!email.isNullOrEmpty()){
                    // Using ACTION_SENDTO with a bare mailto: URI limits the choice of apps to
                    // mail clients. The recipient goes in EXTRA_EMAIL as a single-element array.
                    val intent = Intent(Intent.ACTION_SENDTO)
                    intent.data = Uri.parse("mailto:")
                    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback")
                    startActivity(intent)
                }else{
                    PalaceUtils.displayDialogErrorMessage("Error","Este hotel no tiene email registrado", supportFragmentManager)

                }

            }
        }
    }

    override fun onResponse(
        tags: RetrofitWebServices.WebServicesTags,
        message: String,
        obj: Any
    ) {
        // Only the collaborator reply is handled here; replies with any other tag are ignored.
        when (tags) {
            RetrofitWebServices.WebServicesTags.GET_COLLABORATOR_BY_ID -> {
                // This cast assumes the listener is given a CollaboratorByIdResponse for this tag.
                // Any other type would throw a ClassCastException.
                val response: CollaboratorByIdResponse =
                    obj as CollaboratorByIdResponse
                number= response.data.hotel.phone;
                email= response.data.hotel.email;
                web= response.data.hotel.web_url;

            }

            else -> {
            }
        }
    }

    /**
     * On failure, the message passed to onFailError is shown as is, and the contact fields keep
     * their earlier values.
     */
    override fun onFailError(tags: RetrofitWebServices.WebServicesTags, status: Int, message: String) {
        PalaceUtils.displayDialogErrorMessage("Error",message,supportFragmentManager)
    }

    /**
     * Together with onWebServiceEnd, this brackets each request with a progress dialog.
     */
    override fun onWebServiceStart() {
        PalaceUtils.showProgressDialog(this)
    }

    override fun onWebServiceEnd() {
        PalaceUtils.dismissProgressDialog()
    }

}

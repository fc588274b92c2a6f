/*
 * Shows the signed-in collaborator's profile and lets them edit their emergency contact. onCreate
 * builds RetrofitWebServices with this activity as its listener and requests the collaborator
 * whose id is held by AppController. The reply comes back through onResponse, which fills the
 * views according to the tag. The start and end callbacks show and dismiss a progress dialog, and
 * failures open an error dialog. The emergency fields stay disabled until the edit icon enables
 * them and puts a save listener on tvEdit, which sends the edit and locks the fields again.
 */
package com.brivovel.bepalace.activities

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity

import com.example.balance.utils.FontSingleton
import com.brivovel.bepalace.AppController
import com.brivovel.bepalace.R
import com.brivovel.bepalace.responsemodels.CollaboratorByIdResponse
import com.brivovel.bepalace.utils.PalaceUtils
import com.brivovel.bepalace.utils.RetrofitWebServices
import kotlinx.android.synthetic.main.activity_personal_information.*

class PersonalInformationActivity : AppCompatActivity(), RetrofitWebServices.DefaultResponseListeners {

    // Passed to RetrofitWebServices as the tag for its requests.
    private val LOG_TAG: String = PersonalInformationActivity::class.java.simpleName
    private var appController: AppController? = null
    private var retrofitWebServices: RetrofitWebServices? = null
    // Filled only when the collaborator response arrives, so it stays empty until then.
    var fullname: String = ""

    override fun onResponse(
        tags: RetrofitWebServices.WebServicesTags,
        message: String,
        obj: Any
    ) {
        // Tags not listed here are ignored.
        when (tags) {
            RetrofitWebServices.WebServicesTags.GET_COLLABORATOR_BY_ID -> {

                // The cast also smart-casts obj for the lines below, and a reply of another type
                // throws ClassCastException. Name and last name are joined with one space, so
                // "Ana" and "Ruiz" become "Ana Ruiz".
                fullname =
                    (obj as CollaboratorByIdResponse).data.name + " " + obj.data.lastName
                this.tvEmergencyText_actPersonalInfo.setText(obj.data.contactName)
                this.tvEmergencyNumber_actPersonalInfo.setText(obj.data.contactPhone)
                this.tvCenterWorkText_actPersonalInfo.text = obj.data.hotel.phone
                this.tvName_actPersonalInfo.text = fullname
                this.tvJob_actPersonalInfo.text = obj.data.position.name
                this.tvCenterD_actPersonalInfo.text = obj.data.hotel.name
            }

            RetrofitWebServices.WebServicesTags.PUT_CONTACT_INFO -> {
                this.tvEmergencyText_actPersonalInfo.getText()
                this.tvEmergencyNumber_actPersonalInfo.getText()
            }
        }
    }

    override fun onFailError(
        tags: RetrofitWebServices.WebServicesTags,
        status: Int,
        message: String
    ) {
        // The server message is shown under a fixed "Error" title, whatever the tag or status.
        PalaceUtils.displayDialogErrorMessage("Error", message, supportFragmentManager)
    }


    override fun onWebServiceStart() {
        PalaceUtils.showProgressDialog(this)
    }

    override fun onWebServiceEnd() {
        PalaceUtils.dismissProgressDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_information)

        // Keeps the keyboard closed when the screen opens, because the fields become editable only
        // later.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        appController = application as AppController

        // Passing this as the listener sends every callback for this request back to this
        // activity.
        retrofitWebServices = RetrofitWebServices(
            appController!!,
            this@PersonalInformationActivity.LOG_TAG, applicationContext!!, this
        )
        // collaboratorId must already be set in AppController, or the !! throws before any request
        // is made.
        retrofitWebServices?.getCollaboratorById(appController?.collaboratorId!!.toInt())
        tvName_actPersonalInfo.typeface = FontSingleton.gothamBoldTypeFace
        tvJob_actPersonalInfo.typeface = FontSingleton.gothamRegularTypeFace
        tvSA_actPersonalInfo.typeface = FontSingleton.gothamRegularTypeFace
        tvCenterD_actPersonalInfo.typeface = FontSingleton.gothamMediumTypeFace
        tvCenterWork_actPersonalInfo.typeface = FontSingleton.gothamMediumTypeFace
        tvCenterWorkText_actPersonalInfo.typeface = FontSingleton.gothamRegularTypeFace
        tvEmergencyText_actPersonalInfo.typeface = FontSingleton.gothamMediumTypeFace
        tvEmergencyNumber_actPersonalInfo.typeface = FontSingleton.gothamRegularTypeFace
        tvEmergency_actPersonalInfo.typeface = FontSingleton.gothamBoldTypeFace
        ivCongif_actPersonalInfo.setOnClickListener(clickListener)
        ivEdit_actPersonalInfo.setOnClickListener(clickListener)
        tvEdit_actPersonalInfo.setOnClickListener(clickListener)
        // Both fields start locked, and only the edit icon unlocks them.
        tvEmergencyText_actPersonalInfo.isEnabled= false
        tvEmergencyNumber_actPersonalInfo.isEnabled= false
        tvEdit_actPersonalInfo.setTypeface(FontSingleton.gothamMediumTypeFace)

    }

    // This is a property initializer, so it runs during construction and is already set when
    // onCreate attaches it.
    private val clickListener = View.OnClickListener { v ->
        when (v!!.id) {

            R.id.ivCongif_actPersonalInfo -> {
                this@PersonalInformationActivity.finish()
            }
            R.id.ivEdit_actPersonalInfo -> {
                // Unlocks both fields and shows the save label, which is otherwise hidden.
                tvEmergencyText_actPersonalInfo.isEnabled=true
                tvEmergencyNumber_actPersonalInfo.isEnabled=true
                tvEdit_actPersonalInfo.visibility = View.VISIBLE
                // Focus and the implicit keyboard request need the field to be focusable in touch
                // mode first.
                tvEmergencyText_actPersonalInfo.isFocusableInTouchMode = true
                tvEmergencyText_actPersonalInfo.requestFocus()
                val imgr: InputMethodManager = this@PersonalInformationActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imgr.showSoftInput(tvEmergencyText_actPersonalInfo, InputMethodManager.SHOW_IMPLICIT)
                // Saving sends the edited emergency contact and locks the fields again
                tvEdit_actPersonalInfo.setOnClickListener(object : View.OnClickListener {
                    // This replaces the shared clickListener on tvEdit, so from now on taps on
                    // tvEdit run only this save handler.
                    override fun onClick(v: View?) {
                        // Sends the current text of both fields, read at the moment of the tap,
                        // along with the collaborator id.
                        retrofitWebServices?.editColab(appController!!.collaboratorId.toInt(), tvEmergencyText_actPersonalInfo.getText().toString(), tvEmergencyNumber_actPersonalInfo.getText().toString())
                        tvEmergencyText_actPersonalInfo.isEnabled= false
                        tvEmergencyNumber_actPersonalInfo.isEnabled= false
                        tvEdit_actPersonalInfo.visibility=View.GONE
                    }
                })
            }
            // Runs only before the edit icon has replaced this view's listener. It leaves both
            // fields locked and the label hidden.
            R.id.tvEdit_actPersonalInfo -> {
                tvEmergencyText_actPersonalInfo.isEnabled=false
                tvEmergencyNumber_actPersonalInfo.isEnabled=false
                tvEdit_actPersonalInfo.visibility = View.VISIBLE
                tvEdit_actPersonalInfo.visibility = View.GONE
            }
        }
    }
}

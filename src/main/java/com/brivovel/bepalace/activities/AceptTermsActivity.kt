/*
 * Wires a RetrofitWebServices to this activity as both context and listener, so every request
 * reports back through the four callbacks below. The terms and privacy fragments are placed once
 * and load their own text, and the activity itself sends only the acceptance. A tap on accept
 * starts that request, and the progress dialog spans it. Only an UPDATED_TERMS response moves on;
 * a failure shows its message and leaves the screen in place for another tap.
 */
package com.brivovel.bepalace.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.example.balance.utils.FontSingleton
import com.brivovel.bepalace.AppController
import com.brivovel.bepalace.R
import com.brivovel.bepalace.fragments.PrivacyFragment
import com.brivovel.bepalace.fragments.TermsAndConditionsFragment
import com.brivovel.bepalace.utils.PalaceUtils
import com.brivovel.bepalace.utils.RetrofitWebServices

/**
 * The first-login terms screen: shows the hotel's terms and conditions and its privacy notice, each
 * fetched and shown by its own fragment. Accepting stores the acceptance on the server, then marks
 * the terms as read and opens MainActivity.
 */
class AceptTermsActivity : AppCompatActivity(), RetrofitWebServices.DefaultResponseListeners {

    private val LOG_TAG = AceptTermsActivity::class.java.simpleName
    private lateinit var appController: AppController
    private lateinit var retrofitWebServices: RetrofitWebServices

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_acept_terms)

        appController = application as AppController
        retrofitWebServices = RetrofitWebServices(appController, LOG_TAG, this, this)

        // After a configuration change the fragment manager restores both fragments itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.termsContainer_actAceptTerms, TermsAndConditionsFragment.newInstance())
                .replace(R.id.privacyContainer_actAceptTerms, PrivacyFragment.newInstance())
                .commit()
        }

        findViewById<TextView>(R.id.tvTitle_actAceptTerms).typeface = FontSingleton.gothamBoldTypeFace
        findViewById<TextView>(R.id.tvAcept_actAceptTerms).typeface = FontSingleton.gothamBoldTypeFace
        findViewById<TextView>(R.id.tvAcept_actAceptTerms).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Nothing changes on screen here; the result arrives later in onResponse or
                // onFailError.
                retrofitWebServices.updateTermsAndCoditions(appController.collaboratorId.toInt(), 1)
            }
        })
    }

    override fun onResponse(tags: RetrofitWebServices.WebServicesTags, message: String, obj: Any) {
        when (tags) {
            RetrofitWebServices.WebServicesTags.UPDATED_TERMS -> {
                // MainActivity's onCreate sends the user back here while
                // appController.isReadedTerms is false, so the acceptance is stored before that
                // activity starts.
                appController.setReadedTerms(true)
                startActivity(Intent(this, MainActivity::class.java))
                // Finishing keeps this screen off the back stack, so Back from the home cannot
                // return to it.
                finish()
            }
            else -> {
            }
        }
    }

    override fun onFailError(tags: RetrofitWebServices.WebServicesTags, status: Int, message: String) {
        // A reply can land after the activity is destroyed; the dialog is skipped then, since its
        // fragment manager can no longer show one.
        if (!isDestroyed) PalaceUtils.displayDialogErrorMessage("Error", message, supportFragmentManager)
    }

    override fun onWebServiceStart() {
        PalaceUtils.showProgressDialog(this)
    }

    override fun onWebServiceEnd() {
        PalaceUtils.dismissProgressDialog()
    }
}

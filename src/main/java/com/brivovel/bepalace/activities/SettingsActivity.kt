/*
 * Runs a settings screen that loads a cross-faded background, wires navigation rows, a
 * notification switch and a logout link, and handles results from a RetrofitWebServices instance
 * built with this activity as its listener. Each web call started here (logout, route change,
 * certification check, token upload) reports back through onResponse, onFailError,
 * onWebServiceStart and onWebServiceEnd. onCreate must run before any click or toggle, because
 * those handlers use appController and retrofitWebServices with non-null assertions. The
 * certification result decides whether the route-change row is shown.
 */
package com.brivovel.bepalace.activities

import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.example.balance.utils.FontSingleton
import com.google.firebase.iid.FirebaseInstanceId
import com.brivovel.bepalace.AppController
import com.brivovel.bepalace.R
import com.brivovel.bepalace.responsemodels.IsCertifiedResponse
import com.brivovel.bepalace.utils.PalaceUtils
import com.brivovel.bepalace.utils.RetrofitWebServices
import com.brivovel.bepalace.utils.RetrofitWebServices.WebServicesTags

import java.io.IOException

class SettingsActivity : AppCompatActivity(), RetrofitWebServices.DefaultResponseListeners {

    private val LOG_TAG = SettingsActivity::class.java.simpleName
    /**
     * Assigned in onCreate and null before it; both fields are read with !! in the handlers.
     */
    private var appController: AppController? = null
    private var retrofitWebServices: RetrofitWebServices? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)

        appController = application as AppController
        // Passing this as the listener routes every web-service callback of this instance to the
        // overrides below.
        retrofitWebServices = RetrofitWebServices(
            appController!!,
            LOG_TAG,
            applicationContext,
            this
        )
        val factory =
            DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()
        Glide.with(this@SettingsActivity)
            .asBitmap()
            .load(R.drawable.config_background)
            .centerCrop()
            .transition(BitmapTransitionOptions.withCrossFade(factory))
            .diskCacheStrategy(
                DiskCacheStrategy.ALL
            )
            .into(findViewById<ImageView>(R.id.ivBackground_actSettings))
        // The checked state is set before the listener is attached, so restoring the stored flag
        // does not call setPushSetting.
        findViewById<Switch>(R.id.swNot_actSettings).isChecked = appController!!.isNotifications
        // Each toggle stores the flag on appController first, then syncs push state through
        // setPushSetting.
        findViewById<Switch>(R.id.swNot_actSettings).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                appController!!.isNotifications = true
                setPushSetting(true)
            } else {
                appController!!.isNotifications = false
                setPushSetting(false)
            }
        }

        findViewById<TextView>(R.id.tvExit_actSettings).typeface = FontSingleton.gothamMedium
        findViewById<TextView>(R.id.tvTitle_actSettings).typeface = FontSingleton.gothamBold
        findViewById<ImageView>(R.id.ivBack_actSettings).setOnClickListener(clickListener)
        findViewById<ConstraintLayout>(R.id.termsLayout_actSettings).setOnClickListener(
            clickListener
        )
        findViewById<ConstraintLayout>(R.id.privacyLayout_actSettings).setOnClickListener(
            clickListener
        )
        findViewById<ConstraintLayout>(R.id.contactLayout_actSettings).setOnClickListener(
            clickListener
        )
        findViewById<TextView>(R.id.tvExit_actSettings).setOnClickListener(clickListener)
        findViewById<ConstraintLayout>(R.id.magicLayout_actSettings).setOnClickListener(
            clickListener
        )
        findViewById<TextView>(R.id.tvNot_actSettings).typeface = FontSingleton.gothamMedium
        findViewById<TextView>(R.id.tvTermsCon_actSettings).typeface = FontSingleton.gothamMedium
        findViewById<TextView>(R.id.tvAvPrivacy_actSettings).typeface = FontSingleton.gothamMedium
        findViewById<TextView>(R.id.tvContact_actSettings).typeface = FontSingleton.gothamMedium
        findViewById<TextView>(R.id.tvMagic_actSettings).typeface = FontSingleton.gothamMedium

        // The check runs only when a collaborator level exists and collaboratorId parses as an
        // Int: "12" sends 12, while "abc" gives null and no request, leaving the row at its layout
        // visibility.
        if (appController?.collaboratorLevel != null) {
            appController?.collaboratorId?.toIntOrNull()?.let { retrofitWebServices?.checkUserIsCertified(it) }
        }
    }

    /**
     * One listener serves every clickable row and dispatches on the view id; ids not listed fall
     * into the empty else branch and are ignored.
     */
    private val clickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.ivBack_actSettings -> finish()
            R.id.termsLayout_actSettings -> {
                val intent =
                    Intent(this@SettingsActivity, TermsAndConditionActivity::class.java)
                startActivity(intent)
            }
            R.id.privacyLayout_actSettings -> {
                val intentPr =
                    Intent(this@SettingsActivity, PrivacyActivity::class.java)
                startActivity(intentPr)
            }
            R.id.contactLayout_actSettings -> {
                val intentCont =
                    Intent(this@SettingsActivity, ContactActivity::class.java)
                startActivity(intentCont)
            }
            R.id.magicLayout_actSettings -> showChangeGrowPathConfirmDialog()

            // Local logout cleanup does not happen here; it runs only when the LOGOUT response
            // arrives in onResponse.
            R.id.tvExit_actSettings -> retrofitWebServices!!.logout()
            else -> {
            }
        }
    }

    /**
     * Only the confirm action sends changeGrowRoute, and the cancel action is empty; a non-numeric
     * collaboratorId sends nothing even after confirming.
     */
    private fun showChangeGrowPathConfirmDialog() {
        PalaceUtils.displayMessageTwoActions(
            this,
            "Botón Mágico",
            "Hola, ¡Esperemos que te estés divirtiendo en la App!, ya estás en una ruta de crecimiento. Al dar clic en cambiar podrás elegir otra ruta indicando la división y el área. Es muy importante que sepas que  tienes 3 oportunidades para cambiarte de ruta.  Al momento de cambiarte tu puntuación iniciará nuevamente desde cero.",
            "Cambiar",
            {
                appController?.collaboratorId?.toIntOrNull()?.let {
                    retrofitWebServices?.changeGrowRoute(
                        it
                    )
                }
            },
            "Cancelar",
            {}
        )
    }

    /**
     * Handles successful calls by tag; any other tag is ignored.
     */
    override fun onResponse(id: WebServicesTags, message: String, `object`: Any) {
        when (id) {
            WebServicesTags.LOGOUT -> {
                // finishAffinity finishes this activity and those below it in the same task before
                // PublicActivity is started.
                finishAffinity()
                val intent = Intent(this, PublicActivity::class.java)
                appController?.setLoggedIn(false)
                appController?.setReadedTerms(false)
                // clear() removes every key in the default shared preferences, not only login
                // data; commit writes synchronously, so the data is already gone when the next
                // screen starts.
                val preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                val editor = preferences.edit()
                editor.clear()
                editor.commit()
                startActivity(intent)
            }

            WebServicesTags.CHANGE_GROW_ROUTE -> {
                // With collaboratorLevel null, a later onCreate skips the certification check, and
                // the row is hidden at once instead of waiting for a new check.
                appController?.collaboratorLevel = null
                findViewById<ConstraintLayout>(R.id.magicLayout_actSettings).visibility = View.GONE
                PalaceUtils.displayMessageOneAction(
                    this,
                    "Be Palace",
                    "Dirígete al botón de Palace School para que puedas elegir nuevamente división y área",
                    "Aceptar"
                ) {
                    val intent =
                        Intent(applicationContext, MainActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // CLEAR_TOP finishes any activities above an existing MainActivity in its task
                    // instead of stacking a second copy on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                }
            }

            WebServicesTags.IS_USER_CERTIFIED -> {
                // A result of any other type casts to null, so visibility stays as it was.
                val data = `object` as? IsCertifiedResponse

                // && binds tighter than ||, so the test is (showMagicButton && !isChangeRequest)
                // || (isCertified && changesCount < 3); for example, not offered but certified
                // with changesCount 2 shows the row, and changesCount 3 hides it.
                if (data != null) {
                    // The magic button shows when offered without a pending change request,
                    // or when certified with route changes left
                    findViewById<ConstraintLayout>(R.id.magicLayout_actSettings).visibility =
                        if (data.data.showMagicButton && !data.data.isChangeRequest || data.data.isCertified && data.data.changesCount < 3) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                }
            }

            else -> {
            }
        }
    }

    /**
     * Every failure shows the same dialog with the message from the call; the status and tag are
     * not used.
     */
    override fun onFailError(id: WebServicesTags, status: Int, message: String) {
        PalaceUtils.displayDialogErrorMessage("Error", message, supportFragmentManager)
    }

    /**
     * The start and end callbacks bracket each call with a progress dialog.
     */
    override fun onWebServiceStart() {
        PalaceUtils.showProgressDialog(this)
    }

    override fun onWebServiceEnd() {
        PalaceUtils.dismissProgressDialog()
    }

    /**
     * On true, the current Firebase token is sent only if it is non-null and non-empty, so nothing
     * is sent while no token exists yet; on false, deleteInstanceId is a blocking call, so it runs
     * on the AsyncTask executor, and an IOException is only logged while the switch stays off.
     */
    fun setPushSetting(value: Boolean) {
        if (value) {
            val tokenString = FirebaseInstanceId.getInstance().token
            if (tokenString != null && !tokenString.isEmpty()) {
                retrofitWebServices!!.sendFirebaseToken(tokenString)
            }
        } else {
            AsyncTask.execute(Runnable {
                try {
                    FirebaseInstanceId.getInstance().deleteInstanceId()
                    Log.d("TAG", "Fb deleteInstanceId!")
                } catch (e: IOException) {
                    Log.e("TAG", "Error: Fb deleteInstanceId:$e")
                }
            })
        }
    }
}

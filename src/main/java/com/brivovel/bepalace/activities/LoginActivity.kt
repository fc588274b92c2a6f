/*
 * Runs a login screen where the user types a collaborator ID, which the field keeps prefixed with
 * "ID:", and picks a birth date from a dialog that fills the password text. Pressing the login
 * text checks both fields, strips the prefix and sends the ID and date through the
 * RetrofitWebServices instance created in onCreate, which reports back through this activity's
 * listener callbacks. Those callbacks show and hide a progress dialog and show error dialogs. On
 * login success they store the token, hotel and collaborator IDs in AppController, send the
 * Firebase token if there is one, and replace the task with the terms screen.
 */
package com.brivovel.bepalace.activities

import android.app.Activity
import android.app.Dialog
import android.app.FragmentTransaction
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.example.balance.utils.FontSingleton
import com.google.firebase.iid.FirebaseInstanceId
import com.IxnoNix.brivovel.utils.extensions.formatDate
import com.brivovel.bepalace.AppController
import com.brivovel.bepalace.R
import com.brivovel.bepalace.responsemodels.LogInResponseTwo
import com.brivovel.bepalace.utils.PalaceUtils
import com.brivovel.bepalace.utils.RetrofitWebServices

import java.util.Calendar

class LoginActivity : AppCompatActivity(), RetrofitWebServices.DefaultResponseListeners {

    //region Properties
    private val LOG_TAG = LoginActivity::class.java.simpleName
    /**
     * Assigned in onCreate from the application object; onResponse checks it for null before each
     * write.
     */
    private var appController: AppController? = null

    /**
     * Created in onCreate with this activity as its listener, so onResponse, onFailError,
     * onWebServiceStart and onWebServiceEnd below receive its results.
     */
    private var retrofitWebServices: RetrofitWebServices? = null

    private var fragmentTransaction: FragmentTransaction? = fragmentManager?.beginTransaction()
    //endregion

    //region LifeCycle
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it is in effect when the layout is
        // inflated.
        setTheme(R.style.NoActionBar)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // Must follow setContentView, since setFonts looks up views in the inflated layout.
        setFonts()

        appController = application as AppController
        retrofitWebServices = RetrofitWebServices(appController!!, LOG_TAG, applicationContext, this)

        // Both views share one listener, which tells them apart by view id. The property is
        // declared further down, but property initializers run at construction, so it is already
        // set here.
        findViewById<ConstraintLayout>(R.id.password_layout).setOnClickListener(clickListener)
        findViewById<TextView>(R.id.tvLogin_actLogin).setOnClickListener(clickListener)

        Log.d("logged_test", "logged3")

        // A single cross-fade factory is built once and shared by both background image loads.
        val factory = DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()

        Glide
            .with(this)
            .asBitmap()
            .load(R.drawable.palace_background)
            .centerCrop()
            .transition(BitmapTransitionOptions.withCrossFade(factory))
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(findViewById<ImageView>(R.id.ivBackground_actLogin))

        Glide
            .with(this)
            .asBitmap()
            .load(R.drawable.bubbles_background)
            .centerCrop()
            .transition(BitmapTransitionOptions.withCrossFade(factory))
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(findViewById<ImageView>(R.id.ivBackgroundBubbles_actLogin))

        findViewById<ImageView>(R.id.backButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }

        })

        // Keeps the "ID:" prefix in front of the typed ID. Calling setText here runs this watcher
        // again, and the recursion stops because the new lengths (3 or 4) match neither branch.
        findViewById<EditText>(R.id.etIDColab_actLogin).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { }

            override fun afterTextChanged(p0: Editable?) {
                // The first character typed into an empty field becomes, for example, "7" ->
                // "ID:7", with the cursor moved to the end.
                if(p0 != null && p0.length == 1) {
                    findViewById<EditText>(R.id.etIDColab_actLogin).setText("ID:${p0}")
                    findViewById<EditText>(R.id.etIDColab_actLogin).setSelection(findViewById<EditText>(R.id.etIDColab_actLogin).text.toString().length)
                }

                // Deleting from "ID:" down to "ID" (length 2) restores "ID:". Clearing the field
                // to length 0 is left as it is.
                if(p0 != null && p0.length == 2) {
                    findViewById<EditText>(R.id.etIDColab_actLogin).setText("ID:")
                    findViewById<EditText>(R.id.etIDColab_actLogin).setSelection(findViewById<EditText>(R.id.etIDColab_actLogin).text.toString().length)
                }
            }

        })

        findViewById<EditText>(R.id.etIDColab_actLogin).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(p0: TextView?, p1: Int, p2: KeyEvent?): Boolean {

                // Only the IME "next" action opens the date dialog and returns true to consume it.
                // Any other action returns false so the default handling runs.
                if(p1 == EditorInfo.IME_ACTION_NEXT) {

                    // The keyboard is hidden first so it does not cover the date dialog.
                    hideKeyboard(this@LoginActivity)

                    val c = Calendar.getInstance()
                    val year = c.get(Calendar.YEAR)
                    val month = c.get(Calendar.MONTH)
                    val day = c.get(Calendar.DAY_OF_MONTH)

                    val alertDialog = Dialog(this@LoginActivity)
                    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    alertDialog.setContentView(R.layout.custom_date_picker)

                    // DatePicker.setOnDateChangedListener exists only from API 26. Older devices
                    // listen on the picker's embedded CalendarView instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        alertDialog.findViewById<DatePicker>(R.id.datePicker)
                            .setOnDateChangedListener { view, year, monthOfYear, dayOfMonth ->
                                alertDialog.findViewById<TextView>(R.id.tv_title_date)
                                    .setText("${dayOfMonth}/${monthOfYear + 1}/${year}")
                                // Picker months are zero-based, hence the +1. Day 5 of month index
                                // 2 in 1990 gives "5-3-1990", with no zero padding. This text is
                                // what login later sends as the password.
                                findViewById<TextView>(R.id.tvBirth_actLogin).text = "${dayOfMonth}-${monthOfYear + 1}-${year}"

                            }

                    } else {
                        alertDialog.findViewById<DatePicker>(R.id.datePicker).calendarView.setOnDateChangeListener { datePicker, year, month, dayOfMonth ->
                            alertDialog.findViewById<TextView>(R.id.tv_title_date)
                                .setText("${dayOfMonth}/${month + 1}/${year}")
                            findViewById<TextView>(R.id.tvBirth_actLogin).text = "${dayOfMonth}-${month + 1}-${year}"

                        }

                    }
                    // The title starts at today's date, but tvBirth changes only when the user
                    // changes the date. Closing the dialog without a change leaves the birth text
                    // as it was.
                    alertDialog.findViewById<TextView>(R.id.tv_title_date)
                        .setText("$day/${month + 1}/$year")

                    alertDialog.findViewById<DatePicker>(R.id.datePicker).formatDate("dmy")

                    // The transparent window background hides the default dialog frame, so only
                    // the custom layout is drawn.
                    alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                    changeDividerDatePicker(alertDialog.findViewById<DatePicker>(R.id.datePicker))

                    alertDialog.show()
                    return true

                }

                return false
            }

        })

    }


    /**
     * Dispatches clicks by view id. Any id other than the two handled cases does nothing.
     */
    private val clickListener = object : View.OnClickListener {

        override fun onClick(view: View?) {

            when(view?.id) {

                // Opens the same date dialog as the ID field's "next" action, built the same way.
                R.id.password_layout -> {
                    val c = Calendar.getInstance()
                    val year = c.get(Calendar.YEAR)
                    val month = c.get(Calendar.MONTH)
                    val day = c.get(Calendar.DAY_OF_MONTH)

                    val alertDialog = Dialog(this@LoginActivity)
                    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    alertDialog.setContentView(R.layout.custom_date_picker)

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        alertDialog.findViewById<DatePicker>(R.id.datePicker)
                            .setOnDateChangedListener { view, year, monthOfYear, dayOfMonth ->
                                alertDialog.findViewById<TextView>(R.id.tv_title_date)
                                    .setText("${dayOfMonth}/${monthOfYear + 1}/${year}")
                                findViewById<TextView>(R.id.tvBirth_actLogin).text = "${dayOfMonth}-${monthOfYear + 1}-${year}"

                            }

                    } else {
                        alertDialog.findViewById<DatePicker>(R.id.datePicker).calendarView.setOnDateChangeListener { datePicker, year, month, dayOfMonth ->
                            alertDialog.findViewById<TextView>(R.id.tv_title_date)
                                .setText("${dayOfMonth}/${month + 1}/${year}")
                            findViewById<TextView>(R.id.tvBirth_actLogin).text = "${dayOfMonth}-${month + 1}-${year}"

                        }

                    }
                    alertDialog.findViewById<TextView>(R.id.tv_title_date)
                        .setText("$day/${month + 1}/$year")

                    alertDialog.findViewById<DatePicker>(R.id.datePicker).formatDate("dmy")

                    alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                    changeDividerDatePicker(alertDialog.findViewById<DatePicker>(R.id.datePicker))

                    alertDialog.show()
                }

                R.id.tvLogin_actLogin -> {

                    // When a field is missing, an error dialog is shown and no request is sent.
                    if (!checkCorrectLoginData()) {
                        fragmentTransaction = fragmentManager?.beginTransaction()

                        PalaceUtils.displayDialogErrorMessage("Error", "Campos Faltantes", supportFragmentManager)
                    } else {
                        var userName = findViewById<EditText>(R.id.etIDColab_actLogin).text.toString()
                        // Drops the three-character "ID:" prefix, so "ID:1234" becomes "1234".
                        // checkCorrectLoginData has already required more than three characters.
                        userName = userName.substring(3)
                        val password = findViewById<TextView>(R.id.tvBirth_actLogin).text.toString()

                        // The result arrives asynchronously in onResponse or onFailError.
                        retrofitWebServices!!.logIn(userName, password)
                    }
                }
            }

        }
    }

    // Replaces the selection divider of every NumberPicker inside the DatePicker via reflection
    internal fun changeDividerDatePicker(picker: DatePicker) {
        // Expects the DatePicker's first child to be a LinearLayout whose first child holds only
        // NumberPickers. Any other structure makes these casts throw ClassCastException.
        val group = picker.getChildAt(0) as LinearLayout
        val spinners = group.getChildAt(0) as LinearLayout

        // Covers every spinner child. With zero children the range is empty and nothing changes.
        for (j in 0..spinners.childCount - 1) {
            val nPicker = spinners.getChildAt(j) as NumberPicker


            // Only fields declared on NumberPicker itself are searched, and the field is matched
            // by name for each picker.
            val pickerFields = NumberPicker::class.java.declaredFields

            for (pf in pickerFields) {
                if (pf.name == "mSelectionDivider") {
                    pf.isAccessible = true
                    try {
                        pf.set(nPicker, ContextCompat.getDrawable(this, R.drawable.line_date_picker))
                    } catch (t: Throwable) {
                        // Only the three listed exception types are printed and skipped. Any other
                        // Throwable is rethrown.
                        when (t) {
                            is IllegalArgumentException -> t.printStackTrace()
                            is Resources.NotFoundException -> t.printStackTrace()
                            is IllegalAccessException -> t.printStackTrace()
                            else -> throw t
                        }

                    }

                    // Once the named field has been handled, the search of the remaining fields
                    // stops.
                    break
                }
            }

        }

    }

    //endregion

    //region Methods
    private fun setFonts() {
        findViewById<TextView>(R.id.tvTerms_actLogin).setTypeface(FontSingleton.gothamRegularTypeFace)
        findViewById<TextView>(R.id.tvLogin_actLogin).setTypeface(FontSingleton.gothamBoldTypeFace)
        findViewById<TextView>(R.id.tvBirth_actLogin).setTypeface(FontSingleton.gothamBoldTypeFace)

        findViewById<EditText>(R.id.etIDColab_actLogin).setTypeface(FontSingleton.gothamBoldTypeFace)

        findViewById<TextView>(R.id.tvLogoText_actLogin).setTypeface(FontSingleton.gothamBoldTypeFace)
        findViewById<TextView>(R.id.tvWriteID_actLogin).setTypeface(FontSingleton.gothamRegularTypeFace)
        findViewById<TextView>(R.id.tvWriteBirthday_actLogin).setTypeface(FontSingleton.gothamRegularTypeFace)
    }

    /**
     * Returns true only when the ID field holds more than its prefix and a birth date has been
     * picked. The login click calls it before sending a request.
     */
    fun checkCorrectLoginData(): Boolean {

        // Length 3 or less means the field holds only the "ID:" prefix, or nothing. An empty birth
        // text means no date was ever picked.
        return  !((findViewById<EditText>(R.id.etIDColab_actLogin).text.toString().length <= 3) || (findViewById<TextView>(R.id.tvBirth_actLogin).text.isEmpty()))

    }
    //endregion

    //region Web service callbacks
    override fun onResponse(tags: RetrofitWebServices.WebServicesTags, message: String, response: Any) {

        // Only LOG_IN responses are handled. Other tags are ignored.
        when(tags) {

            RetrofitWebServices.WebServicesTags.LOG_IN -> {

                if(appController != null) {
                    // Assumes the response is a LogInResponseTwo with non-null data and token.
                    // Otherwise the cast or the !! throws.
                    appController!!.setToken((response as LogInResponseTwo).data?.token!!)
                }

                if(appController != null) {
                    appController!!.setLoggedIn(true)
                }

                // The hotel id is stored only when the response carries a hotel. Otherwise the
                // stored hotel id is left unchanged.
                if((response as LogInResponseTwo).data?.hotel != null) {
                    if(appController != null) {
                        appController!!.setHotelId("${response.data?.hotel!!.id}")
                    }
                }

                if(appController != null) {
                    // The id is formatted through a string template, so a null id is stored as the
                    // text "null".
                    appController!!.setCollaboratorId("${response.data?.id}")
                }

                // The Firebase token can be null before one has been generated. Null or empty
                // tokens are not sent.
                val token = FirebaseInstanceId.getInstance().token

                if (token != null && token.isNotEmpty()) {
                    retrofitWebServices!!.sendFirebaseToken(token)   // Send FCM Token
                }

                // Clearing this task's activities before starting the terms screen means pressing
                // back from it does not return to login.
                finishAffinity()
                startActivity(Intent(this, AceptTermsActivity::class.java))
            }

            else -> { }

        }

    }

    override fun onFailError(tags: RetrofitWebServices.WebServicesTags, status: Int, message: String) {

        // The isDestroyed check keeps the error dialog from being shown for an activity that has
        // already been destroyed.
        if (!isDestroyed) PalaceUtils.displayDialogErrorMessage("Error", message, supportFragmentManager)
    }

    override fun onWebServiceStart() {
        // Paired with onWebServiceEnd, which dismisses the same progress dialog when the request
        // finishes.
        PalaceUtils.showProgressDialog(this)
    }

    override fun onWebServiceEnd() {
        PalaceUtils.dismissProgressDialog()
    }

    /**
     * Used before the date dialog opens. It works on any activity passed in, not only this one.
     */
    fun hideKeyboard(activity: Activity) {
        val imm:InputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager

        //Find the currently focused view, so we can grab the correct window token from it.
        var view:View? = activity.currentFocus

        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) view = View(activity)

        // A flags value of 0 requests no special hiding behaviour.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
    //endregion

}

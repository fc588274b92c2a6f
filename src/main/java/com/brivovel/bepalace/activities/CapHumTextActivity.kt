/*
 * Fetches the statement whose id the intent carries and shows it. onCreate builds the web-service
 * helper with this activity as listener and sends the request. The listener methods show and hide
 * a progress dialog and show an error dialog on failure. On a response they bind the text, the
 * image and the sponsor logos.
 */
package com.brivovel.bepalace.activities

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.balance.utils.FontSingleton
import com.brivovel.bepalace.AppController
import com.brivovel.bepalace.Entities.ImageLogoEntity
import com.brivovel.bepalace.R
import com.brivovel.bepalace.adapters.ImagesLogoAdapter
import com.brivovel.bepalace.responsemodels.StatementResponse
import com.brivovel.bepalace.utils.PalaceUtils
import com.brivovel.bepalace.utils.RetrofitWebServices
import kotlinx.android.synthetic.main.activity_cap_hum_text.*

/**
 * A text statement (STATEMENT_ID): image, title, date, description and sponsor logos. Opening an
 * unread one marks it read.
 */
class CapHumTextActivity: AppCompatActivity(), ImagesLogoAdapter.CustomSecuencyClickListener, RetrofitWebServices.DefaultResponseListeners {

    private var appController: AppController? = null
    private var retrofitWebServices: RetrofitWebServices? = null
    private val LOG_TAG = CapHumTextActivity::class.java.simpleName

    // Responses with any other tag return early. The payload is cast to StatementResponse and its
    // data is taken with !!, so it must not be null.
    override fun onResponse(tags: RetrofitWebServices.WebServicesTags, message: String, obj: Any) {
        if (tags != RetrofitWebServices.WebServicesTags.GET_STATEMENTS_BY_STATEMENT_ID) return
        val statement = (obj as StatementResponse).data!!
        // The read request goes out only for an unread statement, so reopening one already read
        // sends nothing.
        if (!statement.readed) retrofitWebServices!!.markStatemnetReaded(statement.id)

        // orEmpty makes a null resources list fall to the placeholder just like an empty one;
        // otherwise the first resource's URL is shown.
        if (statement.resources.orEmpty().isNotEmpty()) ivImage_actCapHumText.setImageURI(statement.resources!![0].resourceUrl)
        else ivImage_actCapHumText.setActualImageResource(R.drawable.ic_placeholder)
        // The formatted creation date goes into the description-named view, and the statement's
        // description goes into tvDes below.
        tvDescription_actCapHumText.text = formatStatementDate(statement.createdAt)
        tvTittle_actCapHumText.text = statement.title
        tvDes_actCapHumText.text = statement.description

        // Each sponsor becomes one logo entry that holds only its image URL.
        startImagesRecycler(statement.sponsors.map { ImageLogoEntity(it.imageUrl) })
    }

    override fun onFailError(tags: RetrofitWebServices.WebServicesTags, status: Int, message: String) {
        PalaceUtils.displayDialogErrorMessage("Error", message, supportFragmentManager)
    }

    override fun onWebServiceStart() {
        PalaceUtils.showProgressDialog(this)
    }

    override fun onWebServiceEnd() {
        PalaceUtils.dismissProgressDialog()
    }

    // One listener keyed on view id; only the back arrow is handled, and it closes this screen.
    private val clickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                ivBack_actCapHumText.id -> {
                    finish()
                }
            }
        }
    }


    override fun onCustomMenuItemClick(position: Int, item: ImageLogoEntity) {

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cap_hum_text)

        tvDescription_actCapHumText.typeface = FontSingleton.gothamRegularTypeFace
        tvTittle_actCapHumText.typeface = FontSingleton.gothamMediumTypeFace

        tvDes_actCapHumText.typeface = FontSingleton.gothamRegularTypeFace

        ivBack_actCapHumText.setOnClickListener(clickListener)

        appController = application as AppController
        retrofitWebServices = RetrofitWebServices(appController!!, LOG_TAG, applicationContext, this)
        // collaboratorId is converted with toInt; a missing STATEMENT_ID extra falls back to 0, so
        // the request is then for statement 0.
        retrofitWebServices!!.getStatementById(appController!!.collaboratorId.toInt(), intent.getIntExtra("STATEMENT_ID", 0))
    }


    // Each call builds a fresh layout manager and adapter, replacing whatever the list held
    // before.
    private fun startImagesRecycler(logos: List<ImageLogoEntity>) {
        val horizontalLayoutManagaer = LinearLayoutManager(this)
        // LinearLayoutManager starts vertical, so it is switched to horizontal to lay the logos
        // side by side.
        horizontalLayoutManagaer.orientation = RecyclerView.HORIZONTAL

        val adapter = ImagesLogoAdapter(this, this)
        recyclerViewSecuency_actCapHumText.layoutManager = horizontalLayoutManagaer
        recyclerViewSecuency_actCapHumText.adapter = adapter

        logos.forEach { adapter.addItem(it) }
        // Asks the list to redraw once, after all the logos are added.
        adapter.notifyDataSetChanged()
    }
}

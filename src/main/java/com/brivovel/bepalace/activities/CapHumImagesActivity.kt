/*
 * Loads one statement by the STATEMENT_ID extra through RetrofitWebServices, with this activity as
 * the listener whose onResponse fills the screen once GET_STATEMENTS_BY_STATEMENT_ID arrives. That
 * reply drives everything: an unread statement is marked read on the server, its resource URLs
 * feed the image pager, and formatStatementDate rewrites its date. Its sponsors pick a logo list
 * layout by their count. The progress dialog follows each request's start and end callbacks, and a
 * failure shows its message in a dialog. The two click listeners are implemented only to satisfy
 * the adapters' constructors and do nothing.
 */
package com.brivovel.bepalace.activities

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.balance.utils.FontSingleton
import com.brivovel.bepalace.AppController
import com.brivovel.bepalace.Entities.ImageLogoEntity
import com.brivovel.bepalace.R
import com.brivovel.bepalace.adapters.ImagesLogoAdapter
import com.brivovel.bepalace.adapters.ImagesLogoAdapterLinear
import com.brivovel.bepalace.adapters.ViewPagerHumImagesAdapter
import com.brivovel.bepalace.responsemodels.StatementResponse
import com.brivovel.bepalace.utils.PalaceUtils
import com.brivovel.bepalace.utils.RetrofitWebServices
import kotlinx.android.synthetic.main.activity_cap_hum_images.*
import java.text.SimpleDateFormat
import java.util.TimeZone

/** "yyyy-MM-dd HH:mm:ss" in UTC, shown as "hh:mm:ss aa dd MMMM yyyy", as the video statement does. */
internal fun formatStatementDate(date: String): String {
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    // hh gives a 12-hour hour, aa the AM/PM marker and MMMM the full month name in the default
    // locale.
    val outputDateFormat = SimpleDateFormat("hh:mm:ss aa dd MMMM yyyy")
    sdf.timeZone = TimeZone.getTimeZone("UTC")
    // Sharing the zone keeps the shown clock time equal to the stored one rather than shifting it
    // to the device's zone.
    outputDateFormat.timeZone = sdf.timeZone
    // A string that does not match the input pattern makes parse throw ParseException.
    return outputDateFormat.format(sdf.parse(date)!!)
}

/**
 * An image statement (STATEMENT_ID): its images in a pager, title, date, description and sponsor
 * logos. Opening an unread one marks it read.
 */
class CapHumImagesActivity : AppCompatActivity(), ImagesLogoAdapter.CustomSecuencyClickListener, ImagesLogoAdapterLinear.CustomSecuencyClickListener,
    ViewPagerHumImagesAdapter.CustomLetterItemClickListener, RetrofitWebServices.DefaultResponseListeners {

    private var appController: AppController? = null
    private var retrofitWebServices: RetrofitWebServices? = null
    private val LOG_TAG = CapHumImagesActivity::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cap_hum_images)

        tvDescription_actCapHumImages.typeface = FontSingleton.gothamRegularTypeFace
        tvTittle_actCapHumImages.typeface = FontSingleton.gothamMediumTypeFace
        tvDes_actCapHumImages.typeface = FontSingleton.gothamRegularTypeFace
        ivBack_actCapHumImages.setOnClickListener { finish() }

        appController = application as AppController
        retrofitWebServices = RetrofitWebServices(appController!!, LOG_TAG, applicationContext, this)
        // A missing extra sends id 0.
        retrofitWebServices!!.getStatementById(appController!!.collaboratorId.toInt(), intent.getIntExtra("STATEMENT_ID", 0))
    }

    override fun onResponse(id: RetrofitWebServices.WebServicesTags, message: String, `object`: Any) {
        if (id != RetrofitWebServices.WebServicesTags.GET_STATEMENTS_BY_STATEMENT_ID) return
        // The reply must carry data; a null one throws here.
        val statement = (`object` as StatementResponse).data!!
        // Only the server copy changes; this statement object still holds readed false.
        if (!statement.readed) retrofitWebServices!!.markStatemnetReaded(statement.id)

        // A null resources list gives an empty pager.
        viewPager_actCapHumImages.adapter = ViewPagerHumImagesAdapter(this, ArrayList(statement.resources.orEmpty().map { it.resourceUrl }), this)
        tvTittle_actCapHumImages.text = statement.title
        tvDescription_actCapHumImages.text = formatStatementDate(statement.createdAt)
        tvDes_actCapHumImages.text = statement.description
        if (tvDes_actCapHumImages.text.isEmpty())
            // INVISIBLE rather than GONE keeps the empty description's space, so the views below
            // it stay put.
            tvDes_actCapHumImages.visibility = View.INVISIBLE

        // Up to three logos share one row; more scroll sideways.
        val sponsors = statement.sponsors.map { ImageLogoEntity(it.imageUrl) }
        if (sponsors.size > 3) {
            recyclerViewSecuency_actCapHumImages.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            val adapter = ImagesLogoAdapterLinear(this, this)
            recyclerViewSecuency_actCapHumImages.adapter = adapter
            sponsors.forEach { adapter.addItem(it) }
            adapter.notifyDataSetChanged()
        } else if (sponsors.isNotEmpty()) {
            // The span equals the logo count, so one to three logos each take an equal share of a
            // single row; for example, two logos get half the width each. With no sponsors this
            // branch is skipped, because a span of zero is not allowed, and the list is left
            // without an adapter.
            recyclerViewSecuency_actCapHumImages.layoutManager = GridLayoutManager(this, sponsors.size)
            val adapter = ImagesLogoAdapter(this, this)
            recyclerViewSecuency_actCapHumImages.adapter = adapter
            sponsors.forEach { adapter.addItem(it) }
            adapter.notifyDataSetChanged()
        }
    }

    override fun onFailError(id: RetrofitWebServices.WebServicesTags, status: Int, message: String) {
        PalaceUtils.displayDialogErrorMessage("Error", message, supportFragmentManager)
    }

    override fun onWebServiceStart() {
        PalaceUtils.showProgressDialog(this)
    }

    override fun onWebServiceEnd() {
        PalaceUtils.dismissProgressDialog()
    }

    // A tap on an image or a logo does nothing.
    override fun onCustomMenuItemClick(url: String, position: Int) {
    }

    override fun onCustomMenuItemClick(position: Int, item: ImageLogoEntity) {
    }
}

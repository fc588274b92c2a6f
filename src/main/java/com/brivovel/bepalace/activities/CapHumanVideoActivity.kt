package com.brivovel.bepalace.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.example.balance.utils.FontSingleton
import com.brivovel.bepalace.AppController
import com.brivovel.bepalace.Entities.ImageLogoEntity
import com.brivovel.bepalace.R
import com.brivovel.bepalace.adapters.ImagesLogoAdapter
import com.brivovel.bepalace.adapters.ImagesLogoAdapterLinear
import com.brivovel.bepalace.responsemodels.StatementResponse
import com.brivovel.bepalace.utils.PalaceUtils
import com.brivovel.bepalace.utils.RetrofitWebServices
import kotlinx.android.synthetic.main.activity_cap_human_video.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class CapHumanVideoActivity : AppCompatActivity(), ImagesLogoAdapter.CustomSecuencyClickListener, ImagesLogoAdapterLinear.CustomSecuencyClickListener, RetrofitWebServices.DefaultResponseListeners{

    private var appController:AppController? = null
    lateinit var statementsEntity : StatementResponse
    private var retrofitWebServices: RetrofitWebServices? = null
    private val LOG_TAG = CapHumanVideoActivity::class.java.simpleName


    override fun onResponse(tags: RetrofitWebServices.WebServicesTags, message: String, obj: Any) {

        when (tags) {

            RetrofitWebServices.WebServicesTags.GET_STATEMENTS_BY_STATEMENT_ID -> {

                statementsEntity = obj as StatementResponse

                // Only an unread statement triggers the mark-read call, so reopening a read one
                // sends no extra request.
                if (!statementsEntity.data!!.readed){
                    retrofitWebServices!!.markStatemnetReaded(statementsEntity.data!!.id)
                }

                // The first resource serves as both the preview image and the video link used by
                // the play button.
                if (statementsEntity.data!!.resources!!.isNotEmpty()){
                    // Glide is given the application context, so this load follows the app's
                    // lifecycle, not this activity's.
                    Glide.with(applicationContext)
                        .asBitmap()
                        .load(statementsEntity.data!!.resources!![0].resourceUrl)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(ivImage_actCapHumVideo)
                }else{
                    Glide.with(applicationContext)
                        .asBitmap()
                        .load(R.drawable.ic_placeholder)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(ivImage_actCapHumVideo)
                }

                tvTittle_actCapHumVideo.text = statementsEntity.data!!.title
                tvDescription_actCapHumVideo.text = formatDate(statementsEntity.data!!.createdAt)
                tvDes_actCapHumVideo.text = statementsEntity.data!!.description
                // INVISIBLE keeps the description's space in the layout, so the views around it do
                // not shift when it is empty.
                if (tvDes_actCapHumVideo.text.isEmpty())
                    tvDes_actCapHumVideo.visibility = View.INVISIBLE

                // The sponsor list is built only after the statement has loaded, because it reads
                // the sponsors from the same response.
                startImagesRecycler(statementsEntity)
            }
            else -> {
            }
        }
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


    /**
     * Para convertir la fecha proveniente del WS en la adecuada para mostrar
     * @param date fecha proveniente en tipo string del Ws
     * @return fecha formateada
     */
    fun formatDate(date: String): String {

        // Input and output both use this zone, so the shown clock time matches the stored one with
        // no shift. For example, 14:07:09 is shown as 02:07:09 PM, with the month name and AM/PM
        // text taken from the default locale.
        val utc = TimeZone.getTimeZone("etc/UTC") // Se especifica UTC
        val outputDateFormat = SimpleDateFormat("hh:mm:ss aa dd MMMM yyyy") // Se especifica el formato de la fecha a retornar
        val cal = Calendar.getInstance() // Se optine el calendario
        val sdf =  SimpleDateFormat("yyyy-MM-dd HH:mm:ss") // Formato de la fecha de entrada
        sdf.timeZone = utc //Se asigna la zona horaria
        outputDateFormat.timeZone = utc // Se asigna la zona horaria
        // Input must match yyyy-MM-dd HH:mm:ss; text that cannot be parsed throws here instead of
        // returning a string.
        cal.time = sdf.parse(date) as Date // se parsea la fecha de entrada
        return outputDateFormat.format(cal.time)
    }

    private val clickListener = object:  View.OnClickListener {

        override fun onClick(v: View?) {

            when(v!!.id) {

                R.id.ivBack_actCapHumVideo -> finish()

                R.id.ivPlayIcon_fragComunicationItem -> {

                    // The same empty-resources check as the preview, so a statement without
                    // resources, or not loaded yet, shows an error dialog instead of opening the
                    // player.
                    if (::statementsEntity.isInitialized && statementsEntity.data!!.resources!!.isNotEmpty()){
                        val intent =  Intent(this@CapHumanVideoActivity, VideoActivity::class.java)
                        intent.putExtra("EXTRA_LINK", statementsEntity.data!!.resources!![0].resourceUrl)
                        startActivity(intent)
                    }else {
                        PalaceUtils.displayDialogErrorMessage("Error", "No existe enlace del video", supportFragmentManager)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cap_human_video)

        tvDescription_actCapHumVideo.typeface = FontSingleton.gothamRegularTypeFace
        tvTittle_actCapHumVideo.typeface = FontSingleton.gothamMediumTypeFace

        ivBack_actCapHumVideo.setOnClickListener(clickListener)
        ivPlayIcon_fragComunicationItem.setOnClickListener(clickListener)

        appController = getApplication() as AppController
        retrofitWebServices = RetrofitWebServices(appController!!, LOG_TAG, applicationContext, this)

        // If the extra is missing, 0 is sent as the statement id.
        val statementId = intent.getIntExtra("STATEMENT_ID", 0)
        retrofitWebServices!!.getStatementById(
            appController!!.collaboratorId.toInt(),
            statementId
        )

    }

    /**
     * Para crear el recycler con los logos del auspiciador
     * recycler horizontal o vertical dependiendo de la cantidad de logos
     */
    private fun startImagesRecycler(announcementsResponse: StatementResponse){

        val numberOfImages = announcementsResponse.data!!.sponsors.size

        // With no sponsors, no layout manager or adapter is set, so the list stays empty.
        if (numberOfImages > 0) {
            // despliega recycler dependiendo del numero de imagenes
            if (numberOfImages > 3) {

                //Se crea el layout manager para el recycler con orientación horizontal
                val layoutManager = LinearLayoutManager(this)
                // More than three logos scroll sideways in a single line.
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                recyclerViewSecuency_actCapHumVideo.layoutManager = layoutManager

                //Se crea el adaptador y se le agregan los logos
                val adapter = ImagesLogoAdapterLinear(this, this)
                recyclerViewSecuency_actCapHumVideo.adapter = adapter
                for (i in 0 until numberOfImages) {
                    val item = ImageLogoEntity(announcementsResponse.data.sponsors[i].imageUrl)
                    adapter.addItem(item)
                }
                // One full refresh after every logo has been added, instead of one per item.
                adapter.notifyDataSetChanged()
            }
            else {
                //Se crea el layout manager para el recycler con orientación vertical
                val layoutManager = GridLayoutManager(this, numberOfImages)
                // The span count equals the logo count, so one to three logos fill exactly one row
                // with no scrolling.
                layoutManager.orientation = GridLayoutManager.VERTICAL
                recyclerViewSecuency_actCapHumVideo.layoutManager = layoutManager //Se asigna el manager al recycler

                val adapter = ImagesLogoAdapter(
                    this,
                    this
                )
                recyclerViewSecuency_actCapHumVideo.adapter = adapter
                for (i in 0 until numberOfImages) {
                    val item = ImageLogoEntity(announcementsResponse.data.sponsors[i].imageUrl)
                    adapter.addItem(item)
                }
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Al dar click en el recycler image logo
     * @param position posicion a la que se dio click
     * @param item enviado a llamar
     */
    override fun onCustomMenuItemClick(position: Int, item: ImageLogoEntity) {
    }

}

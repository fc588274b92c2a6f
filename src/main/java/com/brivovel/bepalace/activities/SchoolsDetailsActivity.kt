/*
 * Shows the details of one SchoolEntity received through the "SCHOOL_ITEM" intent extra: its name,
 * description and header image, plus its sponsors' logos in a RecyclerView. onCreate must read the
 * entity first, because the layout setup, startImagesRecycler and the shared click listener all
 * read the lateinit schoolEntity. The back, phone, email, location, web and "see" views all use
 * one listener, which branches on the view id. Each branch either closes the screen, starts an
 * intent built from the entity's fields, or shows an error dialog through PalaceUtils when a field
 * is missing.
 */
package com.brivovel.bepalace.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.balance.utils.FontSingleton
import com.facebook.drawee.view.SimpleDraweeView
import com.brivovel.bepalace.Entities.ImageLogoEntity
import com.brivovel.bepalace.Entities.SchoolEntity
import com.brivovel.bepalace.Entities.SponsorEntity
import com.brivovel.bepalace.R
import com.brivovel.bepalace.adapters.ImagesLogoAdapter
import com.brivovel.bepalace.adapters.ImagesLogoAdapterLinear
import com.brivovel.bepalace.utils.PalaceUtils

/**
 * The activity passes itself as the click listener to whichever logo adapter startImagesRecycler
 * creates, so it implements both adapters' listener interfaces.
 */
class SchoolsDetailsActivity : AppCompatActivity(), ImagesLogoAdapter.CustomSecuencyClickListener,
    ImagesLogoAdapterLinear.CustomSecuencyClickListener {

    @SuppressLint("CutPasteId", "NotifyDataSetChanged")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_schools_details)

        // A missing extra, or one that is not a SchoolEntity, makes the safe cast return null,
        // which throws and ends onCreate before any view is filled.
        schoolEntity = intent.getSerializableExtra("SCHOOL_ITEM") as? SchoolEntity ?: throw NullPointerException()

        val tvNameHotel : TextView = findViewById(R.id.tvTitle_actSchoolsDetail)
        tvNameHotel.typeface = FontSingleton.gothamBoldTypeFace
        tvNameHotel.text = schoolEntity.name

        val tvDescriptionHotel : TextView = findViewById(R.id.tvDescription_actSchoolsDetail)
        tvDescriptionHotel.typeface = FontSingleton.gothamRegularTypeFace
        tvDescriptionHotel.text = schoolEntity.description

        val tvSee : TextView = findViewById(R.id.tvSee_actSchoolsDetail)
        tvSee.typeface = FontSingleton.gothamRegularTypeFace

        val tvContact : TextView = findViewById(R.id.tvContact_actSchoolsDetail)
        tvContact.typeface = FontSingleton.gothamBoldTypeFace

        //Buttons
        findViewById<ImageView>(R.id.ivBack_actSchoolsDetail).setOnClickListener(clickListener)
        // These views share clickListener, which tells them apart only by view id, so any view
        // added here also needs a matching branch in its when block.
        findViewById<ImageView>(R.id.ivPhone_actSchoolsDetail).setOnClickListener(clickListener)
        findViewById<ImageView>(R.id.ivEmail_actSchoolsDetail).setOnClickListener(clickListener)
        findViewById<ImageView>(R.id.ivLoc_actSchoolsDetail).setOnClickListener(clickListener)
        findViewById<ImageView>(R.id.ivWeb_actSchoolsDetail).setOnClickListener(clickListener)
        findViewById<TextView>(R.id.tvSee_actSchoolsDetail).setOnClickListener(clickListener)

        val ivImageHotel : SimpleDraweeView = findViewById(R.id.ivImage_actSchoolsDetail)
        // The header image is loaded from the entity's URL by the Fresco drawee view, not from a
        // local resource.
        ivImageHotel.setImageURI(schoolEntity.imageUrl)

        startImagesRecycler(schoolEntity)
    }

    /**
     * Reading this before onCreate assigns it throws UninitializedPropertyAccessException;
     * clickListener only reads it inside onClick, after onCreate has run.
     */
    lateinit var schoolEntity: SchoolEntity

    @SuppressLint("NotifyDataSetChanged")
    private fun startImagesRecycler(schoolEntity: SchoolEntity) {
        val size:Int = schoolEntity.sponsors.size
        // With no sponsors, the RecyclerView is given no layout manager and no adapter, so it
        // shows nothing.
        if(size > 0){
            // The count picks the layout: 5 sponsors give a horizontally scrolling list, while 3
            // give a grid with one row of 3 cells.
            if(size>3){
                val context = this
                val layoutManager = LinearLayoutManager(context)
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                val recyclerView = findViewById<RecyclerView>(R.id.recyclerViewSecuency_actSchoolsDetail)
                recyclerView.layoutManager = layoutManager
                val adapter = ImagesLogoAdapterLinear(context, this)
                recyclerView.adapter = adapter
                // Each sponsor becomes an ImageLogoEntity holding only its imageUrl, added in the
                // same order as the sponsors list.
                for (item in 0 until size){
                    val sponsorEntity: SponsorEntity = schoolEntity.sponsors[item]
                    val imageLogoEntity =  ImageLogoEntity(sponsorEntity.imageUrl)
                    adapter.addItem(imageLogoEntity)
                }
                // A single full refresh runs after all items are added, instead of one
                // notification per item.
                adapter.notifyDataSetChanged()
            }
            else{
                val context = this
                // The span count equals the number of sponsors, so with a vertical grid every logo
                // sits in the same row, for example 2 sponsors give 2 columns.
                val layoutManager = GridLayoutManager(context, size)
                layoutManager.orientation = GridLayoutManager.VERTICAL
                val recyclerView = findViewById<RecyclerView>(R.id.recyclerViewSecuency_actSchoolsDetail)
                recyclerView.layoutManager = layoutManager
                val adapter = ImagesLogoAdapter(context, this)
                recyclerView.adapter = adapter
                for (item in 0 until size){
                    val sponsorEntity: SponsorEntity = schoolEntity.sponsors[item]
                    val imageLogoEntity =  ImageLogoEntity(sponsorEntity.imageUrl)
                    adapter.addItem(imageLogoEntity)
                }
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Taps on sponsor logos from either adapter end here and have no effect.
     */
    override fun onCustomMenuItemClick(position: Int, item: ImageLogoEntity) {
        ///nothing
    }

    /**
     * This property is created when the activity object is built, before onCreate, so its branches
     * must read schoolEntity only at click time.
     */
    private val clickListener  = object : View.OnClickListener {

        @SuppressLint("QueryPermissionsNeeded")
        override fun onClick(view: View) {
            when(view.id){
                R.id.ivBack_actSchoolsDetail ->{ finish() }
                R.id.ivEmail_actSchoolsDetail ->{
                    // A null email shows the error dialog instead of starting the mail intent.
                    if(schoolEntity.email != null){
                        val email = schoolEntity.email
                        val intent = Intent(Intent.ACTION_SENDTO)
                        intent.data = Uri.parse("mailto:") // only email apps should handle this
                        // EXTRA_EMAIL takes an array of addresses, so the single address is
                        // wrapped in one.
                        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback")
                        startActivity(intent)
                    }
                    else{
                        PalaceUtils.displayDialogErrorMessage("Error","Este hotel no tiene email registrado",supportFragmentManager)
                    }
                }
                R.id.ivLoc_actSchoolsDetail ->{
                    // The URI is built from the coordinates as "google.navigation:q=lat,lng", for
                    // example latitude 19.4 and longitude -99.1 give q=19.4,-99.1.
                    val gmmIntentUri: Uri = Uri.parse("google.navigation:q="+schoolEntity.latitude.toString()+","+schoolEntity.longitude.toString())
                    val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                    // Setting the package sends the intent only to the Google Maps app, not to any
                    // other app that handles ACTION_VIEW.
                    mapIntent.setPackage("com.google.android.apps.maps")
                    startActivity(mapIntent)
                }
                R.id.ivPhone_actSchoolsDetail ->{
                    if(schoolEntity.phone != null){
                        val uri = "tel:" + schoolEntity.phone
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call, so no call permission is involved.
                        val intent = Intent(Intent.ACTION_DIAL)
                        intent.data = Uri.parse(uri)
                        startActivity(intent)
                    }
                    else{
                        PalaceUtils.displayDialogErrorMessage("Error","Este hotel no tiene número registrado",supportFragmentManager)
                    }
                }
                R.id.ivWeb_actSchoolsDetail ->{
                    if(schoolEntity.webUrl != null){
                        val webIntent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(schoolEntity.webUrl)
                        )
                        startActivity(webIntent)
                    }
                    else{
                        PalaceUtils.displayDialogErrorMessage("Error","Este hotel no tiene sitio web registrado",supportFragmentManager)
                    }
                }
                R.id.tvSee_actSchoolsDetail ->{
                    // Unlike the other fields, the study plan URL is tested for being empty rather
                    // than null, so an empty string shows the error dialog.
                    if(schoolEntity.studyPlanUrl.isEmpty()){
                        PalaceUtils.displayDialogErrorMessage("Error","Este hotel no tiene plan de estudios",supportFragmentManager)
                    }
                    else{
                        val urlViewIntent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(schoolEntity.studyPlanUrl)
                        )
                        startActivity(urlViewIntent)
                    }
                }
            }
        }
    }
}

package com.brivovel.bepalace.activities

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.balance.utils.FontSingleton
import com.brivovel.bepalace.Entities.ImageLogoEntity
import com.brivovel.bepalace.R
import com.brivovel.bepalace.adapters.ImagesLogoAdapter
import kotlinx.android.synthetic.main.activity_cap_hum_text.*

class CapHumTextActivity: AppCompatActivity(), ImagesLogoAdapter.CustomSecuencyClickListener {


    // One shared listener that dispatches on view id; clicks from any other view are ignored.
    private val clickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                ivBack_actCapHumText.id -> {
                    finish()
                }
            }
        }
    }


    // Required by the adapter's listener interface; an item click here does nothing.
    override fun onCustomMenuItemClick(position: Int, item: ImageLogoEntity) {

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The synthetic view properties below are only found after the layout is set; reading them
        // earlier throws.
        setContentView(R.layout.activity_cap_hum_text)

        ivImage_actCapHumText.setImageURI("https://resort.example/images/banner-930x360.jpg")
        tvDescription_actCapHumText.typeface = FontSingleton.gothamRegularTypeFace
        tvDescription_actCapHumText.text = "2:13 pm 14 de Julio 2019"
        tvTittle_actCapHumText.typeface = FontSingleton.gothamMediumTypeFace
        tvTittle_actCapHumText.text = "\u00a1Aniversario del Hotel Aurora! Gracias por ser parte de nuestra familia."

        tvDes_actCapHumText.typeface = FontSingleton.gothamRegularTypeFace
        tvDes_actCapHumText.text = resources.getText(R.string.lorem_ipsum)

        ivBack_actCapHumText.setOnClickListener(clickListener)

        startImagesRecycler()

    }


    private fun startImagesRecycler() {
        // LinearLayoutManager is vertical by default, so the orientation is switched to
        // horizontal.
        val horizontalLayoutManagaer = LinearLayoutManager(this)
        horizontalLayoutManagaer.orientation = RecyclerView.HORIZONTAL

        val adapter = ImagesLogoAdapter(this, this)
        recyclerViewSecuency_actCapHumText.layoutManager = horizontalLayoutManagaer
        recyclerViewSecuency_actCapHumText.adapter = adapter

        adapter.addItem(ImageLogoEntity("https://www.westjet.com/assets/wj-web/images/hotels/logos/cunmop_logo.jpg"))
        adapter.addItem(ImageLogoEntity("https://www.westjet.com/assets/wj-web/images/hotels/logos/cunmop_logo.jpg"))
        adapter.addItem(ImageLogoEntity("https://www.westjet.com/assets/wj-web/images/hotels/logos/cunmop_logo.jpg"))
        adapter.addItem(ImageLogoEntity("https://www.westjet.com/assets/wj-web/images/hotels/logos/cunmop_logo.jpg"))
        adapter.addItem(ImageLogoEntity("https://www.westjet.com/assets/wj-web/images/hotels/logos/cunmop_logo.jpg"))
        adapter.addItem(ImageLogoEntity("https://www.westjet.com/assets/wj-web/images/hotels/logos/cunmop_logo.jpg"))
        // Asks the list to redraw once, after all six items are added.
        adapter.notifyDataSetChanged()
    }
}

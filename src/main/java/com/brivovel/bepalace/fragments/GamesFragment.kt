package com.brivovel.bepalace.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.balance.utils.FontSingleton
import com.brivovel.bepalace.Entities.ComunicationEntity
import com.brivovel.bepalace.Entities.StatementsEntity
import com.brivovel.bepalace.R
import com.brivovel.bepalace.activities.CapHumImagesActivity
import com.brivovel.bepalace.activities.CapHumanVideoActivity
import com.brivovel.bepalace.adapters.ComunicationAdapter

/**
 * Vertical list of communication items with a search field. The search label or icon opens the
 * field, and the cancel icon closes it.
 */
class GamesFragment: Fragment(), ComunicationAdapter.CustomMenuClickListener {

    companion object {
        fun newInstance(): GamesFragment {
            return GamesFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_comunication, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.tvSearch_fragComunication).setOnClickListener(clickListener)
        requireView().findViewById<ImageView>(R.id.ivSearchView_fragComunication).setOnClickListener(clickListener)
        requireView().findViewById<ImageView>(R.id.ivCancel_fragComunication).setOnClickListener(clickListener)

        requireView().findViewById<TextView>(R.id.tvSearch_fragComunication).typeface = FontSingleton.getGothamMediumTypeFace()
        requireView().findViewById<EditText>(R.id.etSearch_fragComunication).typeface = FontSingleton.getGothamMediumTypeFace()

        startComuRecyclerView()
    }

    private val clickListener = View.OnClickListener {

        when(it.id){
            R.id.ivSearchView_fragComunication -> { // Open search input
                searchSelected(true)
            }
            R.id.tvSearch_fragComunication -> {
                searchSelected(true)
            }
            R.id.ivCancel_fragComunication -> {
                searchSelected(false)
            }
        }
    }

    /**
     * true shows and focuses the input and opens the keyboard. false hides the input, restores the
     * label and closes the keyboard.
     */
    fun searchSelected(selected: Boolean){
        if (selected){
            requireView().findViewById<EditText>(R.id.etSearch_fragComunication).visibility = View.VISIBLE
            // INVISIBLE rather than GONE keeps the label's space, so the header layout does not
            // shift while searching.
            requireView().findViewById<TextView>(R.id.tvSearch_fragComunication).visibility = View.INVISIBLE
            requireView().findViewById<EditText>(R.id.etSearch_fragComunication).requestFocus()
            requireView().findViewById<EditText>(R.id.etSearch_fragComunication).isFocusableInTouchMode = true
            requireView().findViewById<ImageView>(R.id.ivCancel_fragComunication).visibility = View.VISIBLE
            // The cast fails when the fragment has no context, so this must run only while
            // attached.
            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(requireView().findViewById(R.id.etSearch_fragComunication), InputMethodManager.SHOW_FORCED)
        } else{
            requireView().findViewById<EditText>(R.id.etSearch_fragComunication).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.tvSearch_fragComunication).visibility = View.VISIBLE
            requireView().findViewById<EditText>(R.id.etSearch_fragComunication).clearFocus()
            requireView().findViewById<EditText>(R.id.etSearch_fragComunication).isFocusableInTouchMode = false
            requireView().findViewById<ImageView>(R.id.ivCancel_fragComunication).visibility = View.INVISIBLE
            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // The root view's window token closes the keyboard whichever view in the window holds
            // focus.
            imm.hideSoftInputFromWindow(requireView().findViewById<EditText>(R.id.etSearch_fragComunication).rootView.windowToken, 0)
        }
    }

    private fun startComuRecyclerView(){
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        val adapter = ComunicationAdapter(context, this@GamesFragment)

        requireView().findViewById<RecyclerView>(R.id.recyclerview_fragComunication).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerview_fragComunication).adapter = adapter

        ComunicationEntity(image = "https://resort.example/images/anniversary-banner.jpg",
            title = "¡Aniversario del Coral Bay! Gracias por ser parte de nuestra familia.",
            date = "2:13 pm 14 de julio 2019")

        ComunicationEntity(image = "https://primaprix.es/wp-content/uploads/2016/09/padre-e-hija-en-la-playa-1.jpg",
            title = "Video de celebración Día del Padre 2019 en Coral Bay Hotels.",
            date = "2:13 pm 10 Juilio 2019")

        ComunicationEntity(image = "https://www.oyster.com/uploads/sites/35/2019/05/unique-beach-club-v18580530-1440-1024x683.jpg",
            title = "Fotos de la inauguración del hotel The Grand en Coral Bay Cancún",
            date = "2:13 pm 10 julio 2019")

        adapter.notifyDataSetChanged()
    }


    /**
     * Only the position picks the screen: 0 and 2 open the image activity, 1 opens the video
     * activity. Any other position does nothing, and the item is not used.
     */
    override fun onCustomMenuItemClick(position: Int, item: StatementsEntity) {
        if (position == 0)
            startActivity(Intent(activity, CapHumImagesActivity::class.java))


        if (position == 1)
            startActivity(Intent(activity, CapHumanVideoActivity::class.java))


        if (position == 2)
            startActivity(Intent(activity, CapHumImagesActivity::class.java))
    }
}

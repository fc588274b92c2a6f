/*
 * Shows a two-column grid of areas for one division, loaded over the network once the view exists.
 * onViewCreated reads the "ID_DIVISION" argument and asks RetrofitWebServices for that division's
 * areas, passing this fragment as the listener. Start, end, error and success callbacks therefore
 * come back to this class. A GET_AREAS_BY_ID response fills a new FoodAndDrinksAdapter, and
 * tapping an item hands its id and name to MenuActivity, which opens MyChallengePalaceFragment.
 * onDestroyView clears the listener reference held by the service.
 */
package com.brivovel.bepalace.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.balance.utils.FontSingleton
import com.facebook.drawee.view.SimpleDraweeView
import com.brivovel.bepalace.AppController
import com.brivovel.bepalace.Entities.AreaEntity
import com.brivovel.bepalace.R
import com.brivovel.bepalace.activities.MenuActivity
import com.brivovel.bepalace.adapters.FoodAndDrinksAdapter
import com.brivovel.bepalace.responsemodels.AreasResponse
import com.brivovel.bepalace.utils.PalaceUtils
import com.brivovel.bepalace.utils.RetrofitWebServices

class FoodAndDrinksFragment: Fragment(), FoodAndDrinksAdapter.CustomLetterItemClickListener, RetrofitWebServices.DefaultResponseListeners {

    private var retrofitWebServices: RetrofitWebServices? = null
    private var appController: AppController? = null
    private val LOG_TAG = FoodAndDrinksFragment::class.java.simpleName

    companion object {
        fun newInstance(): FoodAndDrinksFragment {
            return FoodAndDrinksFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_food_and_drinks, container, false)
    }

    override fun onDestroyView() {
        // Detaches this fragment from the service before the view is torn down, so the service no
        // longer holds a reference to it.
        retrofitWebServices?.defaultResponseListeners = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.tvTitle_fragFoodAndDrinks).typeface = FontSingleton.gothamBold
        requireView().findViewById<ImageView>(R.id.ivBack_fragFoodAndDrinks).setOnClickListener(clickListener)
        requireView().findViewById<SimpleDraweeView>(R.id.ivBackground_fragFoodAndDrinks).setActualImageResource(R.drawable.div_background)

        appController = requireActivity().application as AppController
        retrofitWebServices = RetrofitWebServices(appController!!, LOG_TAG, requireContext(), this)

        // newInstance sets no arguments, so whoever creates this fragment must attach a bundle, or
        // arguments!! throws; a bundle without the key gives 0 from getInt.
        val idDivision: Int = arguments!!.getInt("ID_DIVISION")
        retrofitWebServices!!.getAreaByDivision(idDivision)
    }

    private fun replaceFragment(fragment: Fragment, tag: String) {
        // Commits only when no fragment with this tag is attached yet, so repeated calls do not
        // stack duplicate fragments.
        if (fragmentManager?.findFragmentByTag(tag) == null) {
            fragmentManager?.beginTransaction()
                ?.setCustomAnimations(R.anim.slide_out_right,
                    R.anim.slide_in_right,
                    R.anim.slide_in_left,
                    R.anim.slide_out_left)
                ?.replace(R.id.container, fragment, tag)
                ?.commit()
        }
    }


    /**
     * The position is ignored; only the item's id and name, or an empty string when the name is
     * null, go to the host, which must be a MenuActivity for the cast to succeed.
     */
    override fun onCustomMenuItemClick(position: Int, item: AreaEntity) {
        val myChallengePalaceFragment = MyChallengePalaceFragment.newInstance()
        (activity as MenuActivity).replaceFragmentWithData(myChallengePalaceFragment, MyChallengePalaceFragment::class.simpleName, item.id, item.name.orEmpty())
    }

    private val clickListener = View.OnClickListener {
        when(it.id){
            R.id.ivBack_fragFoodAndDrinks -> (activity as MenuActivity).onBackPressed()
        }
    }


    /**
     * Each call builds a fresh adapter and attaches it, so a second response replaces the grid
     * rather than adding to it. Items are added one by one and refreshed with a single
     * notifyDataSetChanged; for example, 5 areas fill 3 rows of 2 columns.
     */
    private fun startSchoolRecycler(listObjects: List<AreaEntity>){
        val linearLayoutManager = GridLayoutManager(context, 2)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        val adapter = FoodAndDrinksAdapter(context, this@FoodAndDrinksFragment)
        requireView().findViewById<RecyclerView>(R.id.recyclerview_fragFoodAndDrinks).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerview_fragFoodAndDrinks).adapter = adapter

        for (i in 0 until listObjects.size){
            adapter.addItem(listObjects[i])
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Sets up the same grid, but with five fixed entries that have null ids and local drawable
     * icons instead of server data.
     */
    private fun startSchoolRecycler(){
        val linearLayoutManager = GridLayoutManager(context, 2)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        val adapter = FoodAndDrinksAdapter(context, this@FoodAndDrinksFragment)
        requireView().findViewById<RecyclerView>(R.id.recyclerview_fragFoodAndDrinks).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerview_fragFoodAndDrinks).adapter = adapter

        adapter.addItem(AreaEntity(null, "BARES", R.drawable.ic_bar))
        adapter.addItem(AreaEntity(null, "COCINA", R.drawable.ic_cocina))
        adapter.addItem(AreaEntity(null, "RESTAURANTES", R.drawable.ic_restaurant))
        adapter.addItem(AreaEntity(null, "BANQUETES", R.drawable.ic_banquete))
        adapter.addItem(AreaEntity(null, "PASTELERIA", R.drawable.ic_paste))

        adapter.notifyDataSetChanged()
    }

    /**
     * Only GET_AREAS_BY_ID is handled; other tags fall through the when and do nothing. data!!
     * throws if the response carries no list.
     */
    override fun onResponse(tag: RetrofitWebServices.WebServicesTags, message: String, `object`: Any) {
        when(tag){
            RetrofitWebServices.WebServicesTags.GET_AREAS_BY_ID -> {
                val areasResponse: AreasResponse = `object` as AreasResponse

                startSchoolRecycler(areasResponse.data!!)

            }
        }
    }

    override fun onFailError(tag: RetrofitWebServices.WebServicesTags, error: Int, message: String) {
        // fragmentManager!! requires the fragment to still be attached when the error arrives.
        PalaceUtils.displayDialogErrorMessage("Error", message, fragmentManager!!)
    }

    override fun onWebServiceStart() {
        // Paired with onWebServiceEnd, which dismisses the same dialog; context!! needs the
        // fragment to be attached.
        PalaceUtils.showProgressDialog(context!!)
    }

    override fun onWebServiceEnd() {
        PalaceUtils.dismissProgressDialog()
    }
}

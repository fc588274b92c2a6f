/*
 * Shows one game's details and lets the user start it. When the view is created, the fragment sets
 * fonts, wires the two buttons, reads the game id and the home flag from its arguments, and
 * requests that game's data for the current collaborator. The reply arrives in onResponse, which
 * stores it in gameData and fills the labels and icons. Tapping play starts InvasorActivity with
 * the id, the flag and gameData as JSON. When that activity returns, or the user closes the screen
 * or dismisses a dialog, the host activity is finished.
 */
package com.brivovel.bepalace.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.example.balance.utils.FontSingleton
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.brivovel.bepalace.AppController
import com.brivovel.bepalace.R
import com.brivovel.bepalace.activities.InvasorActivity
import com.brivovel.bepalace.activities.MenuGamesActivity
import com.brivovel.bepalace.dialogs.ErrorDialog
import com.brivovel.bepalace.responsemodels.GetGameInvasorResponse
import com.brivovel.bepalace.utils.PalaceUtils
import com.brivovel.bepalace.utils.RetrofitWebServices

class InvasorFragment : Fragment(), RetrofitWebServices.DefaultResponseListeners, ErrorDialog.DialogListener {

    private var appController: AppController ?= null
    private val LOG_TAG = InvasorFragment::class.java.simpleName
    private var retrofitWebServices: RetrofitWebServices ?= null
    /**
     * Parsed from the String argument GAME_ID in onViewCreated, then forwarded to InvasorActivity
     * when play is tapped.
     */
    var gameId: Int = 0
    var isFromHome: Boolean = false
    /**
     * Stays null until onResponse stores the reply, so tapping play before the reply arrives sends
     * JSON for null.
     */
    var gameData: GetGameInvasorResponse?= null

    companion object {

        /**
         * Sets no arguments, so the caller must add GAME_ID as a numeric String and IS_FROM_HOME
         * before the view is created, or onViewCreated throws.
         */
        fun newInstance(): InvasorFragment {

            return InvasorFragment().apply {}
        }
    }

    override fun onResponse(tags: RetrofitWebServices.WebServicesTags, message: String, result: Any) {

        // Only GET_GAMES_BY_ID is handled, and any other tag is ignored.
        when(tags) {

            RetrofitWebServices.WebServicesTags.GET_GAMES_BY_ID -> {

                val response = result as GetGameInvasorResponse
                this.gameData = response
                // With passingScore 70 and totalScore 100, this shows "Puntuación meta: 70
                // Puntuación máxima: 100".
                requireView().findViewById<TextView>(R.id.tvPuntTextTwo_fragInvasor).text = "Puntuación meta: " + response.data.passingScore.toString() + " " + "Puntuación máxima: " + response.data.totalScore.toString()
                requireView().findViewById<TextView>(R.id.tvInsText_fragInvasor).text = response.data.instructions
                // Joins the area name and the position name with ">".
                requireView().findViewById<TextView>(R.id.tvSoft_fragInvasor).text = response.data.position.area.name + ">" + response.data.position.name
                requireView().findViewById<TextView>(R.id.tvCategoryTwo_fragInvasor).text = response.data.category.name
                requireView().findViewById<SimpleDraweeView>(R.id.ivDepSoft_fragInvasor).setImageURI(response.data.position.area.imageUrl)
                // With no latest score, only "0 pts" is set, and the icon and label keep their
                // layout values.
                if (response.data.latestScore != null) {
                    requireView().findViewById<TextView>(R.id.tvPunt_fragInvasor).text = response.data.latestScore?.score.toString() + " " + "pts"
                    // Take passingScore 70 and totalScore 100. A score of 50 gets the coins icon
                    // and the retry label, 80 gets the coin icon, and 100 gets the coin icon,
                    // which is then replaced by the trophy.
                    if ((response.data.latestScore?.score ?: 0) < response.data.passingScore) {

                        requireView().findViewById<ImageView>(R.id.ivCoins_fragInvasor).setImageResource(R.drawable.ic_coins)
                        requireView().findViewById<TextView>(R.id.tvAprob_fragInvasor).text = resources.getString(R.string.reintentar)
                        requireView().findViewById<ImageView>(R.id.ivArrow_fragInvasor).setImageResource(R.drawable.ic_reintentar)
                    }else {
                        requireView().findViewById<TextView>(R.id.tvAprob_fragInvasor).text = resources.getString(R.string.aprobar)
                        requireView().findViewById<ImageView>(R.id.ivArrow_fragInvasor).setImageResource(R.drawable.ic_arrow_white)
                        if (response.data.latestScore!!.score >= response.data.passingScore) {
                            requireView().findViewById<ImageView>(R.id.ivCoins_fragInvasor).setImageResource(R.drawable.ic_moneda)
                        }
                        // Runs after the coin check, so a full score ends with the trophy icon.
                        if (response.data.latestScore!!.score == response.data.totalScore) {
                            requireView().findViewById<ImageView>(R.id.ivCoins_fragInvasor).setImageResource(R.drawable.ic_trofeo_palace)
                        }
                    }
                }else {

                    requireView().findViewById<TextView>(R.id.tvPunt_fragInvasor).text = "0 pts"
                }
            }
        }
    }

    override fun onDestroyView() {
        // A reply that arrives after the view is gone would write to views that no longer exist,
        // so it is dropped.
        retrofitWebServices?.defaultResponseListeners = null
        super.onDestroyView()
    }

    override fun onFailError(tags: RetrofitWebServices.WebServicesTags, status: Int, message: String) {
        // Status 400 passes this fragment along with the message, and every other status uses the
        // generic error dialog.
        if (status == 400) {

            PalaceUtils.displayMessage(this@InvasorFragment, "Error", message, fragmentManager!!)

        } else {

            PalaceUtils.displayDialogErrorMessage("Error", message, fragmentManager!!)

        }
    }

    /**
     * Paired with onWebServiceEnd, which dismisses the same progress dialog.
     */
    override fun onWebServiceStart() {
        PalaceUtils.showProgressDialog(requireContext())
    }

    override fun onWebServiceEnd() {
        PalaceUtils.dismissProgressDialog()
    }

    private val clickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            when(view.id) {

                // The cast requires the host to be MenuGamesActivity, or a ClassCastException is
                // thrown.
                R.id.ivClose_fragInvasor -> {
                    (activity as MenuGamesActivity).finish()
                }

                R.id.tvPlay_fragInvasor -> {
                    val intent = Intent(requireActivity(), InvasorActivity::class.java)
                    intent.putExtra("GAME_ID", gameId)
                    intent.putExtra("IS_FROM_HOME", isFromHome)
                    // Passes the whole reply as a JSON string so InvasorActivity gets the scores
                    // without another request.
                    intent.putExtra("GAME_DATA", Gson().toJson(gameData))
                    // Request code 2 is the value onActivityResult checks.
                    startActivityForResult(intent, 2)
                }

            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_invasor, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.tvPuntTextTwo_fragInvasor).typeface = FontSingleton.gothamRegularTypeFace
        requireView().findViewById<TextView>(R.id.tvPunt_fragInvasor).typeface = FontSingleton.gothamBoldTypeFace
        requireView().findViewById<TextView>(R.id.tvNot_fragInvasor).typeface = FontSingleton.gothamBoldTypeFace
        requireView().findViewById<TextView>(R.id.tvPuntText_fragInvasor).typeface = FontSingleton.gothamRegularTypeFace
        requireView().findViewById<TextView>(R.id.tvAprob_fragInvasor).typeface = FontSingleton.gothamRegularTypeFace
        requireView().findViewById<TextView>(R.id.tvPlay_fragInvasor).typeface = FontSingleton.gothamBoldTypeFace
        requireView().findViewById<TextView>(R.id.tvDepSoft_fragInvasor).typeface = FontSingleton.gothamBoldTypeFace
        requireView().findViewById<TextView>(R.id.tvSoft_fragInvasor).typeface = FontSingleton.gothamRegularTypeFace
        requireView().findViewById<TextView>(R.id.ivDepSoftW_fragInvasor).typeface = FontSingleton.gothamRegularTypeFace
        requireView().findViewById<TextView>(R.id.tvIns_fragInvasor).typeface = FontSingleton.gothamBoldTypeFace
        requireView().findViewById<TextView>(R.id.tvInsText_fragInvasor).typeface = FontSingleton.gothamRegularTypeFace
        requireView().findViewById<TextView>(R.id.tvCategory_fragInvasor).typeface = FontSingleton.gothamBoldTypeFace
        requireView().findViewById<TextView>(R.id.tvCategoryTwo_fragInvasor).typeface = FontSingleton.gothamRegularTypeFace

        requireView().findViewById<ImageView>(R.id.ivClose_fragInvasor).setOnClickListener(clickListener)

        requireView().findViewById<TextView>(R.id.tvPlay_fragInvasor).setOnClickListener(clickListener)

        appController = requireActivity().application as AppController
        // This fragment is the listener, so the service's start, end, reply and failure callbacks
        // come back to the methods above.
        retrofitWebServices = RetrofitWebServices(appController!!, LOG_TAG, requireContext(), this)

        // Throws if GAME_ID is missing or not numeric, or if IS_FROM_HOME is missing.
        gameId = arguments?.getString("GAME_ID")!!.toInt()
        isFromHome = arguments?.getBoolean("IS_FROM_HOME")!!
        // Sent each time the view is created, so recreating the view fetches the data again.
        retrofitWebServices!!.getGameDataByIdInvasor(appController!!.collaboratorId.toInt(), gameId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code for request 2 closes the host, so returning from the game also leaves
        // the menu.
        if (requestCode == 2) {

            (activity as MenuGamesActivity).finish()
        }
    }

    /**
     * Closes the host once the error dialog is done.
     */
    override fun onSelectDoneDialog() {

        (activity as MenuGamesActivity).finish()
    }
}

/*
 * Shows a game's intro screen before play and then hands off to the play screen. onViewCreated
 * sets fonts, wires the close and play views, reads GAME_ID and IS_FROM_HOME from the arguments,
 * and requests the game from RetrofitWebServices with this fragment as the listener. The
 * GET_GAMES_BY_ID reply reaches onResponse, which fills the labels and score icons and keeps the
 * response in gameData. Play sends gameData as JSON to DescarteActivity under request code 2. When
 * that activity returns, or close is tapped, the host MenuGamesActivity is finished, so the host
 * must be that class or the casts throw.
 */
package com.brivovel.bepalace.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.example.balance.utils.FontSingleton
import com.google.gson.Gson
import com.brivovel.bepalace.AppController
import com.brivovel.bepalace.R
import com.brivovel.bepalace.activities.DescarteActivity
import com.brivovel.bepalace.activities.MenuGamesActivity
import com.brivovel.bepalace.dialogs.ErrorDialog
import com.brivovel.bepalace.responsemodels.GetGameDescarteResponse
import com.brivovel.bepalace.utils.PalaceUtils
import com.brivovel.bepalace.utils.RetrofitWebServices

import kotlinx.android.synthetic.main.fragment_descarte.*

/**
 * A simple [Fragment] subclass.
 */
class DescarteFragment : Fragment(), RetrofitWebServices.DefaultResponseListeners,
    ErrorDialog.DialogListener {
    // Tag handed to RetrofitWebServices when it is built in onViewCreated.
    private val LOG_TAG = DescarteFragment::class.java.simpleName
    private var appController: AppController? = null
    private var retrofitWebServices: RetrofitWebServices? = null
    // gameId and isFromHome are filled from the arguments in onViewCreated and passed on as extras
    // when play is tapped.
    var gameId = 0
    var isFromHome = false
    // Stays null until the GET_GAMES_BY_ID reply arrives, so a tap on play before then sends
    // Gson's serialized form of null.
    var gameData: GetGameDescarteResponse? = null

    companion object {
        /**
         * Returns a fragment with no arguments, but onViewCreated needs GAME_ID and IS_FROM_HOME,
         * so the caller must set them or the !! there throws.
         */
        fun newInstance(): DescarteFragment {
            return DescarteFragment()
        }
    }

    override fun onResponse(
        tags: RetrofitWebServices.WebServicesTags,
        message: String,
        obj: Any
    ) {
        // Only GET_GAMES_BY_ID is handled; replies with any other tag change nothing.
        when (tags) {
            RetrofitWebServices.WebServicesTags.GET_GAMES_BY_ID -> {
                val response = obj as GetGameDescarteResponse
                gameData = response

                // For example, passingScore 70 and totalScore 100 give "Puntuación meta: 70
                // Puntuación máxima: 100".
                tvPuntTextTwo_fragDescarte.text = "Puntuaci\u00f3n meta: " + response.data.passingScore.toString() +
                        " Puntuaci\u00f3n m\u00e1xima: " + response.data.totalScore.toString()
                tvInsText_fragDescarte.text = response.data.instructions
                // Shows the area name and the position name joined by ">".
                tvSoft_fragDescarte.text = response.data.position.area.name+">"+response.data.position.name
                tvCategoryTwo_fragDescarte.text = response.data.category.name
                ivDepSoft_fragDescarte.setImageURI(response.data.position.area.imageUrl)

                // Without a latest score the label reads "0 pts" and the coin and arrow images are
                // left as the layout set them.
                if(response.data.latestScore != null) {
                    tvPunt_fragDescarte.text = response.data.latestScore.score.toString() + " pts"

                    // With passingScore 70, a score of 50 shows the retry text and icons, while 70
                    // or more takes the else branch.
                    if(response.data.latestScore.score < response.data.passingScore) {
                        ivCoins_fragDescarte.setImageResource(R.drawable.ic_coins)
                        tvAprob_fragDescarte.text = resources.getString(R.string.reintentar)
                        ivArrow_fragDescarte.setImageResource(R.drawable.ic_reintentar)
                    } else {
                        tvAprob_fragDescarte.text = resources.getString(R.string.aprobar)
                        ivArrow_fragDescarte.setImageResource(R.drawable.ic_arrow_white)

                        if(response.data.latestScore.score >= response.data.passingScore) {
                            ivCoins_fragDescarte.setImageResource(R.drawable.ic_moneda)
                        }

                        // This runs after the coin is set, so a score equal to totalScore (100 of
                        // 100) ends with the trophy instead.
                        if(response.data.latestScore.score == response.data.totalScore) {
                            ivCoins_fragDescarte.setImageResource(R.drawable.ic_trofeo_palace)
                        }
                    }
                }else{
                    tvPunt_fragDescarte.text = "0 pts"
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

    override fun onFailError(
        tags: RetrofitWebServices.WebServicesTags,
        status: Int,
        message: String
    ) {
        // Status 400 goes through displayMessage, which also receives this fragment, an
        // ErrorDialog.DialogListener; any other status uses displayDialogErrorMessage without it.
        if(status == 400) {
            PalaceUtils.displayMessage(this, "Error", message, fragmentManager!!)
        } else {
            PalaceUtils.displayDialogErrorMessage("Error", message, fragmentManager!!)
        }
    }

    override fun onWebServiceStart() {
        // Shown for each request and dismissed in onWebServiceEnd.
        PalaceUtils.showProgressDialog(context!!)
    }

    override fun onWebServiceEnd() {
        PalaceUtils.dismissProgressDialog()
    }

    // Closing the dialog also closes the host activity.
    override fun onSelectDoneDialog() {
        (activity as MenuGamesActivity).finish()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_descarte, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tvPuntTextTwo_fragDescarte.typeface = FontSingleton.gothamRegularTypeFace
        tvPunt_fragDescarte.typeface = FontSingleton.gothamBoldTypeFace
        tvNot_fragDescarte.typeface = FontSingleton.gothamBoldTypeFace
        tvPuntText_fragDescarte.typeface = FontSingleton.gothamRegularTypeFace
        tvAprob_fragDescarte.typeface = FontSingleton.gothamRegularTypeFace
        tvPlay_fragDescarte.typeface = FontSingleton.gothamBoldTypeFace

        tvDepSoft_fragDescarte.typeface = FontSingleton.gothamBoldTypeFace
        tvSoft_fragDescarte.typeface = FontSingleton.gothamRegularTypeFace
        ivDepSoftW_fragDescarte.typeface = FontSingleton.gothamRegularTypeFace
        tvIns_fragDescarte.typeface = FontSingleton.gothamBoldTypeFace
        tvInsText_fragDescarte.typeface = FontSingleton.gothamRegularTypeFace
        tvCategory_fragDescarte.typeface = FontSingleton.gothamBoldTypeFace
        tvCategoryTwo_fragDescarte.typeface = FontSingleton.gothamRegularTypeFace

        ivClose_fragDescarte.setOnClickListener(clickListener)
        tvPlay_fragDescarte.setOnClickListener(clickListener)

        // The service object is built here, before the request below, because the request is sent
        // through it.
        appController = activity!!.application as AppController
        retrofitWebServices =
            RetrofitWebServices(appController!!, LOG_TAG, context!!, this)
        // GAME_ID is read as a String and parsed, so a missing or non-numeric value throws; it is
        // then sent on as an Int extra.
        gameId = arguments?.getString("GAME_ID")!!.toInt()
        isFromHome = arguments?.getBoolean("IS_FROM_HOME")!!

        // collaboratorId is converted with toInt before it is sent together with gameId.
        retrofitWebServices?.getGameDataByIdDescarte(appController!!.collaboratorId.toInt(), gameId)
    }

    private val clickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            when (view!!.id) {
                R.id.ivClose_fragDescarte -> {
                    (activity as MenuGamesActivity).finish()
                }
                R.id.tvPlay_fragDescarte -> {
                    val intent = Intent(activity, DescarteActivity::class.java)
                    intent.putExtra("GAME_ID", gameId)
                    intent.putExtra("IS_FROM_HOME", isFromHome)
                    intent.putExtra("GAME_DATA", Gson().toJson(gameData))
                    // Request code 2 is the value onActivityResult checks.
                    startActivityForResult(intent, 2)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code for request 2, cancel included, finishes the host, so the intro screen
        // is not shown again after play.
        if(requestCode==2){
            (activity as MenuGamesActivity).finish()
        }
    }
}

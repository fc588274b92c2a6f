/*
 * Shows one game's details and starts that game. When the view is created, the fragment reads
 * GAME_ID and IS_FROM_HOME from its arguments and asks RetrofitWebServices for the game data,
 * registering itself as the listener. The reply comes back through onResponse, which keeps it in
 * gameData and fills the views. The play button passes the id, the flag and gameData as JSON to
 * EnserieActivity. The close button, that activity returning, or confirming the dialog each finish
 * the hosting MenuGamesActivity. gameData stays null until the reply arrives.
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
import com.brivovel.bepalace.activities.EnserieActivity
import com.brivovel.bepalace.activities.MenuGamesActivity
import com.brivovel.bepalace.dialogs.ErrorDialog
import com.brivovel.bepalace.responsemodels.GetGameEnserieResponse
import com.brivovel.bepalace.utils.PalaceUtils
import com.brivovel.bepalace.utils.RetrofitWebServices

import kotlinx.android.synthetic.main.fragment_enserie.*

/**
 * Shows the details and latest score of an Enserie game and lets the user start it.
 */
class EnserieFragment : Fragment(), RetrofitWebServices.DefaultResponseListeners,
    ErrorDialog.DialogListener {

    private val LOG_TAG: String = EnserieFragment::class.java.simpleName // Tag handed to the web services
    private var appController: AppController? = null
    private var retrofitWebServices: RetrofitWebServices? = null

    // Parsed from the GAME_ID argument and passed on unchanged as the GAME_ID extra for the game
    // activity.
    var gameId: Int = 0
    var isFromHome: Boolean = false
    // Filled only by a GET_GAMES_BY_ID reply and serialised with Gson into the GAME_DATA extra
    // when the user presses play.
    var gameData: GetGameEnserieResponse? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_enserie, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tvPuntTextTwo_fragEnserie.typeface = FontSingleton.gothamRegularTypeFace
        tvPunt_fragEnserie.typeface = FontSingleton.gothamBoldTypeFace
        tvNot_fragEnserie.typeface = FontSingleton.gothamBoldTypeFace
        tvPuntText_fragEnserie.typeface = FontSingleton.gothamRegularTypeFace
        tvAprob_fragEnserie.typeface = FontSingleton.gothamRegularTypeFace
        tvPlay_fragEnserie.typeface = FontSingleton.gothamBoldTypeFace
        tvDepSoft_fragEnserie.typeface = FontSingleton.gothamBoldTypeFace
        tvSoft_fragEnserie.typeface = FontSingleton.gothamRegularTypeFace
        ivDepSoftW_fragEnserie.typeface = FontSingleton.gothamRegularTypeFace
        tvIns_fragEnserie.typeface = FontSingleton.gothamBoldTypeFace
        tvInsText_fragEnserie.typeface = FontSingleton.gothamRegularTypeFace
        tvCategory_fragEnserie.typeface = FontSingleton.gothamBoldTypeFace
        tvCategoryTwo_fragEnserie.typeface = FontSingleton.gothamRegularTypeFace

        ivClose_fragEnserie.setOnClickListener(clickListener)
        tvPlay_fragEnserie.setOnClickListener(clickListener)

        // The fragment must be attached here, because each !! throws if the activity or context is
        // missing. Passing this fragment as the listener sends replies and progress events to the
        // callbacks below.
        this.appController = this.activity!!.application as AppController
        this.retrofitWebServices = RetrofitWebServices(this.appController!!, LOG_TAG,
                this.context!!, this)

        val data = arguments
        // GAME_ID is stored as a String in the arguments. A missing argument throws at the !!, and
        // a non-numeric value throws NumberFormatException.
        this.gameId = data?.getString("GAME_ID")!!.toInt()
        // A missing flag falls back to false.
        isFromHome = data?.getBoolean("IS_FROM_HOME") ?: false

        // The collaborator id is converted to Int for the request, and the result arrives later in
        // onResponse or onFailError.
        this.retrofitWebServices!!.getGameDataByIdEnserie(this.appController!!.collaboratorId.toInt(), gameId)
    }

    private val clickListener = View.OnClickListener { view ->
        when(view.id) {
            // The cast assumes MenuGamesActivity hosts this fragment. Any other host throws
            // ClassCastException.
            R.id.ivClose_fragEnserie -> (activity as MenuGamesActivity).finish()
            R.id.tvPlay_fragEnserie -> {
                val intent = Intent(activity, EnserieActivity::class.java)
                intent.putExtra("GAME_ID", gameId)
                intent.putExtra("IS_FROM_HOME", isFromHome)
                intent.putExtra("GAME_DATA", Gson().toJson(gameData))
                // Request code 2 is the value onActivityResult checks for.
                startActivityForResult(intent, 2)
            }
        }
    }

    // Only GET_GAMES_BY_ID is handled, and replies with any other tag are ignored. The cast
    // expects the object for that tag to be a GetGameEnserieResponse.
    override fun onResponse(tags: RetrofitWebServices.WebServicesTags, message: String, obj: Any) {
        when(tags) {
            RetrofitWebServices.WebServicesTags.GET_GAMES_BY_ID -> {
                val res = obj as GetGameEnserieResponse
                this.gameData = res
                tvPuntTextTwo_fragEnserie.text = "Puntuación meta: " + res.data.passingScore.toString() + " Puntuación máxima: " + res.data.totalScore.toString()
                tvInsText_fragEnserie.text = res.data.instructions
                tvSoft_fragEnserie.text = res.data.position.area.name + ">" + res.data.position.name
                tvCategoryTwo_fragEnserie.text = res.data.category.name
                ivDepSoft_fragEnserie.setImageURI(res.data.position.area.imageUrl)
                // With no previous attempt, only the score text changes, and the approval text and
                // icons keep their layout defaults.
                if (res.data.latestScore == null)
                    tvPunt_fragEnserie.text = "0 pts"
                else {
                    tvPunt_fragEnserie.text = res.data.latestScore.score.toString() + " pts"

                    // With passingScore 70 and totalScore 100, a score of 50 shows coins and the
                    // retry text. A score of 80 shows the coin and the pass text. A score of 100
                    // first sets the coin, and then the equality check replaces it with the
                    // trophy.
                    if (res.data.latestScore.score < res.data.passingScore) {
                        ivCoins_fragEnserie.setImageResource(R.drawable.ic_coins)
                        tvAprob_fragEnserie.text = this.resources.getString(R.string.reintentar)
                        ivArrow_fragEnserie.setImageResource(R.drawable.ic_reintentar)
                    }
                    else {
                        tvAprob_fragEnserie.text = this.resources.getString(R.string.aprobar)
                        ivArrow_fragEnserie.setImageResource(R.drawable.ic_arrow_white)

                        if (res.data.latestScore.score >= res.data.passingScore)
                            ivCoins_fragEnserie.setImageResource(R.drawable.ic_moneda)

                        if (res.data.latestScore.score == res.data.totalScore)
                            ivCoins_fragEnserie.setImageResource(R.drawable.ic_trofeo_palace)
                    }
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
        // A 400 response passes this fragment, which implements ErrorDialog.DialogListener. Any
        // other status shows the error dialog without it.
        if (status == 400)
            PalaceUtils.displayMessage(this@EnserieFragment, "Error", message, fragmentManager!!)
        else
            PalaceUtils.displayDialogErrorMessage("Error", message, fragmentManager!!)
    }

    override fun onWebServiceStart() {
        PalaceUtils.showProgressDialog(this.context!!)
    }

    override fun onWebServiceEnd() {
        PalaceUtils.dismissProgressDialog()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Closes the games menu once the game activity returns
        if (requestCode == 2)
            (activity as MenuGamesActivity).finish()
    }

    // Confirming the dialog closes the games menu.
    override fun onSelectDoneDialog() {
        (activity as MenuGamesActivity).finish()
    }

    companion object {

        /**
         * Returns a fragment with no arguments, so the caller must supply GAME_ID before the view
         * is created, or onViewCreated throws.
         */
        fun newInstance() = EnserieFragment()
    }
}

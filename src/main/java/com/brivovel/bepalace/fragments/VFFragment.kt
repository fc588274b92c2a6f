/*
 * Shows the details of one game, fetched by id, and lets the user start it or close the screen.
 * onViewCreated styles the views, reads the GAME_ID and IS_FROM_HOME arguments and asks
 * RetrofitWebServices for the game, with this fragment as its listener. The GET_GAMES_BY_ID reply
 * is stored in gameData and fills in the scores, instructions, area and category. Tapping play
 * sends the id, the flag and gameData as JSON to VFActivity with request code 2. Closing, coming
 * back from that request, or finishing the error dialog all finish the host MenuGamesActivity.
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
import com.brivovel.bepalace.activities.MenuGamesActivity
import com.brivovel.bepalace.activities.VFActivity
import com.brivovel.bepalace.dialogs.ErrorDialog
import com.brivovel.bepalace.responsemodels.GameByIdResponse
import com.brivovel.bepalace.utils.PalaceUtils
import com.brivovel.bepalace.utils.RetrofitWebServices
import kotlinx.android.synthetic.main.fragment_vf.*

class VFFragment : Fragment(), RetrofitWebServices.DefaultResponseListeners, ErrorDialog.DialogListener {
    companion object {
        /**
         * Sets no arguments, so the caller must add GAME_ID as a string before the view is
         * created, or onViewCreated throws.
         */
        fun newInstance(): VFFragment {
            return VFFragment()
        }
    }

    private val LOG_TAG = VFFragment::class.java.simpleName
    // Both are null until onViewCreated sets them.
    private var appController: AppController? = null
    private var retrofitWebServices: RetrofitWebServices? = null

    // Parsed from a string argument, so "17" becomes 17.
    var gameId: Int = 0
    var isFromHome = false
    // Stays null until the reply arrives; Gson turns a null here into the JSON text "null" if play
    // is tapped first.
    var gameData: GameByIdResponse? = null

    private val clickListener = View.OnClickListener { v ->
        when (v.id) {
            // The cast throws ClassCastException if the fragment sits in any other activity.
            R.id.ivClose_fragVF -> (activity as MenuGamesActivity).finish()
            R.id.tvPlay_fragVF -> {
                val i = Intent(activity, VFActivity::class.java)
                i.putExtra("GAME_ID", gameId)
                i.putExtra("IS_FROM_HOME", isFromHome)
                i.putExtra("GAME_DATA", Gson().toJson(gameData))
                // Request code 2 is the value onActivityResult checks.
                startActivityForResult(i, 2)
            }
        }
    }

    override fun onResponse(tags: RetrofitWebServices.WebServicesTags, responseData: String, objResponse: Any) {
        when (tags) {
            RetrofitWebServices.WebServicesTags.GET_GAMES_BY_ID -> {
                // The cast relies on the web service passing a GameByIdResponse for this tag.
                val gamesData = objResponse as GameByIdResponse
                gameData = gamesData

                tvPuntTextTwo_fragVF.text = "Puntuación meta: ${gamesData.data.passingScore}" +
                        " Puntuación máxima: ${gamesData.data.totalScore}"

                // With no latestScore the points read "0 pts", and the status block below is
                // skipped, so the icons and status text keep their layout defaults.
                if (gamesData.data.latestScore != null) {
                    tvPunt_fragVF.text = "${gamesData.data.latestScore.score} pts"
                } else {
                    tvPunt_fragVF.text = "0 pts"
                }

                tvInsText_fragVF.text = gamesData.data.instructions
                tvSoft_fragVF.text = "${gamesData.data.position.area.name}" +
                        ">${gamesData.data.position.name}"
                tvCategoryTwo_fragVF.text = gamesData.data.category.name

                ivDepSoft_fragVF.setImageURI(gamesData.data.position.area.imageUrl)

                if (gamesData.data.latestScore != null) {
                    tvPunt_fragVF.text = "${gamesData.data.latestScore.score} pts"

                    // With passingScore 70 and totalScore 100, a score of 50 shows coins and
                    // retry, 80 shows the coin and approve, and 100 shows the trophy, because that
                    // image is set last.
                    if (gamesData.data.latestScore.score < gamesData.data.passingScore) {
                        ivCoins_fragVF.setImageResource(R.drawable.ic_coins)
                        tvAprob_fragVF.text = resources.getString(R.string.reintentar)
                        ivArrow_fragVF.setImageResource(R.drawable.ic_reintentar)
                    } else {
                        tvAprob_fragVF.text = resources.getString(R.string.aprobar)
                        ivArrow_fragVF.setImageResource(R.drawable.ic_arrow_white)

                        if (gamesData.data.latestScore.score >= gamesData.data.passingScore) {
                            ivCoins_fragVF.setImageResource(R.drawable.ic_moneda)
                        }

                        if (gamesData.data.latestScore.score == gamesData.data.totalScore) {
                            ivCoins_fragVF.setImageResource(R.drawable.ic_trofeo_palace)
                        }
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

    override fun onFailError(tags: RetrofitWebServices.WebServicesTags, responseCode: Int, errorMsg: String) {
        // A 400 reply goes to displayMessage with this fragment passed in, and any other code goes
        // to displayDialogErrorMessage without it.
        if (responseCode == 400) {
            PalaceUtils.displayMessage(this@VFFragment, "Error", errorMsg, fragmentManager!!)
        } else {
            PalaceUtils.displayDialogErrorMessage("Error", errorMsg, fragmentManager!!)
        }
    }

    // The progress dialog is shown and dismissed around each request through PalaceUtils.
    override fun onWebServiceStart() {
        PalaceUtils.showProgressDialog(context!!)
    }

    override fun onWebServiceEnd() {
        PalaceUtils.dismissProgressDialog()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_vf, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tvPuntTextTwo_fragVF.typeface = FontSingleton.gothamRegularTypeFace
        tvPunt_fragVF.typeface = FontSingleton.gothamBoldTypeFace
        tvNot_fragVF.typeface = FontSingleton.gothamBoldTypeFace
        tvPuntText_fragVF.typeface = FontSingleton.gothamRegularTypeFace
        tvAprob_fragVF.typeface = FontSingleton.gothamRegularTypeFace
        tvPlay_fragVF.typeface = FontSingleton.gothamBoldTypeFace
        tvDepSoft_fragVF.typeface = FontSingleton.gothamBoldTypeFace
        tvSoft_fragVF.typeface = FontSingleton.gothamRegularTypeFace
        ivDepSoftW_fragVF.typeface = FontSingleton.gothamRegularTypeFace
        tvIns_fragVF.typeface = FontSingleton.gothamBoldTypeFace
        tvInsText_fragVF.typeface = FontSingleton.gothamRegularTypeFace
        tvCategory_fragVF.typeface = FontSingleton.gothamBoldTypeFace
        tvCategoryTwo_fragVF.typeface = FontSingleton.gothamRegularTypeFace
        ivClose_fragVF.setOnClickListener(clickListener)
        tvPlay_fragVF.setOnClickListener(clickListener)

        // The services object must exist before the request at the end of this method, and this
        // fragment receives its callbacks.
        appController = activity!!.application as AppController
        retrofitWebServices = RetrofitWebServices(appController!!, LOG_TAG, context!!, this)

        // Throws if arguments is null, if GAME_ID is missing, or if it is not a whole number; a
        // missing IS_FROM_HOME reads as false.
        gameId = arguments?.getString("GAME_ID")!!.toInt()
        isFromHome = arguments?.getBoolean("IS_FROM_HOME")!!

        // collaboratorId must be numeric text, because toInt throws otherwise.
        retrofitWebServices!!.getGameDataById(appController!!.collaboratorId.toInt(), gameId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result from VFActivity, whether OK or cancelled, closes the host.
        if (requestCode == 2) {
            (activity as MenuGamesActivity).finish()
        }
    }

    // Called back by ErrorDialog once the user is done with it, and it closes the host.
    override fun onSelectDoneDialog() {
        (activity as MenuGamesActivity).finish()
    }
}

/*
 * Shows one trivia game's details and lets the user start it or close the screen. When the view is
 * created, the fragment reads the game id and a home flag from its arguments and requests the game
 * through RetrofitWebServices, with itself as the listener. The reply fills the score,
 * instructions, area and category views, and it is kept in gameData. Tapping play sends the id,
 * the flag and gameData as JSON to TriviaActivity with request code 2. When that activity returns,
 * the host activity is closed, and that host must be a MenuGamesActivity for the casts to succeed.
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
import com.brivovel.bepalace.activities.TriviaActivity
import com.brivovel.bepalace.dialogs.ErrorDialog
import com.brivovel.bepalace.responsemodels.GetGameTriviaResponse
import com.brivovel.bepalace.utils.PalaceUtils
import com.brivovel.bepalace.utils.RetrofitWebServices
import kotlinx.android.synthetic.main.fragment_trivia.*

class TriviaFragment : Fragment(), RetrofitWebServices.DefaultResponseListeners,ErrorDialog.DialogListener {
    // Passed to the RetrofitWebServices constructor in onViewCreated.
    private val LOG_TAG = TriviaFragment::class.java.simpleName
    private var retrofitWebServices: RetrofitWebServices? = null
    private var appController: AppController? = null
    var gameId = 0
    // Stays null until the GET_GAMES_BY_ID reply arrives, and is then serialized as the GAME_DATA
    // extra when play is tapped.
    var gameData: GetGameTriviaResponse? = null
    var isFromHome = false

    companion object {
        fun newInstance(): TriviaFragment {
            return TriviaFragment()
        }
    }

    // Only the GET_GAMES_BY_ID reply is handled; replies with any other tag are ignored.
    override fun onResponse(webServiceTags: RetrofitWebServices.WebServicesTags, message: String, obj: Any) {
        when (webServiceTags) {
            RetrofitWebServices.WebServicesTags.GET_GAMES_BY_ID -> {
                val gameTriviaResponse = obj as GetGameTriviaResponse
                gameData = gameTriviaResponse
                tvPuntTextTwo_fragTrivia.text = "Puntuación meta: ${gameTriviaResponse.data.passingScore} Puntuación máxima: ${gameTriviaResponse.data.totalScore}"
                tvInsText_fragTrivia.text = gameTriviaResponse.data.instructions
                tvSoft_fragTrivia.text = gameTriviaResponse.data.position.area.name + ">" + gameTriviaResponse.data.position.name
                tvCategoryTwo_fragTrivia.text = gameTriviaResponse.data.category.name
                ivDepSoft_fragTrivia.setImageURI(gameTriviaResponse.data.position.area.imageUrl)
                val latestScore = gameTriviaResponse.data.latestScore
                if(latestScore != null){
                    tvPunt_fragTrivia.text= "${latestScore.score} pts"
                    val score = latestScore.score
                    val passingScore = gameTriviaResponse.data.passingScore
                    // Badge choice, with passingScore 70 and totalScore 100: a score of 50 gets
                    // the coins icon and the retry label, 70 gets the coin icon, and 100 gets the
                    // coin icon, which is then replaced by the trophy.
                    if (score<passingScore){
                        ivCoins_fragTrivia.setImageResource(R.drawable.ic_coins)
                        tvAprob_fragTrivia.text= resources.getString(R.string.reintentar)
                        ivArrow_fragTrivia.setImageResource(R.drawable.ic_reintentar)
                    }else{
                        tvAprob_fragTrivia.text= resources.getString(R.string.aprobar)
                        ivArrow_fragTrivia.setImageResource(R.drawable.ic_arrow_white)
                        // In this branch the score is already at least passingScore, so the coin
                        // icon is always set here; the check below swaps it for the trophy on a
                        // perfect score.
                        if (score >= passingScore){
                            ivCoins_fragTrivia.setImageResource(R.drawable.ic_moneda)
                        }
                        if (score == gameTriviaResponse.data.totalScore){
                            ivCoins_fragTrivia.setImageResource(R.drawable.ic_trofeo_palace)
                        }
                    }
                }else{
                    // With no previous attempt, only the points text is set; the label, arrow and
                    // coin views keep their layout defaults.
                    tvPunt_fragTrivia.text= "0 pts"
                }
            }
            else -> {}
        }
    }

    override fun onDestroyView() {
        // A reply that arrives after the view is gone would write to views that no longer exist,
        // so it is dropped.
        retrofitWebServices?.defaultResponseListeners = null
        super.onDestroyView()
    }

    // A 400 status goes to displayMessage together with this fragment, which implements the dialog
    // listener that closes the host. Any other status shows the generic error dialog without the
    // fragment.
    override fun onFailError(webServiceTags: RetrofitWebServices.WebServicesTags, statusCode: Int, message: String) {
        if (statusCode == 400) {
            PalaceUtils.displayMessage(this, "Error", message, fragmentManager!!)
        } else {
            PalaceUtils.displayDialogErrorMessage("Error", message, fragmentManager!!)
        }
    }

    // Every request shows the progress dialog here, and onWebServiceEnd dismisses it.
    override fun onWebServiceStart() {
        PalaceUtils.showProgressDialog(context!!)
    }

    override fun onWebServiceEnd() {
        PalaceUtils.dismissProgressDialog()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_trivia, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvPuntTextTwo_fragTrivia.setTypeface(FontSingleton.gothamRegularTypeFace)
        tvPunt_fragTrivia.setTypeface(FontSingleton.gothamBoldTypeFace)
        tvNot_fragTrivia.setTypeface(FontSingleton.gothamBoldTypeFace)
        tvPuntText_fragTrivia.setTypeface(FontSingleton.gothamRegularTypeFace)
        tvAprob_fragTrivia.setTypeface(FontSingleton.gothamRegularTypeFace)
        tvPlay_fragTrivia.setTypeface(FontSingleton.gothamBoldTypeFace)
        tvDepSoft_fragTrivia.setTypeface(FontSingleton.gothamBoldTypeFace)
        tvSoft_fragTrivia.setTypeface(FontSingleton.gothamRegularTypeFace)
        ivDepSoftW_fragTrivia.setTypeface(FontSingleton.gothamRegularTypeFace)
        tvIns_fragTrivia.setTypeface(FontSingleton.gothamBoldTypeFace)
        tvInsText_fragTrivia.setTypeface(FontSingleton.gothamRegularTypeFace)
        tvCategory_fragTrivia.setTypeface(FontSingleton.gothamBoldTypeFace)
        tvCategoryTwo_fragTrivia.setTypeface(FontSingleton.gothamRegularTypeFace)
        ivClose_fragTrivia.setOnClickListener(clickListener)
        tvPlay_fragTrivia.setOnClickListener(clickListener)
        // appController must be set before the web service is built, because the constructor and
        // the request both use it.
        appController = activity!!.application as AppController
        retrofitWebServices = RetrofitWebServices(appController!!, LOG_TAG, context!!, this)
        // GAME_ID arrives as a String and is parsed to Int. toInt throws NumberFormatException on
        // text that is not a number, and a missing argument fails on the non-null assertion.
        gameId = arguments?.getString("GAME_ID")!!.toInt()
        isFromHome = arguments?.getBoolean("IS_FROM_HOME")!!
        retrofitWebServices!!.getGameDataByIdTrivia(appController!!.collaboratorId.toInt(), gameId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 2 matches the startActivityForResult call in clickListener, so any return from
        // TriviaActivity closes the host, whatever the result code.
        if(requestCode==2){
            (activity as MenuGamesActivity).finish()
        }
    }

    // Initialised when the fragment is constructed, so it already exists when onViewCreated
    // attaches it.
    private val clickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.ivClose_fragTrivia -> {
                (activity as MenuGamesActivity).finish()
            }
            R.id.tvPlay_fragTrivia -> {
                val intent = Intent(activity, TriviaActivity::class.java)
                intent.putExtra("GAME_ID", gameId)
                intent.putExtra("IS_FROM_HOME", isFromHome)
                // gameData is serialized to a JSON string so it can travel as an Intent extra.
                intent.putExtra("GAME_DATA", Gson().toJson(gameData))
                startActivityForResult(intent, 2)
            }
        }
    }

    // Closing the error dialog also closes the host activity.
    override fun onSelectDoneDialog() {
        (activity as MenuGamesActivity).finish()
    }
}

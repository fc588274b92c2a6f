/*
 * Shows the detail screen for one multipack game. When the view is created it reads the game id
 * and an origin flag from the fragment arguments and asks the web service for that game. The
 * fragment is its own web service listener, so the progress dialog, errors and the reply all come
 * back through its callbacks; the reply fills the text, category, area image and latest-score
 * badge. The stored gameData is later sent to MultipackActivity as JSON, and closing, playing
 * through or an error dialog ends the host activity.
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
import com.brivovel.bepalace.activities.MultipackActivity
import com.brivovel.bepalace.dialogs.ErrorDialog
import com.brivovel.bepalace.responsemodels.GetGameMultipackResponse
import com.brivovel.bepalace.utils.PalaceUtils
import com.brivovel.bepalace.utils.RetrofitWebServices
import kotlinx.android.synthetic.main.fragment_multipack.*

class MultipackFragment : Fragment(), RetrofitWebServices.DefaultResponseListeners,
    ErrorDialog.DialogListener {

    private var appController: AppController? = null
    private var retrofitWebServices: RetrofitWebServices? = null
    // Passed to RetrofitWebServices as its tag.
    private val LOG_TAG = MultipackFragment::class.java.simpleName
    var gameId: Int = 0
    var isFromHome: Boolean = false
    // Stays null until a GET_GAMES_BY_ID reply arrives, so a tap on play before then sends no game
    // data.
    var gameData: GetGameMultipackResponse? = null

    companion object {
        /**
         * Creates the fragment without arguments, so the caller must add a "GAME_ID" string before
         * the view is created, or the parse in onViewCreated throws.
         */
        fun newInstance(): MultipackFragment {
            return MultipackFragment()
        }
    }

    override fun onResponse(
        tags: RetrofitWebServices.WebServicesTags,
        message: String,
        `object`: Any
    ) {
        when (tags) {
            RetrofitWebServices.WebServicesTags.GET_GAMES_BY_ID -> {
                // The cast relies on the service delivering a GetGameMultipackResponse for this
                // tag; replies with other tags fall through to the empty branch.
                gameData = `object` as GetGameMultipackResponse
                tvPuntTextTwo_fragMultipack.text =
                    "Puntuación meta: " + gameData!!.data.passingScore.toString() +
                            " Puntuación máxima: " + gameData!!.data.totalScore.toString()
                tvInsText_fragMultipack.text = gameData!!.data.instructions
                tvSoft_fragMultipack.text = "${gameData!!.data.position.area.name}>${gameData!!.data.position.name}"
                tvCategoryTwo_fragMultipack.text = gameData!!.data.category.name
                ivDepSoft_fragMultipack.setImageURI(gameData!!.data.position.area.imageUrl)
                // A null latestScore shows "0 pts" and leaves the badge, label and arrow as the
                // layout defines them.
                val res = gameData!!.data.latestScore
                if (res != null) {
                    tvPunt_fragMultipack.text="${res.score } pts"
                    // With passingScore 70 and totalScore 100: score 50 shows the retry text and
                    // arrow with ic_coins, 80 shows the approve text with ic_moneda, and 100 shows
                    // ic_trofeo_palace.
                    if (res.score < gameData!!.data.passingScore) {
                        ivCoins_fragMultipack.setImageResource(R.drawable.ic_coins)
                        tvAprob_fragMultipack.text = resources.getString(R.string.reintentar)
                        ivArrow_fragMultipack.setImageResource(R.drawable.ic_reintentar)
                    } else {
                        tvAprob_fragMultipack.text = resources.getString(R.string.aprobar)
                        ivArrow_fragMultipack.setImageResource(R.drawable.ic_arrow_white)
                        if (res.score >= gameData!!.data.passingScore) {
                            ivCoins_fragMultipack.setImageResource(R.drawable.ic_moneda)
                        }
                        // The trophy check runs after the coin one, so a full score replaces the
                        // coin image just set.
                        if (res.score == gameData!!.data.totalScore) {
                            ivCoins_fragMultipack.setImageResource(R.drawable.ic_trofeo_palace)
                        }
                    }
                }else{
                    tvPunt_fragMultipack.text="0 pts"
                }

            }
            else -> {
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
        // A 400 hands this fragment to the dialog helper, and this fragment's onSelectDoneDialog
        // finishes the host activity; other statuses use a dialog that gets no listener here.
        if (status == 400) {
            PalaceUtils.displayMessage(this, "Error", message, fragmentManager!!)
        } else {
            PalaceUtils.displayDialogErrorMessage("Error", message, fragmentManager!!)
        }
    }

    override fun onWebServiceStart() {
        // Paired with onWebServiceEnd around each request, so the progress dialog is dismissed
        // when the call finishes.
        PalaceUtils.showProgressDialog(context!!)
    }

    override fun onWebServiceEnd() {
        PalaceUtils.dismissProgressDialog()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_multipack, container, false)
    }

    // The cast throws ClassCastException if the fragment is hosted by any activity other than
    // MenuGamesActivity.
    override fun onSelectDoneDialog() {
        (activity as MenuGamesActivity).finish()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvPuntTextTwo_fragMultipack.typeface = FontSingleton.gothamRegularTypeFace
        tvPunt_fragMultipack.typeface = FontSingleton.gothamBoldTypeFace
        tvNot_fragMultipack.typeface = FontSingleton.gothamBoldTypeFace
        tvPuntText_fragMultipack.typeface = FontSingleton.gothamRegularTypeFace
        tvAprob_fragMultipack.typeface = FontSingleton.gothamRegularTypeFace
        tvPlay_fragMultipack.typeface = FontSingleton.gothamBoldTypeFace
        tvDepSoft_fragMultipack.typeface = FontSingleton.gothamBoldTypeFace
        tvSoft_fragMultipack.typeface = FontSingleton.gothamRegularTypeFace
        ivDepSoftW_fragMultipack.typeface = FontSingleton.gothamRegularTypeFace
        tvIns_fragMultipack.typeface = FontSingleton.gothamBoldTypeFace
        tvInsText_fragMultipack.typeface = FontSingleton.gothamRegularTypeFace
        tvCategory_fragMultipack.typeface = FontSingleton.gothamBoldTypeFace
        tvCategoryTwo_fragMultipack.typeface = FontSingleton.gothamRegularTypeFace
        ivClose_fragMultipack.setOnClickListener(clickListener)
        tvPlay_fragMultipack.setOnClickListener(clickListener)
        appController = activity!!.application as AppController
        // Built only after the layout is inflated, so the reply always finds the views it writes
        // to.
        retrofitWebServices = RetrofitWebServices(
            appController!!,
            LOG_TAG,
            context!!,
            this
        )
        // GAME_ID arrives as a String and is parsed to Int; a missing or non-numeric value throws
        // here.
        gameId = arguments?.getString("GAME_ID")!!.toInt()
        isFromHome = arguments?.getBoolean("IS_FROM_HOME") ?: false
        // The request starts here; its result arrives later in onResponse or onFailError.
        retrofitWebServices!!.getGameDataByIdMultipack(appController!!.collaboratorId.toInt(), gameId)
    }

    private val clickListener = View.OnClickListener {
        when (it.id) {
            R.id.ivClose_fragMultipack -> {
                (activity as MenuGamesActivity).finish()
            }
            R.id.tvPlay_fragMultipack -> {
                var intent = Intent(activity, MultipackActivity::class.java)
                intent.putExtra("GAME_ID", gameId)
                intent.putExtra("IS_FROM_HOME", isFromHome)
                intent.putExtra("GAME_DATA", Gson().toJson(gameData))
                // Request code 2 is the value onActivityResult checks for.
                startActivityForResult(intent, 2)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code, cancel included, finishes the host activity, so the user never comes
        // back to this screen from the game.
        if (requestCode == 2) {
            (activity as MenuGamesActivity).finish()
        }
    }


}

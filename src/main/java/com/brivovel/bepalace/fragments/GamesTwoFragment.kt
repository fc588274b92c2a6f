/*
 * Shows one level's game categories in a list, a circular score ring with a points label, and a
 * golden ticket icon. onViewCreated sets up the static views and creates the RetrofitWebServices
 * with this fragment as its response listener. onResume then either returns to the parent menu or
 * requests the level's data. A GET_GAMES_SCHOOL response stores the data in gamesSchoolEntity and
 * fills the list, score and ticket icon. The click handlers read that stored data. Redeeming a
 * ticket goes from GooldenTicketDialog to onSelectReedeem, then the REDEEM_GOLDEN_TICKET response,
 * then FinishGooldenTicketDialog, and finally onSelectFinish, which leaves this screen.
 */
package com.brivovel.bepalace.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.balance.utils.FontSingleton
import com.facebook.drawee.view.SimpleDraweeView
import com.brivovel.bepalace.AppController
import com.brivovel.bepalace.Entities.GamesSchoolItemEntity
import com.brivovel.bepalace.R
import com.brivovel.bepalace.adapters.GamesFirstChallengeAdapter
import com.brivovel.bepalace.dialogs.FinishGooldenTicketDialog
import com.brivovel.bepalace.dialogs.GooldenTicketDialog
import com.brivovel.bepalace.dialogs.GooldenTicketRedeemDialog
import com.brivovel.bepalace.dialogs.InstructionsOneDialog
import com.brivovel.bepalace.responsemodels.GetGamesSchoolResponse
import com.brivovel.bepalace.utils.PalaceUtils
import com.brivovel.bepalace.utils.RetrofitWebServices

class GamesTwoFragment : Fragment(), GamesFirstChallengeAdapter.CustomMenuClickListener, FinishGooldenTicketDialog.DialogListener, RetrofitWebServices.DefaultResponseListeners, GooldenTicketDialog.DialogListener {
    private var appController: AppController? = null
    private val LOG_TAG = GamesTwoFragment::class.java.simpleName

    /**
     * A fresh transaction replaces this one before each dialog is shown, because
     * DialogFragment.show(transaction, tag) commits the transaction it is given and a committed
     * transaction cannot be reused.
     */
    private var fragmentTransaction: FragmentTransaction? = fragmentManager?.beginTransaction()
    /**
     * Holds the raw score percentage and is then rescaled in place for the ring. It keeps its last
     * value when a response carries no score.
     */
    private var progressNumber = 0
    // Retrofit
    private var retrofitWebServices: RetrofitWebServices? = null
    /**
     * This is only assigned by a GET_GAMES_SCHOOL response. The click handlers and onSelectReedeem
     * read it, so they rely on that response having arrived first.
     */
    lateinit var gamesSchoolEntity: GetGamesSchoolResponse

    override fun onSelectFinish() {
        // Posting to the main looper runs backfragment after the current dialog callback returns.
        // The cast requires this fragment to be hosted inside a MyChallengeMenuFragment.
        Handler(Looper.getMainLooper()).post { (parentFragment as MyChallengeMenuFragment).backfragment() }
    }

    override fun onSelectReedeem() {
        // The ticket id comes from the last loaded data. The result comes back through onResponse
        // with the REDEEM_GOLDEN_TICKET tag.
        retrofitWebServices!!.redeemGoldenTicket(gamesSchoolEntity.data.golden_ticket!!.id)
    }

    override fun onResponse(tags: RetrofitWebServices.WebServicesTags, message: String, `object`: Any) {
        when (tags) {
            // The view check skips UI work when the response arrives after the view is gone.
            RetrofitWebServices.WebServicesTags.GET_GAMES_SCHOOL -> if (view != null) {
                if (requireView().findViewById<SwipeRefreshLayout?>(R.id.swipeToRefresh_fragGamesTwo) != null) {
                    // This stops the pull-to-refresh spinner started by the swipe listener.
                    requireView().findViewById<SwipeRefreshLayout?>(R.id.swipeToRefresh_fragGamesTwo).setRefreshing(false)
                }
                gamesSchoolEntity = `object` as GetGamesSchoolResponse
                startGames1RecyclerView(gamesSchoolEntity.data.categories)
                if (gamesSchoolEntity.data.score != null) {
                    progressNumber = gamesSchoolEntity.data.score.scorePercentage;
                }
                requireView().findViewById<TextView?>(R.id.tvPoints_fragGamesTwo).text = progressNumber.toString()
                requireView().findViewById<SimpleDraweeView?>(R.id.ivIcon2_fragGamesTwo).setImageURI(gamesSchoolEntity.data.area.imageUrl)
                if (gamesSchoolEntity.data.golden_ticket != null) {
                    requireView().findViewById<ImageView?>(R.id.ivGoldelTicket_fragGamesTwo).setVisibility(View.VISIBLE)
                } else {
                    requireView().findViewById<ImageView?>(R.id.ivGoldelTicket_fragGamesTwo).visibility = View.INVISIBLE
                }
                // This rescales the percentage so it fits the ring. For example, 99 becomes 90, 0
                // stays 0, 50 gives 41 plus 10, which is 51, 100 gives 82 plus 10, which is 92,
                // and 1 gives 0 plus 10, which is 10.
                if (progressNumber == 99) {
                    progressNumber = 90
                } else {
                    if (progressNumber == 0) {
                        progressNumber = (progressNumber.toDouble() * 0.82).toInt()
                    } else {
                        progressNumber = ((progressNumber.toDouble() * 0.82).toInt() + 10)
                    }
                }
                requireView().findViewById<ProgressBar?>(R.id.circularProgress_fragGamesTwo).setProgress(progressNumber)
            }
            RetrofitWebServices.WebServicesTags.REDEEM_GOLDEN_TICKET -> {
                // Passing this fragment as the listener means the dialog's finish action reaches
                // onSelectFinish.
                val finishGooldenTicketDialog = FinishGooldenTicketDialog(this@GamesTwoFragment)
                fragmentTransaction = fragmentManager?.beginTransaction()
                fragmentTransaction?.addToBackStack(FinishGooldenTicketDialog::class.simpleName)
                fragmentTransaction?.let { finishGooldenTicketDialog.show(it, FinishGooldenTicketDialog::class.simpleName) }
            }
            else -> {}
        }
    }


    override fun onDestroyView() {
        // The listener handed over in onViewCreated is cleared before the view is destroyed.
        retrofitWebServices?.defaultResponseListeners = null
        super.onDestroyView()
    }

    override fun onFailError(tags: RetrofitWebServices.WebServicesTags, status: Int, message: String) {
        // The failure message is shown in an error dialog whatever the tag or status.
        PalaceUtils.displayDialogErrorMessage("Error", message, fragmentManager!!)
    }

    override fun onWebServiceStart() {
        // This is paired with onWebServiceEnd, which dismisses the same progress dialog.
        PalaceUtils.showProgressDialog(context!!)
    }

    override fun onWebServiceEnd() {
        PalaceUtils.dismissProgressDialog()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView?>(R.id.ivIcon1_fragGamesTwo).setOnClickListener(clickListener)
        requireView().findViewById<ImageView?>(R.id.ivIcon1_fragGamesTwo).setImageResource(R.drawable.ic_instructions)
        requireView().findViewById<ImageView?>(R.id.ivCorona_fragGamesTwo).setImageResource(R.drawable.ic_coronita_palace_game)
        requireView().findViewById<ImageView?>(R.id.ivCorona_fragGamesTwo).setOnClickListener(clickListener)
        requireView().findViewById<ImageView?>(R.id.ivListon_fragGamesTwo).setImageResource(R.drawable.ic_liston_morado)
        requireView().findViewById<ImageView?>(R.id.ivGoldelTicket_fragGamesTwo).setImageResource(R.drawable.goldenticket_text)
        requireView().findViewById<ImageView?>(R.id.ivGoldelTicket_fragGamesTwo).setOnClickListener(clickListener)
        requireView().findViewById<TextView?>(R.id.tvGames_fragGamesTwo).setTypeface(FontSingleton.gothamBoldTypeFace)
        requireView().findViewById<TextView?>(R.id.tvCalif_fragGamesTwo).setTypeface(FontSingleton.gothamBoldTypeFace)
        requireView().findViewById<TextView?>(R.id.tvPointsZero_fragGamesTwo).setTypeface(FontSingleton.gothamBoldTypeFace)
        requireView().findViewById<TextView?>(R.id.tvPointsHound_fragGamesTwo).setTypeface(FontSingleton.gothamBoldTypeFace)
        requireView().findViewById<TextView?>(R.id.tvPoints_fragGamesTwo).setTypeface(FontSingleton.gothamBoldTypeFace)
        // The service is built here because onResume, which always follows onViewCreated, uses it
        // straight away.
        appController = activity!!.application as AppController
        retrofitWebServices = RetrofitWebServices(appController!!, LOG_TAG, context!!, this)

        // A pull-to-refresh sends the same request as onResume. The spinner is turned off in
        // onResponse.
        requireView().findViewById<SwipeRefreshLayout?>(R.id.swipeToRefresh_fragGamesTwo).setOnRefreshListener {
            if (requireView().findViewById<RecyclerView?>(R.id.recyclerviewGames_fragGamesTwo) != null) {
                // collaboratorId must be numeric, because Integer.parseInt throws otherwise.
                // LEVEL_ID must be present in the fragment arguments.
                retrofitWebServices!!.getGamesSchool(Integer.parseInt(appController!!.collaboratorId), arguments!!.getInt("LEVEL_ID"))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is consumed once and reset, then the fragment returns to the parent menu.
        // Otherwise every resume reloads the level, so the score is refreshed when the user comes
        // back from a game.
        if (appController!!.isLeveLPassed) {
            appController!!.isLeveLPassed = false
            Handler(Looper.getMainLooper()).post { (parentFragment as MyChallengeMenuFragment).backfragment() }
        } else {
            if (view != null) {
                retrofitWebServices!!.getGamesSchool(Integer.parseInt(appController!!.collaboratorId), arguments!!.getInt("LEVEL_ID"))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_games_two, container, false)
    }

    /**
     * Item clicks from the adapter are intentionally ignored here.
     */
    override fun onCustomMenuItemClick(position: Int, item: GamesSchoolItemEntity, view: View) {}
    /**
     * Each call builds a new adapter and attaches it, so a refresh replaces the list instead of
     * appending to it.
     */
    private fun startGames1RecyclerView(gamesList: List<GamesSchoolItemEntity>?) {
        if (requireView().findViewById<RecyclerView?>(R.id.recyclerviewGames_fragGamesTwo) != null) {
            val linearLayoutManager = LinearLayoutManager(context)

            linearLayoutManager.orientation = LinearLayoutManager.VERTICAL

            val gamesAdapter = GamesFirstChallengeAdapter(context, this@GamesTwoFragment)

            requireView().findViewById<RecyclerView?>(R.id.recyclerviewGames_fragGamesTwo)?.adapter = gamesAdapter
            requireView().findViewById<RecyclerView?>(R.id.recyclerviewGames_fragGamesTwo)?.layoutManager = linearLayoutManager

            // Only categories that contain games are shown
            for (i in 0 until gamesList!!.size) {
                // Both the list and each category's games must be non-null, because the !!
                // operators throw on null.
                if (gamesList[i].games!!.isNotEmpty()) {
                    gamesAdapter.addItem(gamesList[i])
                }
            }
            // A single notify call after all the adds redraws the list once.
            gamesAdapter.notifyDataSetChanged()
        }
    }

    companion object {
        /**
         * No arguments are set here, but onResume and the refresh read LEVEL_ID from arguments, so
         * the caller must supply them.
         */
        fun newInstance(): GamesTwoFragment {
            val myFragment = GamesTwoFragment()
            return myFragment
        }
    }

    private val clickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            when (view.id) {
                // The crown opens the instructions too.
                R.id.ivIcon1_fragGamesTwo, R.id.ivCorona_fragGamesTwo -> {
                    // The dialog receives the passing score as text, or an empty string when the
                    // data has no score.
                    val instructionsOneDialog = InstructionsOneDialog(if (gamesSchoolEntity.data.score != null) gamesSchoolEntity.data.score.totalPassingScore.toString() else "")
                    fragmentTransaction = fragmentManager?.beginTransaction()
                    fragmentTransaction?.addToBackStack(InstructionsOneDialog::class.simpleName)
                    fragmentTransaction?.let { instructionsOneDialog.show(it, InstructionsOneDialog::class.simpleName) }
                }
                R.id.ivGoldelTicket_fragGamesTwo -> {
                    // With no ticket the tap does nothing. An unredeemed ticket opens
                    // GooldenTicketDialog with this fragment as its listener, which leads to
                    // onSelectReedeem. A redeemed ticket opens GooldenTicketRedeemDialog instead.
                    if (gamesSchoolEntity.data.golden_ticket != null) {
                        if (!gamesSchoolEntity.data.golden_ticket!!.redeemed) {
                            val gooldenTicketDialog = GooldenTicketDialog(this@GamesTwoFragment)
                            fragmentTransaction = fragmentManager?.beginTransaction()
                            fragmentTransaction?.addToBackStack(GooldenTicketDialog::class.simpleName)
                            fragmentTransaction?.let { gooldenTicketDialog.show(it, GooldenTicketDialog::class.simpleName) }
                        } else {
                            val gooldenTicketRedeemDialog = GooldenTicketRedeemDialog()
                            fragmentTransaction = fragmentManager?.beginTransaction()
                            fragmentTransaction?.addToBackStack(GooldenTicketRedeemDialog::class.simpleName)
                            fragmentTransaction?.let { gooldenTicketRedeemDialog.show(it, GooldenTicketRedeemDialog::class.simpleName) }
                        }
                    }
                }
            }
        }
    }

}

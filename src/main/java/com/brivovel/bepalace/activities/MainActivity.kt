package com.brivovel.bepalace.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivovel.bepalace.AppController
import com.brivovel.bepalace.Entities.MenuOptionsEntity
import com.brivovel.bepalace.R
import com.brivovel.bepalace.adapters.GamesFirstAdapter
import com.brivovel.bepalace.adapters.MenuOptionsAdapter
import com.brivovel.bepalace.responsemodels.CollaboratorByIdResponse
import com.brivovel.bepalace.responsemodels.DataItemHomeGames
import com.brivovel.bepalace.responsemodels.GetGameHomeResponse
import com.brivovel.bepalace.responsemodels.HasUnreadNotificationsResponse
import com.brivovel.bepalace.utils.PalaceUtils
import com.brivovel.bepalace.utils.RetrofitWebServices

/**
 * The launcher. A user who is not logged in goes on to the public page, and one who has not
 * accepted the terms yet goes on to the terms screen.
 * Logged in, it is the home: the sections' options, the home games and the bottom bar, whose
 * notifications entry marks unread notifications.
 */
class MainActivity : AppCompatActivity(), RetrofitWebServices.DefaultResponseListeners,
    MenuOptionsAdapter.CustomLetterItemClickListener, GamesFirstAdapter.CustomMenuClickListener {

    private val LOG_TAG = MainActivity::class.java.simpleName
    private var retrofitWebServices: RetrofitWebServices? = null
    private var menuOptionsAdapter: MenuOptionsAdapter? = null
    private var gamesFirstAdapter: GamesFirstAdapter? = null

    /** The section of MenuActivity each option opens, in the options' order. */
    private val sections = intArrayOf(MenuActivity.SCHOOL, MenuActivity.HUMAN_CAPITAL, MenuActivity.BENEFITS,
            MenuActivity.VACANTS, MenuActivity.GROW_ROUTE)

    /** MyFirebaseMessagingService announces a new notification or statement. */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            retrofitWebServices?.getUnreadNotifications()
        }
    }

    private val clickListener = View.OnClickListener { v ->
        val section = when (v.id) {
            R.id.ivSchool_bottomBar -> MenuActivity.SCHOOL
            R.id.ivHum_bottomBar -> MenuActivity.HUMAN_CAPITAL
            R.id.ivProfile_bottomBar -> MenuActivity.PROFILE
            R.id.ivNot_bottomBar -> MenuActivity.NOTIFICATIONS
            else -> return@OnClickListener
        }
        openSection(section)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appController = application as AppController
        if (!appController.isLoggedIn) {
            startActivity(Intent(this, PublicActivity::class.java))
            finish()
            return
        }
        if (!appController.isReadedTerms) {
            startActivity(Intent(this, AceptTermsActivity::class.java))
            finish()
            return
        }
        setContentView(R.layout.activity_main)

        menuOptionsAdapter = MenuOptionsAdapter(this, this)
        findViewById<RecyclerView>(R.id.rvOptions_actMain).apply {
            layoutManager = GridLayoutManager(this@MainActivity, 3)
            adapter = menuOptionsAdapter
        }
        gamesFirstAdapter = GamesFirstAdapter(this, this)
        findViewById<RecyclerView>(R.id.rvGames_actMain).apply {
            layoutManager = LinearLayoutManager(this@MainActivity)
            adapter = gamesFirstAdapter
        }
        findViewById<ImageView>(R.id.ivSchool_bottomBar).setOnClickListener(clickListener)
        findViewById<ImageView>(R.id.ivHum_bottomBar).setOnClickListener(clickListener)
        findViewById<ImageView>(R.id.ivProfile_bottomBar).setOnClickListener(clickListener)
        findViewById<ImageView>(R.id.ivNot_bottomBar).setOnClickListener(clickListener)

        retrofitWebServices = RetrofitWebServices(appController, LOG_TAG, this, this)
        // The profile tells whether the grow route option is open to this collaborator.
        retrofitWebServices!!.getCollaboratorById(appController.collaboratorId.toInt())
        retrofitWebServices!!.getGamesHome()
    }

    override fun onResume() {
        super.onResume()
        // Nothing was set up for a user sent on in onCreate.
        val retrofitWebServices = retrofitWebServices ?: return
        registerReceiver(receiver, IntentFilter().apply {
            addAction(getString(R.string.NOTIFICATION_BROADCAST))
            addAction(getString(R.string.STATEMENT_BROADCAST))
        })
        // Notifications read in MenuActivity count too, so this asks again on every return.
        retrofitWebServices.getUnreadNotifications()
    }

    override fun onPause() {
        super.onPause()
        if (retrofitWebServices != null) unregisterReceiver(receiver)
    }

    private fun openSection(section: Int) {
        val intent = Intent(this, MenuActivity::class.java)
        intent.putExtra("SECTION", section)
        startActivity(intent)
    }

    override fun onCustomMenuItemClick(position: Int, item: MenuOptionsEntity) {
        openSection(sections[position])
    }

    /**
     * MenuOptionsAdapter calls this for a disabled option: only the grow route is ever disabled.
     */
    fun showMessage() {
        PalaceUtils.displayDialogErrorMessage("Be Palace", getString(R.string.text_locked_user_no_grow_path), supportFragmentManager)
    }

    /** A row's own tap does nothing; its games open from GamesFirstAdapter. */
    override fun onCustomMenuItemClick(position: Int, item: DataItemHomeGames, view: View) {
    }

    override fun onResponse(id: RetrofitWebServices.WebServicesTags, message: String, `object`: Any) {
        when (id) {
            RetrofitWebServices.WebServicesTags.GET_COLLABORATOR_BY_ID -> {
                // The options are added once, enabled or not, because the adapter only ever grays
                // an item and never restores one.
                menuOptionsAdapter!!.clearItems()
                menuOptionsAdapter!!.addItem(MenuOptionsEntity("Palace School", R.drawable.ic_option_school, true))
                menuOptionsAdapter!!.addItem(MenuOptionsEntity("Capital Humano", R.drawable.ic_option_hum, true))
                menuOptionsAdapter!!.addItem(MenuOptionsEntity("Beneficios", R.drawable.ic_option_benefits, true))
                menuOptionsAdapter!!.addItem(MenuOptionsEntity("Vacantes", R.drawable.ic_option_vacants, true))
                menuOptionsAdapter!!.addItem(MenuOptionsEntity("Ruta de crecimiento", R.drawable.ic_option_grow_route,
                        (`object` as CollaboratorByIdResponse).data.is_for_grow_path))
                menuOptionsAdapter!!.notifyDataSetChanged()
            }
            RetrofitWebServices.WebServicesTags.GET_GAMES_HOME -> {
                gamesFirstAdapter!!.clearItems()
                for (games in (`object` as GetGameHomeResponse).data.orEmpty()) {
                    if (games != null) gamesFirstAdapter!!.addItem(games)
                }
                gamesFirstAdapter!!.notifyDataSetChanged()
            }
            RetrofitWebServices.WebServicesTags.GET_UNREAD_NOTIFICATIONS -> {
                findViewById<View>(R.id.viewUnread_bottomBar).visibility =
                        if ((`object` as HasUnreadNotificationsResponse).data.unread) View.VISIBLE else View.GONE
            }
            else -> {
            }
        }
    }

    override fun onFailError(id: RetrofitWebServices.WebServicesTags, status: Int, message: String) {
        PalaceUtils.displayDialogErrorMessage("Error", message, supportFragmentManager)
    }

    override fun onWebServiceStart() {
        PalaceUtils.showProgressDialog(this)
    }

    override fun onWebServiceEnd() {
        PalaceUtils.dismissProgressDialog()
    }
}

/*
 * Shows one game screen, picked by the launching intent's "ID" extra, inside R.id.container, under
 * a five-tab bottom bar. onCreate fills icons and textV in a fixed order (home, school, human
 * capital, profile, notifications), and selectedFragment highlights by that index, so
 * MenuActivity's tab constants must follow the same order within 0..4. Game fragments get their
 * data through arguments and are not put on the back stack. Tab fragments are put on the back
 * stack. The home tab and a result for request code 2 both close this activity.
 */
package com.brivovel.bepalace.activities

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.example.balance.utils.FontSingleton
import com.brivovel.bepalace.R
import com.brivovel.bepalace.fragments.DescarteFragment
import com.brivovel.bepalace.fragments.EnserieFragment
import com.brivovel.bepalace.fragments.HumanCapitalFragment
import com.brivovel.bepalace.fragments.InvasorFragment
import com.brivovel.bepalace.fragments.MultipackFragment
import com.brivovel.bepalace.fragments.NotificationFragment
import com.brivovel.bepalace.fragments.ProfileFragment
import com.brivovel.bepalace.fragments.SchoolFragment
import com.brivovel.bepalace.fragments.TriviaFragment
import com.brivovel.bepalace.fragments.VFFragment

class MenuGamesActivity : AppCompatActivity() {

    /**
     * Parallel to textV: index i holds the icon for the same tab as textV[i]. selectedFragment
     * reads indices 0..4, so all five must be added before any click.
     */
    internal var icons: ArrayList<ImageView> = ArrayList()
    internal var textV: ArrayList<TextView> = ArrayList()

    /**
     * Each tab replaces the container (school and profile open MenuActivity instead) and then
     * highlights its own index in the bottom bar.
     */
    private val clickListener = View.OnClickListener { v ->
        val fragment: Fragment?
        when (v.id) {
            // Each tap builds a new fragment, and replaceFragment pushes it on the back stack, so
            // repeated taps add repeated entries.
            R.id.ivHum_actMenuGames -> {
                fragment = HumanCapitalFragment.newInstance()
                replaceFragment(fragment, HumanCapitalFragment::class.simpleName)
                selectedFragment(MenuActivity.HUMAN_CAPITAL)
            }
            R.id.ivNot_actMenuGames -> {
                fragment = NotificationFragment.newInstance()
                replaceFragment(fragment, NotificationFragment::class.simpleName)
                selectedFragment(MenuActivity.NOTIFICATIONS)
            }
            // ProfileFragment and SchoolFragment need MenuActivity as their host, so these two
            // tabs open it on their section.
            R.id.ivProfile_actMenuGames -> {
                // This activity stays open underneath, so backing out of MenuActivity returns
                // here.
                startActivity(Intent(this, MenuActivity::class.java).putExtra("SECTION", MenuActivity.PROFILE))
                selectedFragment(MenuActivity.PROFILE)
            }
            R.id.ivSchool_actMenuGames -> {
                startActivity(Intent(this, MenuActivity::class.java).putExtra("SECTION", MenuActivity.SCHOOL))
                selectedFragment(MenuActivity.SCHOOL)
            }
            R.id.ivHome_actMenuGames -> {
                // Highlighting runs before finish, so the bar shows home for as long as the
                // closing animation lasts.
                selectedFragment(MenuActivity.HOME)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu_games)
        // The order of these adds defines each tab's index in selectedFragment.
        icons.add(findViewById(R.id.ivHome_actMenuGames))
        icons.add(findViewById(R.id.ivSchool_actMenuGames))
        icons.add(findViewById(R.id.ivHum_actMenuGames))
        icons.add(findViewById(R.id.ivProfile_actMenuGames))
        icons.add(findViewById(R.id.ivNot_actMenuGames))
        textV.add(findViewById(R.id.tvHome_actMenuGames))
        textV.add(findViewById(R.id.tvSchool_actMenuGames))
        textV.add(findViewById(R.id.tvHum_actMenuGames))
        textV.add(findViewById(R.id.tvProfile_actMenuGames))
        textV.add(findViewById(R.id.tvNot_actMenuGames))

        findViewById<TextView>(R.id.tvHome_actMenuGames).typeface = FontSingleton.gothamBook
        findViewById<TextView>(R.id.tvSchool_actMenuGames).typeface = FontSingleton.gothamBook
        findViewById<TextView>(R.id.tvHum_actMenuGames).typeface = FontSingleton.gothamBook
        findViewById<TextView>(R.id.tvProfile_actMenuGames).typeface = FontSingleton.gothamBook
        findViewById<TextView>(R.id.tvNot_actMenuGames).typeface = FontSingleton.gothamBook

        // All five icons share one listener, which dispatches on the view id.
        findViewById<ImageView>(R.id.ivHome_actMenuGames).setOnClickListener(clickListener)
        findViewById<ImageView>(R.id.ivSchool_actMenuGames).setOnClickListener(clickListener)
        findViewById<ImageView>(R.id.ivHum_actMenuGames).setOnClickListener(clickListener)
        findViewById<ImageView>(R.id.ivProfile_actMenuGames).setOnClickListener(clickListener)
        findViewById<ImageView>(R.id.ivNot_actMenuGames).setOnClickListener(clickListener)

        // Any ID outside 1..6, including the default 0 when the extra is absent, leaves the
        // container empty. For example, ID 3 with GAME_ID 7 shows EnserieFragment with "7" as its
        // game id.
        val id = intent.getIntExtra("ID", 0)
        val gameId = intent.getIntExtra("GAME_ID", 0)
        val isFromHome = intent.getBooleanExtra("IS_FROM_HOME", false)
        if (id == 1) {
            replaceFragmentWithData(TriviaFragment.newInstance(), TriviaFragment::class.simpleName, gameId, isFromHome)
        } else if (id == 2) {
            replaceFragmentWithData(DescarteFragment.newInstance(), DescarteFragment::class.simpleName, gameId, isFromHome)
        } else if (id == 3) {
            replaceFragmentWithData(EnserieFragment.newInstance(), EnserieFragment::class.simpleName, gameId, isFromHome)
        } else if (id == 4) {
            replaceFragmentWithData(InvasorFragment.newInstance(), InvasorFragment::class.simpleName, gameId, isFromHome)
        } else if (id == 5) {
            replaceFragmentWithData(VFFragment.newInstance(), VFFragment::class.simpleName, gameId, isFromHome)
        } else if (id == 6) {
            replaceFragmentWithData(MultipackFragment.newInstance(), MultipackFragment::class.simpleName, gameId, isFromHome)
        }
    }


    /**
     * addToBackStack(label) lets Back restore the previous container content. The four animations
     * are, in order, enter, exit, pop-enter and pop-exit.
     */
    fun replaceFragment(fragment: Fragment, label: String?) {
        val ft = supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left,
                        R.anim.slide_out_right, R.anim.slide_in_right)
                .addToBackStack(label)
        ft.replace(R.id.container, fragment, label)
        ft.commit()
    }


    /**
     * gameId is stored as a String, so receiving fragments must read it with getString. For
     * example, 42 becomes "42".
     */
    fun replaceFragmentWithData(fragment: Fragment, label: String?, gameId: Int, fromHome: Boolean) {
        val bundle = Bundle()
        bundle.putString("GAME_ID", gameId.toString())
        bundle.putBoolean("IS_FROM_HOME", fromHome)

        fragment.arguments = bundle
        // No back stack entry is added here, so Back from the first game screen leaves the
        // activity instead of showing an empty container.
        val ft = supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left,
                        R.anim.slide_out_right, R.anim.slide_in_right)
        ft.replace(R.id.container, fragment, label)
        ft.commit()
    }

    /**
     * The MULTIPLY filter tints the icon toward the given color. For example, position 2 turns the
     * human capital icon and label white and the other four gray. A position outside 0..4 turns
     * all five gray.
     */
    fun selectedFragment(position: Int) {
        for (i in 0..4) {
            if (position == i) {
                icons[i].setColorFilter(ContextCompat.getColor(this, R.color.colorWhite), PorterDuff.Mode.MULTIPLY)
                textV[i].setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
            } else {
                icons[i].setColorFilter(ContextCompat.getColor(this, R.color.colorTextGray), PorterDuff.Mode.MULTIPLY)
                textV[i].setTextColor(ContextCompat.getColor(this, R.color.colorTextGray))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 2 closes this activity whatever the resultCode or data.
        if (requestCode == 2) {
            finish()
        }
    }
}

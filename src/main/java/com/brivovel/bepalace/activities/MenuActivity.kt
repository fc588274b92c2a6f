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
import androidx.fragment.app.FragmentManager

import com.example.balance.utils.FontSingleton
import com.brivovel.bepalace.R
import com.brivovel.bepalace.fragments.BenefitsFragment
import com.brivovel.bepalace.fragments.GrowRouteFragment
import com.brivovel.bepalace.fragments.HumanCapitalFragment
import com.brivovel.bepalace.fragments.NotificationFragment
import com.brivovel.bepalace.fragments.ProfileFragment
import com.brivovel.bepalace.fragments.SchoolFragment
import com.brivovel.bepalace.fragments.VacantsFragment

/**
 * Hosts the app's sections in R.id.container under the bottom bar (0 home, 1 school, 2 human
 * capital, 3 profile, 4 notifications). It opens on the section named by the SECTION extra, or on
 * the screen a tapped push notification names (TYPE_NOT, ID_NOT, IS_TOP, RESOURCE_TYPE_NOT).
 */
class MenuActivity : AppCompatActivity() {

    companion object {
        const val HOME = 0
        const val SCHOOL = 1
        const val HUMAN_CAPITAL = 2
        const val PROFILE = 3
        const val NOTIFICATIONS = 4
        const val BENEFITS = 5
        const val VACANTS = 6
        const val GROW_ROUTE = 7
    }

    internal var icons: ArrayList<ImageView> = ArrayList()
    internal var textV: ArrayList<TextView> = ArrayList()

    /**
     * True while a section itself is shown: Back then returns to MainActivity. A section sets it
     * false before it pushes a screen of its own, which Back then pops.
     */
    private var isHome = true

    private val clickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.ivHome_bottomBar -> selectSection(HOME)
            R.id.ivSchool_bottomBar -> selectSection(SCHOOL)
            R.id.ivHum_bottomBar -> selectSection(HUMAN_CAPITAL)
            R.id.ivProfile_bottomBar -> selectSection(PROFILE)
            R.id.ivNot_bottomBar -> selectSection(NOTIFICATIONS)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu)
        // The add order sets the indices selectedFragment uses.
        icons.add(findViewById(R.id.ivHome_bottomBar))
        icons.add(findViewById(R.id.ivSchool_bottomBar))
        icons.add(findViewById(R.id.ivHum_bottomBar))
        icons.add(findViewById(R.id.ivProfile_bottomBar))
        icons.add(findViewById(R.id.ivNot_bottomBar))
        textV.add(findViewById(R.id.tvHome_bottomBar))
        textV.add(findViewById(R.id.tvSchool_bottomBar))
        textV.add(findViewById(R.id.tvHum_bottomBar))
        textV.add(findViewById(R.id.tvProfile_bottomBar))
        textV.add(findViewById(R.id.tvNot_bottomBar))
        for (i in 0..4) {
            textV[i].typeface = FontSingleton.gothamBook
            icons[i].setOnClickListener(clickListener)
        }

        // A re-created activity keeps the fragments the system restores.
        if (savedInstanceState == null) {
            when (intent.getStringExtra("TYPE_NOT")) {
                "notification" ->
                    if (intent.getBooleanExtra("IS_TOP", false)) selectSection(BENEFITS, true)
                    else selectSection(NOTIFICATIONS)
                "statement" -> {
                    selectSection(HUMAN_CAPITAL)
                    openStatement(intent.getStringExtra("ID_NOT"), intent.getStringExtra("RESOURCE_TYPE_NOT"))
                }
                else -> selectSection(intent.getIntExtra("SECTION", SCHOOL))
            }
        }
    }

    /**
     * Shows a section in place of whatever the container holds, dropping the screens pushed over
     * it. HOME leaves for MainActivity instead. isTop opens Benefits on its Top page.
     */
    fun selectSection(section: Int, isTop: Boolean = false) {
        val fragment: Fragment = when (section) {
            HOME -> {
                goHome()
                return
            }
            SCHOOL -> SchoolFragment.newInstance()
            HUMAN_CAPITAL -> HumanCapitalFragment.newInstance()
            PROFILE -> ProfileFragment.newInstance()
            NOTIFICATIONS -> NotificationFragment.newInstance()
            BENEFITS -> BenefitsFragment.newInstance()
            VACANTS -> VacantsFragment.newInstance()
            else -> GrowRouteFragment.newInstance()
        }
        // BenefitsFragment reads IS_TOP from a bundle it requires.
        if (section == BENEFITS) fragment.arguments = Bundle().apply { putBoolean("IS_TOP", isTop) }
        isHome = true
        // Reordering lets the pop and the replace run as one, so the popped screens make no view.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        supportFragmentManager.beginTransaction().setReorderingAllowed(true)
                .replace(R.id.container, fragment, fragment.javaClass.simpleName)
                .commit()
        selectedFragment(section)
    }

    private fun goHome() {
        selectedFragment(HOME)
        val intent = Intent(this, MainActivity::class.java)
        // CLEAR_TOP with SINGLE_TOP returns to the MainActivity under this one instead of making
        // another.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
        finish()
    }

    /**
     * Opens the statement a push notification names, by its resource type. ID_NOT comes as a
     * String and the statement screens read STATEMENT_ID as an Int.
     */
    private fun openStatement(id: String?, resourceType: String?) {
        val screen = when (resourceType) {
            "video" -> CapHumanVideoActivity::class.java
            "image" -> CapHumImagesActivity::class.java
            else -> CapHumTextActivity::class.java
        }
        val intent = Intent(this, screen)
        intent.putExtra("STATEMENT_ID", id?.toIntOrNull() ?: 0)
        startActivity(intent)
    }

    fun backToHome(isHome: Boolean) {
        this.isHome = isHome
    }

    override fun onBackPressed() {
        if (isHome || supportFragmentManager.backStackEntryCount == 0) goHome() else super.onBackPressed()
    }

    fun replaceFragment(fragment: Fragment, label: String?) {
        val ft = supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left,
                        R.anim.slide_out_right, R.anim.slide_in_right)
                .addToBackStack(label)
                .setReorderingAllowed(true)
        ft.replace(R.id.container, fragment, label)
        ft.commit()
    }

    /**
     * The readers take AREA_ID as a String, for example 12 becomes "12". POSITION_ID is given only
     * by the callers that have one.
     */
    fun replaceFragmentWithData(fragment: Fragment, label: String?, areaId: Int, areaName: String?, positionId: Int = 0) {
        val bundle = Bundle()
        bundle.putString("AREA_ID", areaId.toString())
        bundle.putString("AREA_NAME", areaName)
        bundle.putInt("POSITION_ID", positionId)
        fragment.arguments = bundle
        replaceFragment(fragment, label)
    }

    /**
     * AREA_ID and POSITION (the colour slot) go as Strings; IS_FROM_HOME as in MenuGamesActivity.
     */
    fun replaceFragmentWithDataTwo(fragment: Fragment, label: String?, areaId: Int, positionId: Int, position: Int, fromHome: Boolean) {
        val bundle = Bundle()
        bundle.putString("AREA_ID", areaId.toString())
        bundle.putInt("POSITION_ID", positionId)
        bundle.putString("POSITION", position.toString())
        bundle.putBoolean("IS_FROM_HOME", fromHome)
        fragment.arguments = bundle
        replaceFragment(fragment, label)
    }

    fun replaceFragmentWithDataString(fragment: Fragment, label: String?, description: String, name: String, positionId: Int, levelId: Int) {
        val bundle = Bundle()
        bundle.putString("DESCRIPTION", description)
        bundle.putString("NAME", name)
        bundle.putInt("POSITION_ID", positionId)
        bundle.putInt("LEVEL_ID", levelId)
        fragment.arguments = bundle
        replaceFragment(fragment, label)
    }

    /**
     * Highlights the bottom bar entry at position; the sections off the bar (5 and up) leave every
     * entry gray.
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
}

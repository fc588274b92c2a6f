/*
 * Tests the home screen and MenuActivity, the host that shows each section's fragment in
 * R.id.container. Every test signs in first, then starts screens from the intents the previous
 * screen started, because Robolectric does not launch them by itself. The top-level helpers are
 * shared with the profile tests. The @After hook waits for any progress dialog to close, so that
 * requests still in flight finish before the next test begins.
 */
package com.brivovel.bepalace

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.brivovel.bepalace.activities.CapHumanVideoActivity
import com.brivovel.bepalace.activities.MainActivity
import com.brivovel.bepalace.activities.MenuActivity
import com.brivovel.bepalace.activities.MenuGamesActivity
import com.brivovel.bepalace.dialogs.NotificationDialog
import com.brivovel.bepalace.fragments.BenefitsFragment
import com.brivovel.bepalace.fragments.FoodAndDrinksFragment
import com.brivovel.bepalace.fragments.GrowRouteFragment
import com.brivovel.bepalace.fragments.HumanCapitalFragment
import com.brivovel.bepalace.fragments.NotificationFragment
import com.brivovel.bepalace.fragments.ProfileFragment
import com.brivovel.bepalace.fragments.VacantsFragment
import com.brivovel.bepalace.utils.CustomProgressDialog
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Shared by the home's and the profile's tests: the host on one section, and what its container shows. */
fun openMenu(extras: Intent.() -> Unit): MenuActivity {
    // The caller's block adds the extras, for example putExtra("SECTION", MenuActivity.VACANTS),
    // and the application serves as the context.
    val intent = Intent(RuntimeEnvironment.getApplication(), MenuActivity::class.java).apply(extras)
    return Robolectric.buildActivity(MenuActivity::class.java, intent).setup().get()
}

fun shown(activity: AppCompatActivity): Fragment? {
    // Fragment transactions commit on the main looper, so without idling first this could return
    // the fragment shown before the last tap.
    shadowOf(Looper.getMainLooper()).idle()
    return activity.supportFragmentManager.findFragmentById(R.id.container)
}

/**
 * Removes the intent it reads, so a second call returns the next started activity or null.
 */
fun startedName(activity: AppCompatActivity): String? = shadowOf(activity).nextStartedActivity?.component?.className

/** Lets the requests still running end, so none answers into the next test. */
fun settle() = waitUntil { ShadowDialog.getShownDialogs().none { it is CustomProgressDialog && it.isShowing } }

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * JUnit runs this even when a test fails, so a failing test does not leave requests that
     * answer into the next one.
     */
    @After
    fun tearDown() = settle()

    private fun home(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * getChildAt counts the laid-out children, not adapter positions, so this works only while the
     * item is on screen.
     */
    private fun RecyclerView.text(position: Int, id: Int) = getChildAt(position).findViewById<TextView>(id).text.toString()

    @Test
    fun homeListsOptionsAndGamesAndOpensATappedSectionOrGame() {
        signIn()
        val home = home()
        val options = home.findViewById<RecyclerView>(R.id.rvOptions_actMain)
        val games = home.findViewById<RecyclerView>(R.id.rvGames_actMain)
        // Both lists are filled from backend answers, so the test waits for 5 options and 1 game
        // group.
        waitUntil { options.childCount == 5 && games.childCount == 1 }
        assertEquals("Palace School", options.text(0, R.id.tvDescription_menuOptionsLayout))
        assertEquals("Beneficios", options.text(2, R.id.tvDescription_menuOptionsLayout))
        assertEquals("Cultura Palace", games.text(0, R.id.text1_gamesListLayoutHome))

        val cards = games.getChildAt(0).findViewById<RecyclerView>(R.id.rv_child)
        // The group's inner list of game cards fills after the group itself is bound.
        waitUntil { cards.childCount == 2 }
        assertEquals("V/F", cards.text(0, R.id.tvDescription_gamesLayout))
        cards.getChildAt(0).performClick()
        val game = shadowOf(home).nextStartedActivity
        assertEquals(MenuGamesActivity::class.java.name, game.component!!.className)
        assertEquals(5, game.getIntExtra("ID", 0))
        assertEquals(9, game.getIntExtra("GAME_ID", 0))
        // A card on the home screen marks its game as coming from home.
        assertTrue(game.getBooleanExtra("IS_FROM_HOME", false))

        // Option 2 is the benefits section. Its intent is then passed to a real MenuActivity to
        // check which fragment it shows.
        options.getChildAt(2).performClick()
        val section = shadowOf(home).nextStartedActivity
        assertEquals(MenuActivity.BENEFITS, section.getIntExtra("SECTION", 0))
        val menu = Robolectric.buildActivity(MenuActivity::class.java, section).setup().get()
        assertTrue(shown(menu) is BenefitsFragment)
    }

    @Test
    fun theGrowRouteOptionIsLockedOffTheGrowPath() {
        signIn()
        val home = home()
        val options = home.findViewById<RecyclerView>(R.id.rvOptions_actMain)
        waitUntil { options.childCount == 5 }
        // Option 4 is the grow route. The signed-in user is not on the grow path, so a
        // notification dialog appears instead of a new screen.
        options.getChildAt(4).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(home).nextStartedActivity)
        val dialog = home.supportFragmentManager.findFragmentByTag(NotificationDialog::class.java.simpleName)!!
        assertEquals(home.getString(R.string.text_locked_user_no_grow_path),
                dialog.requireView().findViewById<TextView>(R.id.tvSubTitle_DiagNot).text.toString())
    }

    /** A level tap on the grow route redraws the path; a second tap before it has redrawn does nothing. */
    @Test
    fun aSecondTapOnTheGrowRouteBeforeItRedrawsIsIgnored() {
        // Signs in as a different collaborator, whose data gives the grow route levels to tap.
        signIn("1003", "14-7-1988")
        val menu = openMenu { putExtra("SECTION", MenuActivity.GROW_ROUTE) }
        val levels = menu.findViewById<RecyclerView>(R.id.recyclerView_fragGrowRoutes)
        waitUntil { levels.findViewHolderForAdapterPosition(0) != null }
        val photo = levels.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivProfilePhoto_levelLeftLayout)
        photo.performClick()
        // The second tap comes before the main looper has idled, so the first tap's redraw is
        // still pending.
        photo.performClick()
        assertTrue(shown(menu) is GrowRouteFragment)
    }

    @Test
    fun unreadMarkIsRefreshedWhenAPushMessageArrives() {
        val app = signIn()
        val home = home()
        val unread = home.findViewById<View>(R.id.viewUnread_bottomBar)
        // The mark shows while the backend still holds unread notifications for this user.
        waitUntil { unread.visibility == View.VISIBLE }
        val client = OkHttpClient()
        // Marks notifications 3 to 7 read directly on the backend, sending a PUT with an empty
        // body, without going through the app.
        for (id in 3..7) {
            val read = Request.Builder().url("http://localhost:8089/collaborators/notifications/$id/read")
                    .header("Authorization", "Bearer " + app.token).put(ByteArray(0).toRequestBody()).build()
            client.newCall(read).execute().close()
        }
        // The app learns of the change only through this broadcast, which makes it check the
        // unread state again.
        app.sendBroadcast(Intent(app.getString(R.string.STATEMENT_BROADCAST)))
        waitUntil { unread.visibility == View.GONE }
    }

    @Test
    fun bottomBarSwitchesSectionsAndHomeReturnsToMainActivity() {
        signIn()
        val menu = openMenu { putExtra("SECTION", MenuActivity.VACANTS) }
        assertTrue(shown(menu) is VacantsFragment)
        menu.findViewById<View>(R.id.ivProfile_bottomBar).performClick()
        assertTrue(shown(menu) is ProfileFragment)
        // The selected tab's label turns white.
        assertEquals(menu.getColor(R.color.colorWhite), menu.findViewById<TextView>(R.id.tvProfile_bottomBar).currentTextColor)
        // Waits for the profile to load, so its request is finished before the tab changes.
        waitUntil { menu.findViewById<TextView>(R.id.tvName_fragProfile).text.isNotEmpty() }
        // From School's areas: the dropped screens' answers reach no fragment without a view.
        menu.findViewById<View>(R.id.ivSchool_bottomBar).performClick()
        val divisions = shown(menu)!!.requireView().findViewById<RecyclerView>(R.id.recyclerview_fragSchool)
        // Each poll advances the main looper by 20 ms, so delayed posts in the school list can
        // run.
        waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); divisions.findViewHolderForAdapterPosition(0) != null }
        divisions.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitUntil { shown(menu) is FoodAndDrinksFragment }
        // The area screen's requests must end before the next tab replaces it.
        settle()
        menu.findViewById<View>(R.id.ivHum_bottomBar).performClick()
        assertTrue(shown(menu) is HumanCapitalFragment)
        settle()
        menu.findViewById<View>(R.id.ivHome_bottomBar).performClick()
        assertEquals(MainActivity::class.java.name, startedName(menu))
        // Home does not stay in the host: it starts MainActivity and finishes the menu.
        assertTrue(menu.isFinishing)
    }

    @Test
    fun aTappedNotificationOpensTheNotificationsTabOrBenefitsOnItsTopPage() {
        signIn()
        // ID_NOT is passed as a string. With IS_TOP false the notifications tab opens.
        val notifications = openMenu { putExtra("TYPE_NOT", "notification").putExtra("ID_NOT", "3").putExtra("IS_TOP", false) }
        assertTrue(shown(notifications) is NotificationFragment)
        val top = openMenu { putExtra("TYPE_NOT", "notification").putExtra("ID_NOT", "6").putExtra("IS_TOP", true) }
        val benefits = shown(top) as BenefitsFragment
        // With IS_TOP true, benefits opens on page index 1 instead of page 0.
        assertEquals(1, benefits.requireView().findViewById<ViewPager>(R.id.vp_benefits).currentItem)
    }

    @Test
    fun aTappedStatementOpensItsScreenWithTheIdAsAnInt() {
        signIn()
        val menu = openMenu { putExtra("TYPE_NOT", "statement").putExtra("ID_NOT", "5").putExtra("RESOURCE_TYPE_NOT", "video") }
        assertTrue(shown(menu) is HumanCapitalFragment)
        val statement = shadowOf(menu).nextStartedActivity
        assertEquals(CapHumanVideoActivity::class.java.name, statement.component!!.className)
        // getIntExtra returns the default when an extra is stored as a String, so 5 here shows the
        // screen converted "5" to an int.
        assertEquals(5, statement.getIntExtra("STATEMENT_ID", 0))
    }
}

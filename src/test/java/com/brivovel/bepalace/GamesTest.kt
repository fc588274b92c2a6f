package com.brivovel.bepalace

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivovel.bepalace.activities.DescarteActivity
import com.brivovel.bepalace.activities.EnserieActivity
import com.brivovel.bepalace.activities.InvasorActivity
import com.brivovel.bepalace.activities.MenuActivity
import com.brivovel.bepalace.activities.MenuGamesActivity
import com.brivovel.bepalace.activities.MultipackActivity
import com.brivovel.bepalace.activities.PuntActivity
import com.brivovel.bepalace.activities.TriviaActivity
import com.brivovel.bepalace.activities.VFActivity
import com.brivovel.bepalace.fragments.ProfileFragment
import com.brivovel.bepalace.fragments.SchoolFragment
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * The six games of level 13 (collaborator 1001, seed of the backend stand-in) played through
 * MenuGamesActivity as the games adapters open it. Every game has three questions worth 10 points;
 * the stand-in passes a game at 20 and gives the max score at 30.
 */
@RunWith(RobolectricTestRunner::class)
class GamesTest {

    /** A game as the seed holds it: the answer rows to tap per question (VF: 0 true, 1 false). */
    data class Game(
        val name: String, val type: Int, val id: Int, val activity: Class<out Activity>, val seconds: Int,
        val category: String, val right: List<List<Int>>, val wrong: List<Int>, val partial: List<Int>
    )

    private val trivia = Game("Trivia", 1, 1, TriviaActivity::class.java, 20, "Coctelería",
        listOf(listOf(0), listOf(0, 1), listOf(0)), listOf(1), listOf(0))
    private val descarte = Game("Descarte", 2, 3, DescarteActivity::class.java, 20, "Servicio al huésped",
        listOf(listOf(1), listOf(1), listOf(1)), listOf(0), listOf())
    private val enserie = Game("Enserie", 3, 4, EnserieActivity::class.java, 30, "Servicio al huésped",
        List(3) { listOf(0, 1, 2) }, listOf(1), listOf(0))
    private val invasor = Game("Invasor", 4, 5, InvasorActivity::class.java, 20, "Seguridad e higiene",
        listOf(listOf(0), listOf(0, 1), listOf(1)), listOf(1), listOf(0))
    private val vf = Game("VF", 5, 2, VFActivity::class.java, 15, "Coctelería",
        listOf(listOf(0), listOf(1), listOf(0)), listOf(1), listOf())
    private val multipack = Game("Multipack", 6, 6, MultipackActivity::class.java, 25, "Seguridad e higiene",
        listOf(listOf(0, 1), listOf(0, 2), listOf(0)), listOf(2), listOf(0))

    @get:Rule val backend = BackendRule()
    private lateinit var app: AppController

    @Before fun setUp() {
        app = signIn()
    }

    /** The requests the app's HTTP log shows it sent with POST: only games are finished that way here. */
    private fun posts() = ShadowLog.getLogs().map { it.msg }.filter { it.startsWith("--> POST") }

    @Test fun trivia() = check(trivia, "20 pts")
    @Test fun descarte() = check(descarte, "0 pts")
    @Test fun enserie() = check(enserie, "0 pts")
    @Test fun invasor() = check(invasor, "0 pts")
    @Test fun trueFalse() = check(vf, "10 pts")
    @Test fun multipack() = check(multipack, "0 pts")

    /** A home game (GamesFirstAdapter sets IS_FROM_HOME) is sent to the home route and levels nobody up. */
    @Test fun homeGameIsSentToTheHomeRoute() {
        val home = vf.copy(id = 9)
        val punt = play(open(home, fromHome = true), home, vf.right.map { Step(it) }, fromHome = true)!!
        assertEquals("¡WOW!", puntScreen(punt).text("tvListonText_actPunt"))
        assertFalse(punt.getBooleanExtra("LEVEL_UP", true))
    }

    /** The game that gets the last of level 13 over its passing score levels up, and the score screen stores it. */
    @Test fun levelUpIsStoredForTheLevelsGamesTab() {
        for (g in listOf(vf, descarte, enserie, invasor, multipack)) {
            val punt = play(open(g), g, g.right.map { Step(it) })!!
            assertEquals(g == multipack, punt.getBooleanExtra("LEVEL_UP", false))
            puntScreen(punt)
            assertEquals(g == multipack, app.isLeveLPassed)
        }
    }

    /** Closing a game during the pause after its last answer sends nothing and opens no score screen. */
    @Test fun closingDuringThePauseEndsNothing() {
        for (g in listOf(descarte, enserie, invasor, vf, multipack)) {
            assertNull(play(open(g), g, g.right.map { Step(it) }, close = true))
            assertTrue(posts().isEmpty())
        }
    }

    /** A game's card closed before its data arrives gets no word of it. */
    @Test fun closingACardBeforeItsDataArrivesIsQuiet() {
        for (g in listOf(trivia, descarte, enserie, invasor, vf, multipack)) {
            val intent = Intent(app, MenuGamesActivity::class.java).putExtra("ID", g.type).putExtra("GAME_ID", g.id)
            val controller = Robolectric.buildActivity(MenuGamesActivity::class.java, intent).create().start().resume()
            controller.get().view<View>("ivClose_frag${g.name}").performClick()
            controller.pause().stop().destroy()
            repeat(25) { idle(0); Thread.sleep(20) }
        }
    }

    /** The school and profile tabs of a game screen show their section in MenuActivity, the host their fragments need. */
    @Test fun schoolAndProfileTabsShowTheirSection() {
        val menu = open(trivia)
        for ((tab, fragment) in listOf("ivSchool" to SchoolFragment::class.java, "ivProfile" to ProfileFragment::class.java)) {
            menu.view<View>("${tab}_actMenuGames").performClick()
            val host = Robolectric.buildActivity(MenuActivity::class.java, shadowOf(menu).nextStartedActivity).setup().get()
            assertTrue(fragment.isInstance(host.supportFragmentManager.findFragmentById(R.id.container)))
        }
    }

    private fun check(g: Game, last: String) {
        var menu = open(g)
        assertEquals(last, menu.text("tvPunt_frag${g.name}"))
        assertEquals("Puntuación meta: 20 Puntuación máxima: 30", menu.text("tvPuntTextTwo_frag${g.name}"))
        assertEquals("Bares>Capitán de bar", menu.text("tvSoft_frag${g.name}"))
        assertEquals(g.category, menu.text("tvCategoryTwo_frag${g.name}"))
        assertTrue(menu.text("tvInsText_frag${g.name}").isNotEmpty())

        var punt = puntScreen(play(menu, g, g.right.map { Step(it) }))
        assertEquals("30", punt.text("tvPunt_actPunt"))
        assertEquals("¡WOW!", punt.text("tvListonText_actPunt"))

        // A wrong first answer, a second left to time out (after a partial pick) and a right third.
        menu = open(g)
        assertEquals("30 pts", menu.text("tvPunt_frag${g.name}"))
        punt = puntScreen(play(menu, g, listOf(Step(g.wrong, right = false), Step(g.partial, timeOut = true), Step(g.right[2]))))
        assertEquals("10", punt.text("tvPunt_actPunt"))
        assertEquals("¡Uuppss! ¡No llores!", punt.text("tvListonText_actPunt"))
        // The stand-in counted the third answer alone, as the player saw it.
        assertEquals("10 pts", open(g).text("tvPunt_frag${g.name}"))
    }

    class Step(val rows: List<Int>, val timeOut: Boolean = false, val right: Boolean = !timeOut)

    /** Starts MenuGamesActivity with the extras GamesFirstChallengeAdapter / GamesFirstAdapter put. */
    private fun open(g: Game, fromHome: Boolean = false): MenuGamesActivity {
        val intent = Intent(app, MenuGamesActivity::class.java)
            .putExtra("ID", g.type).putExtra("GAME_ID", g.id).putExtra("IS_FROM_HOME", fromHome)
        val menu = Robolectric.buildActivity(MenuGamesActivity::class.java, intent).setup().get()
        waitUntil { menu.textOrNull("tvPunt_frag${g.name}")?.isNotEmpty() == true }
        return menu
    }

    /**
     * Taps Play on the intro and answers each question; returns the intent PuntActivity was started
     * with, or null when close is set (the game is closed right after its last answer).
     */
    private fun play(menu: MenuGamesActivity, g: Game, steps: List<Step>, fromHome: Boolean = false, close: Boolean = false): Intent? {
        menu.view<View>("tvPlay_frag${g.name}").performClick()
        val request = shadowOf(menu).nextStartedActivityForResult
        assertEquals(g.activity.name, shadowOf(menu).nextStartedActivity.component!!.className)
        val controller = Robolectric.buildActivity(g.activity, request.intent).setup()
        val game = controller.get()
        var score = 0
        for ((n, step) in steps.withIndex()) {
            idle(50)
            assertEquals("${n + 1}", game.text("tvQLeft_act${g.name}").substringBefore("/").trim())
            val item = game.view<RecyclerView>("recyclerview_act${g.name}").getChildAt(0)
            for (row in step.rows) {
                if (g.name == "VF") item.view<View>(if (row == 0) "cwTrue_itemQuestionVf" else "cwFalse_itemQuestionVf").performClick()
                else item.view<RecyclerView>("recyclerview_itemQuestion${g.name}").findViewHolderForAdapterPosition(row)!!.itemView.performClick()
            }
            if (step.timeOut) {
                idle(g.seconds * 1000L + 2000)
                continue
            }
            val confirm = if (g.name == "Multipack") item.view<TextView>("btnCon_itemQuestionMultipack") else null
            confirm?.performClick()
            if (step.right) score += 10
            assertEquals("Puntuación: $score", game.text("tvPuntText_act${g.name}"))
            if (close && n == steps.size - 1) {
                game.view<View>("ivClose_act${g.name}").performClick()
                assertTrue(game.isFinishing)
                controller.pause().stop().destroy()
                idle(3000)
                repeat(50) { idle(0); Thread.sleep(20) }
                assertNull(shadowOf(game).nextStartedActivity)
                return null
            }
            idle(1100)
            if (confirm?.text == menu.getString(R.string.sig)) confirm?.performClick()
        }
        waitUntil { shadowOf(game).peekNextStartedActivity() != null }
        val route = if (fromHome) "home/1001/games/finish/${g.id}" else "collaborators/1001/games/${g.id}"
        assertTrue(posts().last().startsWith("--> POST ${app.getString(R.string.base_url)}$route"))
        assertEquals(2, shadowOf(game).resultCode)
        assertTrue(game.isFinishing)
        shadowOf(menu).receiveResult(request.intent, 2, Intent())
        assertTrue(menu.isFinishing)
        return shadowOf(game).nextStartedActivity
    }

    private fun puntScreen(intent: Intent?): PuntActivity {
        assertEquals(PuntActivity::class.java.name, intent!!.component!!.className)
        return Robolectric.buildActivity(PuntActivity::class.java, intent).setup().get()
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun id(name: String) = app.resources.getIdentifier(name, "id", app.packageName)
    private fun <T : View> Activity.view(name: String): T = findViewById(id(name))
    private fun <T : View> View.view(name: String): T = findViewById(id(name))
    private fun Activity.textOrNull(name: String) = findViewById<TextView?>(id(name))?.text?.toString()
    private fun Activity.text(name: String) = textOrNull(name)!!
}

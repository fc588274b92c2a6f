/*
 * Robolectric tests of the human-capital tab's statement list and the screens its rows open.
 * Before each test, BackendRule starts BackendStub on port 8089 from its seed. Each test then
 * signs collaborator 1001 in with signIn and builds the activities under test. It waits with
 * waitUntil, which idles the main looper until the asynchronous replies have been applied to the
 * views. statementOnStandIn reads a statement straight from the backend with the session token,
 * independent of the app. Checking "readed" before and after a screen opens proves that the screen
 * marked the statement read.
 */
package com.brivovel.bepalace

import android.content.Intent
import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.brivovel.bepalace.activities.CapHumImagesActivity
import com.brivovel.bepalace.activities.CapHumTextActivity
import com.brivovel.bepalace.activities.CapHumanVideoActivity
import com.brivovel.bepalace.activities.MenuActivity
import com.brivovel.bepalace.activities.VideoActivity
import com.brivovel.bepalace.adapters.ComunicationAdapter
import com.brivovel.bepalace.dialogs.NotificationDialog
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The Robolectric runner supplies the Android framework on the JVM, so activities, views and the
 * main looper can be driven without a device.
 */
@RunWith(RobolectricTestRunner::class)
class StatementsTest {

    /**
     * The get: target puts the annotation on the property's getter, which JUnit can see; JUnit
     * does not accept a private Kotlin backing field as a rule.
     */
    @get:Rule val backend = BackendRule()

    /**
     * The titles in the order the backend lists them, newest first. The first page is the first
     * five, so the sixth only appears once page 2 is loaded.
     */
    private val newestFirst = listOf("Cambio de uniforme", "Simulacro de evacuación", "Reconocimiento al colaborador del mes",
        "Horario de capacitación", "Nuevo menú de bebidas", "Bienvenida a la temporada alta")

    /** Signs 1001 in and opens MenuActivity on the human-capital tab, once its first page is listed. */
    private fun openTab(): Pair<MenuActivity, RecyclerView> {
        val app = signIn()
        // The SECTION extra picks which tab MenuActivity shows; HUMAN_CAPITAL is the one holding
        // the statement list.
        val intent = Intent(app, MenuActivity::class.java).putExtra("SECTION", MenuActivity.HUMAN_CAPITAL)
        // setup() drives the activity through create, start and resume, so it has already sent its
        // first list request.
        val activity = Robolectric.buildActivity(MenuActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerview_fragComunication)
        // The list fills from an asynchronous reply, so it is empty right after setup; the wait
        // ends once page 1 has arrived.
        waitUntil { titles(list).isNotEmpty() }
        return activity to list
    }

    /**
     * Reads the adapter's items rather than the visible rows, so rows scrolled off screen still
     * count. It assumes the adapter is a ComunicationAdapter and throws ClassCastException
     * otherwise.
     */
    private fun titles(list: RecyclerView) = (list.adapter as ComunicationAdapter).items.map { it.title }

    /** Taps the row of this title and returns the screen it starts. */
    private fun tap(activity: MenuActivity, list: RecyclerView, title: String): Intent {
        // The title must already be loaded: indexOf gives -1 for a missing one, and the view
        // holder lookup then returns null, so the !! throws.
        val position = titles(list).indexOf(title)
        list.scrollToPosition(position)
        // Scrolling only requests a layout; idling the looper runs it, and
        // findViewHolderForAdapterPosition returns null for a row that is not bound yet.
        shadowOf(Looper.getMainLooper()).idle()
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // The shadow records the intent instead of starting the screen, and reading it consumes
        // it; it is null if the click started nothing.
        return shadowOf(activity).nextStartedActivity
    }

    private fun statementOnStandIn(app: AppController, id: Int): JSONObject {
        // Uses the same id and bearer token that signIn stored on the app, so the backend answers
        // for the signed-in collaborator.
        val request = Request.Builder().url("http://localhost:8089/collaborators/${app.collaboratorId}/statements/$id")
            .header("Authorization", "Bearer " + app.token).build()
        // The call runs synchronously on the test thread, outside the main looper, and returns the
        // statement's "data" object.
        return JSONObject(OkHttpClient().newCall(request).execute().body!!.string()).getJSONObject("data")
    }

    @Test
    fun statementsTabListsTheStatementsPageByPage() {
        val (_, list) = openTab()
        assertEquals(newestFirst.take(5), titles(list))

        // Reaching the end of the list asks for the second page.
        list.scrollToPosition(4)
        // Scrolling to index 4, the last row of page 1, is what triggers the request for page 2.
        // The wait ends when the sixth row has been appended.
        waitUntil { titles(list).size == 6 }
        assertEquals(newestFirst, titles(list))
    }

    @Test
    fun titleSearchNarrowsTheListAndCancelListsThemAll() {
        val (activity, list) = openTab()
        activity.findViewById<View>(R.id.ivSearchView_fragComunication).performClick()
        val search = activity.findViewById<EditText>(R.id.etSearch_fragComunication)
        // "menu" has no accent yet should match "menú", so the search relies on the backend's
        // accent-insensitive matching.
        search.setText("menu")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { titles(list) == listOf("Nuevo menú de bebidas") }

        // A search that finds nothing empties the list.
        search.setText("piscina")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { titles(list).isEmpty() }

        // Cancel is expected both to reload page 1 and to clear the text field, which the next
        // assertion checks.
        activity.findViewById<View>(R.id.ivCancel_fragComunication).performClick()
        waitUntil { titles(list) == newestFirst.take(5) }
        assertEquals("", search.text.toString())
    }

    @Test
    fun tappedVideoStatementOpensItsScreenAndIsThenRead() {
        val (activity, list) = openTab()
        val app = activity.application as AppController
        // Starts from unread, so a true flag later can only come from this screen's visit.
        assertFalse(statementOnStandIn(app, 5).getBoolean("readed"))

        val intent = tap(activity, list, "Simulacro de evacuación")
        assertEquals(CapHumanVideoActivity::class.java.name, intent.component!!.className)
        // Statement 5 is the one titled "Simulacro de evacuación"; the row passes its id, not its
        // title.
        assertEquals(5, intent.getIntExtra("STATEMENT_ID", 0))
        val screen = Robolectric.buildActivity(CapHumanVideoActivity::class.java, intent).setup().get()
        val title = screen.findViewById<TextView>(R.id.tvTittle_actCapHumVideo)
        waitUntil { title.text.toString() == "Simulacro de evacuación" }
        // Marking the statement read is a separate asynchronous call, so the flag is polled until
        // it turns true.
        waitUntil { statementOnStandIn(app, 5).getBoolean("readed") }

        // Play opens the player, whose loading dialog goes once the video fails to play here.
        screen.findViewById<View>(R.id.ivPlayIcon_fragComunicationItem).performClick()
        // Builds the player from the intent that play recorded, since Robolectric does not start
        // it.
        val player = Robolectric.buildActivity(VideoActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        // The player's loading dialog is taken as the latest dialog right after setup, before the
        // failure is simulated.
        val loading = ShadowDialog.getLatestDialog()
        // The host plays no video: its player reports the failure, as a device's does for a link it can't play.
        val video = shadowOf(player.findViewById<VideoView>(R.id.videoView))
        assertEquals("http://localhost:8089/files/video.mp4", video.videoURIString)
        // Calls the player's error listener directly with a null MediaPlayer.
        video.onErrorListener.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
        assertFalse(loading.isShowing)
    }

    @Test
    fun playBeforeTheStatementLoadsShowsAnError() {
        signIn()
        // Statement 99 is meant to fail to load.
        val intent = Intent(RuntimeEnvironment.getApplication(), CapHumanVideoActivity::class.java).putExtra("STATEMENT_ID", 99)
        val screen = Robolectric.buildActivity(CapHumanVideoActivity::class.java, intent).setup().get()
        // Waiting for the first NotificationDialog ensures play is tapped after the load attempt
        // has ended.
        waitUntil { screen.supportFragmentManager.fragments.any { it is NotificationDialog } }
        screen.findViewById<View>(R.id.ivPlayIcon_fragComunicationItem).performClick()
        // Idling runs the fragment transaction that the click queued.
        shadowOf(Looper.getMainLooper()).idle()
        // There should be two dialogs, one for the failed load and one for play. The null intent
        // below shows play started no player.
        assertEquals(2, screen.supportFragmentManager.fragments.count { it is NotificationDialog })
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun imageStatementOpensCapHumImagesActivityWithItsImages() {
        val (activity, list) = openTab()
        val app = activity.application as AppController
        // This title is statement 2, whose resource type is image.
        val intent = tap(activity, list, "Nuevo menú de bebidas")
        assertEquals(CapHumImagesActivity::class.java.name, intent.component!!.className)

        val screen = Robolectric.buildActivity(CapHumImagesActivity::class.java, intent).setup().get()
        val pager = screen.findViewById<ViewPager>(R.id.viewPager_actCapHumImages)
        // The pager's adapter is set only once the statement's reply arrives.
        waitUntil { pager.adapter != null }
        assertEquals(1, pager.adapter!!.count)
        assertEquals("Nuevo menú de bebidas", screen.findViewById<TextView>(R.id.tvTittle_actCapHumImages).text.toString())
        assertEquals(2, screen.findViewById<RecyclerView>(R.id.recyclerViewSecuency_actCapHumImages).adapter!!.itemCount)
        // Opening the images screen alone must mark statement 2 read.
        waitUntil { statementOnStandIn(app, 2).getBoolean("readed") }
    }

    @Test
    fun textStatementShowsItselfAndIsThenRead() {
        val (activity, list) = openTab()
        val app = activity.application as AppController
        assertFalse(statementOnStandIn(app, 3).getBoolean("readed"))
        // This title is statement 3, which starts unread (checked above) and should open the text
        // screen.
        val intent = tap(activity, list, "Horario de capacitación")
        assertEquals(CapHumTextActivity::class.java.name, intent.component!!.className)

        val screen = Robolectric.buildActivity(CapHumTextActivity::class.java, intent).setup().get()
        val title = screen.findViewById<TextView>(R.id.tvTittle_actCapHumText)
        waitUntil { title.text.toString() == "Horario de capacitación" }
        waitUntil { statementOnStandIn(app, 3).getBoolean("readed") }
    }
}

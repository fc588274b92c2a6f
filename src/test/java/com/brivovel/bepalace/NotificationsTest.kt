/*
 * Drives the notifications tab of MenuActivity and the push handler under Robolectric with
 * BackendRule applied, and checks both the rows on screen and what the server at localhost:8089
 * then holds. openTab signs in, starts MenuActivity on the notifications section and waits for the
 * first page, while row, items and idle give the tests bound rows and the adapter's data.
 * onStandIn reads page 1 back over HTTP with the session token, so read marks and deletions can be
 * confirmed on the server. The controller field keeps the activity controller so a test can
 * recreate the activity. push hands a built RemoteMessage straight to MyFirebaseMessagingService,
 * and the shadow NotificationManager and shadow application then show what was posted or started.
 */
package com.brivovel.bepalace

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.brivovel.bepalace.activities.MainActivity
import com.brivovel.bepalace.activities.MenuActivity
import com.brivovel.bepalace.adapters.NotificationAdapter
import com.brivovel.bepalace.dialogs.DeleteItemDialog
import com.brivovel.bepalace.fragments.NotificationFragment
import com.brivovel.bepalace.utils.MyFirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {

    /**
     * A JUnit rule, so it applies around every test in the class; the assertions expect
     * collaborator 1001 to have notifications with ids 1 to 7.
     */
    @get:Rule val backend = BackendRule()
    /**
     * Set by openTab and reused by the rotation test, which calls recreate on it; a test that
     * never calls openTab leaves it uninitialized, and reading it there throws.
     */
    private lateinit var controller: ActivityController<MenuActivity>

    /** Signs 1001 in and opens MenuActivity on the notifications tab, once its first page is listed. */
    private fun openTab(): Pair<MenuActivity, RecyclerView> {
        val app = signIn()
        val intent = Intent(app, MenuActivity::class.java).putExtra("SECTION", MenuActivity.NOTIFICATIONS)
        controller = Robolectric.buildActivity(MenuActivity::class.java, intent).setup()
        val activity = controller.get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerview_fragNotification)
        // The adapter fills from a network reply after setup, so the wait blocks until the first
        // page has arrived.
        waitUntil { (list.adapter as NotificationAdapter).items.isNotEmpty() }
        return activity to list
    }

    private fun row(list: RecyclerView, position: Int): View {
        // Scrolling and then idling the main looper lets the RecyclerView lay out and bind the
        // row; the !! fails the test if the position still has no bound view holder.
        list.scrollToPosition(position)
        idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun items(list: RecyclerView) = (list.adapter as NotificationAdapter).items

    /** The collaborator's notifications on the stand-in, by id. */
    private fun onStandIn(): Map<Int, JSONObject> {
        val app = RuntimeEnvironment.getApplication() as AppController
        // Calls the server directly with the token the app holds after signIn, bypassing the app's
        // own client, so the result shows the server's state rather than the adapter's.
        val request = Request.Builder().url("http://localhost:8089/collaborators/notifications?page=1")
            .header("Authorization", "Bearer " + app.token).build()
        val data = JSONObject(OkHttpClient().newCall(request).execute().body!!.string()).getJSONObject("data").getJSONArray("data")
        // Only page 1 is read, so an id missing from the map may also have moved to a later page;
        // keying by id keeps the last object if an id repeats.
        return (0 until data.length()).map { data.getJSONObject(it) }.associateBy { it.getInt("id") }
    }

    @Test
    fun notificationsTabListsTheNotificationsPageByPage() {
        val (_, list) = openTab()
        // The first page holds five notifications, highest id first.
        assertEquals(listOf(7, 6, 5, 4, 3), items(list).map { it.id })
        // Bringing the last loaded row, position 4, on screen loads the next page, which the wait
        // expects to add exactly two ids, 2 and 1.
        list.scrollToPosition(4)
        waitUntil { items(list).size == 7 }
        assertEquals(listOf(7, 6, 5, 4, 3, 2, 1), items(list).map { it.id })
    }

    @Test
    fun tapMarksOneReadAndExpandsIt() {
        val (_, list) = openTab()
        row(list, 0).performClick()
        // Expansion is checked right after the click, while the read flag is awaited because it
        // follows a server call; the server must then show 7 as read and its neighbour 6 as
        // unread.
        assertTrue(items(list)[0].mIsExpanded)
        waitUntil { items(list)[0].readed }
        assertTrue(onStandIn().getValue(7).getBoolean("readed"))
        assertFalse(onStandIn().getValue(6).getBoolean("readed"))
    }

    @Test
    fun confirmedDeleteRemovesItAndCancelKeepsIt() {
        val (activity, list) = openTab()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.container) as NotificationFragment

        // The long press opens the delete confirmation as a child fragment of
        // NotificationFragment, and single() also asserts that exactly one is open.
        row(list, 1).performLongClick()
        idle()
        var dialog = fragment.childFragmentManager.fragments.single() as DeleteItemDialog
        dialog.requireView().findViewById<View>(R.id.tvCancel_diagDeleteItem).performClick()
        idle()
        assertTrue(fragment.childFragmentManager.fragments.isEmpty())
        // Cancel dismisses the dialog and leaves notification 6 on the server.
        assertTrue(6 in onStandIn())

        row(list, 1).performLongClick()
        idle()
        dialog = fragment.childFragmentManager.fragments.single() as DeleteItemDialog
        dialog.requireView().findViewById<View>(R.id.tvAccept_diagDeleteItem).performClick()
        waitUntil { items(list).none { it.id == 6 } }
        assertFalse(6 in onStandIn())
        // The expected rows are what the server's first page holds once 6 is gone: 2 moves up, so
        // five ids show, not the four left by dropping 6 from the old rows.
        assertEquals(listOf(7, 5, 4, 3, 2), items(list).map { it.id })
    }

    @Test
    fun theDeleteDialogOutlivesARotationAndStillDeletes() {
        val (_, list) = openTab()
        row(list, 1).performLongClick()
        idle()
        // Recreation stands in for a rotation; the old RecyclerView belongs to the destroyed
        // activity, so the list is looked up again through the new fragment.
        controller.recreate()
        val fragment = controller.get().supportFragmentManager.findFragmentById(R.id.container) as NotificationFragment
        val again = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerview_fragNotification)
        waitUntil { items(again).isNotEmpty() }
        // The fragment manager restores the confirmation dialog, and its accept button must still
        // reach the new fragment to delete 6.
        val dialog = fragment.childFragmentManager.fragments.single() as DeleteItemDialog
        dialog.requireView().findViewById<View>(R.id.tvAccept_diagDeleteItem).performClick()
        waitUntil { items(again).none { it.id == 6 } }
        assertFalse(6 in onStandIn())
    }

    /** A push message of this type; a data-only one has no notification block. */
    private fun push(type: String, dataOnly: Boolean = false) {
        val bundle = Bundle()
        // The gcm.n. keys are what RemoteMessage reads as a notification block; without them the
        // message is data-only.
        if (!dataOnly) {
            bundle.putString("gcm.n.e", "1")
            bundle.putString("gcm.n.title", "Nueva notificación")
            bundle.putString("gcm.n.body", "Ganaste un boleto dorado")
        }
        bundle.putString("type", type)
        bundle.putString("id", "3")
        // The service is created through Robolectric and onMessageReceived is called directly, so
        // no Firebase delivery is involved and the handler runs on the test thread.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(RemoteMessage(bundle))
    }

    @Test
    fun pushOfTypeNotificationPostsOneThatOpensMenuActivityOnTheNotificationsTab() {
        signIn()
        push("notification")
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val posted = shadowOf(manager).allNotifications.single()
        assertEquals("Nueva notificación", shadowOf(posted).contentTitle)

        // savedIntents holds what the PendingIntent would start, and the last entry is the
        // activity that opens on top; a fresh MenuActivity built from it must show
        // NotificationFragment.
        val intent = shadowOf(posted.contentIntent).savedIntents.last()
        assertEquals(MenuActivity::class.java.name, intent.component!!.className)
        val menu = Robolectric.buildActivity(MenuActivity::class.java, intent).setup().get()
        assertTrue(menu.supportFragmentManager.findFragmentById(R.id.container) is NotificationFragment)
    }

    @Test
    fun dataOnlyPushWithTheHomeShowingBringsMainActivityForward() {
        signIn()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val app = RuntimeEnvironment.getApplication()
        // Drains every start recorded during MainActivity setup, so the next check sees only what
        // the push started.
        while (shadowOf(app).nextStartedActivity != null) continue
        push("notification", dataOnly = true)
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
    }

    @Test
    fun pushPostsNothingWhileSignedOut() {
        // There is no signIn here, so the handler runs while signed out.
        push("notification")
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertTrue(shadowOf(manager).allNotifications.isEmpty())
    }
}

/*
 * Tests login and the terms acceptance flow against the local backend. openLogin follows the path
 * a logged-out user takes, from the launcher through the public page, building each screen from
 * the intent the one before it started. Helpers type the id, pick the birth date and read the
 * dialog messages. Later checks read the session stored in AppController, or query the backend
 * directly with the session's token.
 */
package com.brivovel.bepalace

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.os.Looper
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.brivovel.bepalace.activities.AceptTermsActivity
import com.brivovel.bepalace.activities.LoginActivity
import com.brivovel.bepalace.activities.MainActivity
import com.brivovel.bepalace.activities.PublicActivity
import com.brivovel.bepalace.dialogs.NotificationDialog
import com.brivovel.bepalace.fragments.PrivacyFragment
import com.brivovel.bepalace.fragments.TermsAndConditionsFragment
import com.github.barteksc.pdfviewer.PDFView
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPDFView::class], instrumentedPackages = ["com.github.barteksc.pdfviewer"])
class LoginTest {
    @get:Rule val backend = BackendRule()

    /**
     * A getter, so each use reads the current test's application instead of one captured when the
     * class was built.
     */
    private val app get() = RuntimeEnvironment.getApplication() as AppController

    /** The launcher, then the public page's login button, as a logged-out user starts the app. */
    private fun openLogin(): LoginActivity {
        // With no session stored, MainActivity starts PublicActivity, and the test reads that
        // intent.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val public = Robolectric.buildActivity(PublicActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        public.findViewById<View>(R.id.login).performClick()
        return Robolectric.buildActivity(LoginActivity::class.java, shadowOf(public).nextStartedActivity).setup().get()
    }

    /** Types the id one key at a time after the first, as the "ID:" prefix watcher expects. */
    private fun typeId(login: LoginActivity, id: String) {
        val field = login.findViewById<EditText>(R.id.etIDColab_actLogin)
        field.setText(id.take(1))
        // For "1001", "1" is set first and "001" is then appended after whatever the watcher put
        // in the field.
        field.append(id.drop(1))
    }

    /** Opens the birth date dialog and picks the date on its spinners. */
    private fun pickBirthday(login: LoginActivity, year: Int, month: Int, day: Int): DatePicker {
        login.findViewById<View>(R.id.password_layout).performClick()
        val picker = ShadowDialog.getLatestDialog().findViewById<DatePicker>(R.id.datePicker)
        // DatePicker months are zero-based, so month 3 becomes 2, which is shown as "5-3-1990".
        picker.updateDate(year, month - 1, day)
        return picker
    }

    /** The messages of the NotificationDialogs the screen shows. */
    private fun shownMessages(activity: FragmentActivity): List<String> {
        // Idles first so the dialog fragments' transactions have committed before they are read.
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.fragments.filterIsInstance<NotificationDialog>()
            .map { it.requireView().findViewById<TextView>(R.id.tvSubTitle_DiagNot).text.toString() }
    }

    /**
     * Peeking does not remove the intent, so a test can poll it in waitUntil and then assert on
     * the same intent.
     */
    private fun startedActivity(activity: Activity): Intent? = shadowOf(activity).peekNextStartedActivity()

    @Test
    fun loginStoresTheSessionAndOpensTheTerms() {
        val login = openLogin()
        typeId(login, "1001")
        val picker = pickBirthday(login, 1990, 3, 5)
        assertEquals("5-3-1990", login.findViewById<TextView>(R.id.tvBirth_actLogin).text.toString())
        // formatDate("dmy") put the spinners in day, month, year order.
        val spinners = (picker.getChildAt(0) as LinearLayout).getChildAt(0) as LinearLayout
        // The spinner ids are looked up by name in the system resources, and they must match the
        // order of the picker's children.
        val dmy = listOf("day", "month", "year").map { Resources.getSystem().getIdentifier(it, "id", "android") }
        assertEquals(dmy, (0..2).map { spinners.getChildAt(it).id })

        login.findViewById<View>(R.id.tvLogin_actLogin).performClick()
        waitUntil { startedActivity(login) != null }

        assertEquals(AceptTermsActivity::class.java.name, startedActivity(login)!!.component!!.className)
        assertTrue(login.isFinishing)
        // "defaultToken" is the value held before any login, so a changed value shows a token was
        // stored.
        assertNotEquals("defaultToken", app.token)
        assertEquals("1001", app.collaboratorId)
        assertEquals("1", app.hotelId)
        assertTrue(app.isLoggedIn)
        // The app's log, that of a release build, shows neither the birth date sent nor the token received.
        assertTrue(ShadowLog.getLogs().none { "5-3-1990" in it.msg || app.token in it.msg })
    }

    @Test
    fun loginWithoutBirthdayOrIdSendsNothing() {
        // Each case leaves out one field: with an id only, or with a birth date only.
        for (withId in listOf(true, false)) {
            val login = openLogin()
            if (withId) typeId(login, "1001") else pickBirthday(login, 1990, 3, 5)
            login.findViewById<View>(R.id.tvLogin_actLogin).performClick()
            // A login sent with a field missing would come back from the stand-in as a second error dialog.
            repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }

            // Exactly one dialog, the one for the missing field, shows that no request was
            // answered.
            assertEquals(listOf("Campos Faltantes"), shownMessages(login))
            assertEquals("defaultToken", app.token)
            // No screen is started when the login is refused.
            assertNull(startedActivity(login))
        }
    }

    @Test
    fun wrongBirthdayShowsTheServersMessageAndKeepsTheUserOut() {
        val login = openLogin()
        typeId(login, "1001")
        // One day off from the correct birth date used above.
        pickBirthday(login, 1990, 3, 6)
        login.findViewById<View>(R.id.tvLogin_actLogin).performClick()
        waitUntil { shownMessages(login).isNotEmpty() }

        assertEquals(listOf("Tu número de colaborador o tu fecha de nacimiento no son correctos"), shownMessages(login))
        assertFalse(app.isLoggedIn)
        assertNull(startedActivity(login))
    }

    @Test
    fun acceptingTheTermsStoresItAndOpensTheHome() {
        // Clearing the flag makes MainActivity send this user to AceptTermsActivity instead of the
        // home screen.
        signIn("1002", "23-11-1995").setReadedTerms(false)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val terms = Robolectric.buildActivity(AceptTermsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // Its two fragments download the hotel's terms and privacy notice into their viewers.
        val viewers = listOf(R.id.termsContainer_actAceptTerms, R.id.privacyContainer_actAceptTerms)
            .map { Shadow.extract<ShadowPDFView>(terms.findViewById<View>(it).findViewById<PDFView>(R.id.pdfView)) }
        waitUntil { viewers.all { it.file != null } }
        // The terms viewer comes first and the privacy viewer second, each named after the last
        // part of its URL.
        assertEquals(listOf("terminos.pdf", "aviso-privacidad.pdf"), viewers.map { it.file!!.name })

        terms.findViewById<View>(R.id.tvAcept_actAceptTerms).performClick()
        waitUntil { startedActivity(terms) != null }

        assertEquals(MainActivity::class.java.name, startedActivity(terms)!!.component!!.className)
        assertTrue(app.isReadedTerms)
        // Reads the profile back from the backend to confirm the acceptance was saved there, not
        // only in the app.
        val profile = Request.Builder().url("http://localhost:8089/collaborators/1002/profile")
            .header("Authorization", "Bearer ${app.token}").build()
        val body = JSONObject(OkHttpClient().newCall(profile).execute().body!!.string())
        assertEquals(1, body.getJSONObject("data").getInt("accept_terms_and_conditions"))
    }

    /** Left while a PDF is still downloading, the terms screen gets no word of it. */
    @Test
    fun leavingTheTermsBeforeTheirPdfsArriveIsQuiet() {
        signIn("1002", "23-11-1995").setReadedTerms(false)
        val controller = Robolectric.buildActivity(AceptTermsActivity::class.java).create().start().resume()
        val fm = controller.get().supportFragmentManager
        val terms = fm.findFragmentById(R.id.termsContainer_actAceptTerms) as TermsAndConditionsFragment
        val privacy = fm.findFragmentById(R.id.privacyContainer_actAceptTerms) as PrivacyFragment
        // A fragment's url is set once its data has arrived, so at least one download has started
        // when the screen is destroyed.
        waitUntil { terms.url.isNotEmpty() || privacy.url.isNotEmpty() }
        controller.pause().stop().destroy()
        // Pumps the main looper with real sleeps so the background downloads can finish and post.
        // The test passes if none of them throws into the destroyed screen.
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }
}

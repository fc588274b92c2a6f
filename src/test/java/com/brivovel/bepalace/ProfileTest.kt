/*
 * Exercises the profile tab of MenuActivity and the screens it opens, PersonalInformationActivity
 * and SettingsActivity, under Robolectric with BackendRule applied. It checks what is shown and
 * the session state kept on the application object that signIn returns. profile opens the tab and
 * waits for the collaborator's name to arrive, and settings goes one step further through the
 * settings icon. Robolectric records started activities instead of launching them, so each test
 * builds the next activity from the intent the previous one started. Dialogs are reached through
 * ShadowDialog's latest dialog or by fragment tag, and two tests destroy or recreate activities
 * while requests or dialogs are pending.
 */
package com.brivovel.bepalace

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.brivovel.bepalace.activities.MainActivity
import com.brivovel.bepalace.activities.MenuActivity
import com.brivovel.bepalace.activities.PersonalInformationActivity
import com.brivovel.bepalace.activities.PublicActivity
import com.brivovel.bepalace.activities.SettingsActivity
import com.brivovel.bepalace.dialogs.NotificationDialog
import com.brivovel.bepalace.fragments.MyChallengePalaceFragment
import com.brivovel.bepalace.fragments.ProfileFragment
import com.brivovel.bepalace.fragments.SchoolFragment
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    @get:Rule
    val backend = BackendRule()

    /** The profile tab of MenuActivity, once the collaborator has loaded. */
    private fun profile(): MenuActivity {
        val menu = openMenu { putExtra("SECTION", MenuActivity.PROFILE) }
        // The name is filled from the server reply, so a non-empty name marks the profile as
        // loaded.
        waitUntil { menu.findViewById<TextView>(R.id.tvName_fragProfile).text.isNotEmpty() }
        return menu
    }

    private fun settings(): SettingsActivity {
        val menu = profile()
        menu.findViewById<View>(R.id.ivCongif_fragProfile).performClick()
        // Robolectric only records the intent that the settings icon starts; building
        // SettingsActivity from it is what opens the screen.
        return Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(menu).nextStartedActivity).setup().get()
    }

    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    fun tearDown() = settle()

    /**
     * Clicks the positive button of whichever dialog was shown last, so each call acts on the
     * dialog showing at that moment.
     */
    private fun clickDialogAction() =
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialogTwoActionsPositive).performClick()

    @Test
    fun profileShowsTheCollaboratorAndABarcodeOfTheirPalaceId() {
        val app = signIn()
        val menu = profile()
        assertEquals("Carlos", menu.findViewById<TextView>(R.id.tvName_fragProfile).text.toString())
        // The area of level 13, which the area-based requests take.
        assertEquals("1", app.areaId)
        assertEquals("Bartender", menu.findViewById<TextView>(R.id.tvJob_fragProfile).text.toString())
        assertEquals("Bares", menu.findViewById<TextView>(R.id.tvSoft_fragProfile).text.toString())
        assertEquals("PAL1001", menu.findViewById<TextView>(R.id.ivQR_text).text.toString())
        // The barcode is read back from the rendered bitmap: its pixels are copied as ARGB ints,
        // turned into luminance, binarized and decoded by ZXing, so the test checks the image
        // itself and not only the caption.
        val barcode = (menu.findViewById<ImageView>(R.id.ivQR_fragProfile).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(barcode.width * barcode.height)
        barcode.getPixels(pixels, 0, barcode.width, 0, 0, barcode.width, barcode.height)
        val read = MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(barcode.width, barcode.height, pixels))))
        // The format and the payload must both match: a Code 128 barcode that holds the same text
        // as the caption.
        assertEquals(BarcodeFormat.CODE_128, read.barcodeFormat)
        assertEquals("PAL1001", read.text)
    }

    @Test
    fun anEditedEmergencyContactIsStoredAndReadAgain() {
        signIn()
        val menu = profile()
        menu.findViewById<View>(R.id.layoutInfoPer_fragProfile).performClick()
        // The personal-information row starts PersonalInformationActivity, which is built here
        // from the recorded intent.
        val info = Robolectric.buildActivity(PersonalInformationActivity::class.java, shadowOf(menu).nextStartedActivity).setup().get()
        val name = info.findViewById<EditText>(R.id.tvEmergencyText_actPersonalInfo)
        // The emergency contact loads after setup, so its seeded value appearing marks the screen
        // as ready.
        waitUntil { name.text.toString() == "Ana Ruiz" }
        assertEquals("Carlos Méndez Ruiz", info.findViewById<TextView>(R.id.tvName_actPersonalInfo).text.toString())
        // The edit icon makes the fields editable; right after the save click the name field must
        // already be disabled again.
        info.findViewById<View>(R.id.ivEdit_actPersonalInfo).performClick()
        name.setText("Luis Pérez")
        info.findViewById<EditText>(R.id.tvEmergencyNumber_actPersonalInfo).setText("9980001111")
        info.findViewById<View>(R.id.tvEdit_actPersonalInfo).performClick()
        assertFalse(name.isEnabled)
        // Saving shows a dialog, and waiting for it to hide is waiting for the server reply.
        val saving = ShadowDialog.getLatestDialog()
        waitUntil { !saving.isShowing }

        // A new instance built with no intent reloads from the server, so matching values show
        // that the edit was stored and not only kept on screen.
        val again = Robolectric.buildActivity(PersonalInformationActivity::class.java).setup().get()
        waitUntil { again.findViewById<EditText>(R.id.tvEmergencyText_actPersonalInfo).text.toString() == "Luis Pérez" }
        assertEquals("9980001111", again.findViewById<EditText>(R.id.tvEmergencyNumber_actPersonalInfo).text.toString())
    }

    @Test
    fun theMagicButtonShowsWhenCertifiedAndChangingThePathClearsTheLevelAndGoesHome() {
        val app = signIn()
        val settings = settings()
        val magic = settings.findViewById<View>(R.id.magicLayout_actSettings)
        // Visibility follows the data the screen loads, so the test waits for the row before
        // clicking it.
        waitUntil { magic.visibility == View.VISIBLE }
        magic.performClick()
        // The first dialog confirms the path change; once it is done the row hides and the stored
        // level is null.
        clickDialogAction()
        waitUntil { magic.visibility == View.GONE }
        assertNull(app.collaboratorLevel)
        // The second click acts on the dialog shown after the change, whose action leads to
        // MainActivity.
        clickDialogAction()
        assertEquals(MainActivity::class.java.name, startedName(settings))
    }

    @Test
    fun logoutClearsTheSessionAndTheLauncherNoLongerOpensTheHome() {
        val app = signIn()
        val settings = settings()
        settings.findViewById<View>(R.id.tvExit_actSettings).performClick()
        // Logout completes asynchronously, and the next activity is recorded only when it does.
        waitUntil { shadowOf(settings).peekNextStartedActivity() != null }
        assertEquals(PublicActivity::class.java.name, startedName(settings))
        assertFalse(app.isLoggedIn)
        assertFalse(app.isReadedTerms)
        assertEquals("defaultToken", app.token)
        // Created only: Android runs no more of an activity that finishes in onCreate.
        val launcher = Robolectric.buildActivity(MainActivity::class.java).create().get()
        assertTrue(launcher.isFinishing)
        assertEquals(PublicActivity::class.java.name, startedName(launcher))
    }

    @Test
    fun theGrowPathRowOpensSchoolWithoutALevelAndTheLevelMapWithOne() {
        // 1003 starts without a level, so the grow-path row leads to School instead of a level
        // map.
        val app = signIn("1003", "14-7-1988")
        val school = profile()
        school.findViewById<View>(R.id.layoutDepSoft_fragProfile).performClick()
        assertTrue(shown(school) is SchoolFragment)
        // The School tab of the bottom bar shows as selected through its white text.
        assertEquals(school.getColor(R.color.colorWhite), school.findViewById<TextView>(R.id.tvSchool_bottomBar).currentTextColor)

        // Subscribes 1003 to level 31 directly on the server with an empty PUT body, so the next
        // profile load sees a level.
        val subscribe = Request.Builder().url("http://localhost:8089/levels/31/subscribe")
                .header("Authorization", "Bearer " + app.token).put(ByteArray(0).toRequestBody()).build()
        OkHttpClient().newCall(subscribe).execute().close()
        // A fresh MenuActivity loads the updated collaborator.
        val menu = profile()
        menu.findViewById<View>(R.id.layoutDepSoft_fragProfile).performClick()
        assertTrue(shown(menu) is MyChallengePalaceFragment)
        // A screen pushed over a section goes back to it; Back on the section itself goes home.
        menu.onBackPressed()
        assertTrue(shown(menu) is ProfileFragment)
        assertFalse(menu.isFinishing)
        menu.onBackPressed()
        assertTrue(menu.isFinishing)
        assertEquals(MainActivity::class.java.name, startedName(menu))
    }

    @Test
    fun leavingTheProfileBeforeItsReplyOrRotatingOverItsDialogIsQuiet() {
        val app = signIn()
        // Starts on the vacancies section and switches to the profile through the bottom bar.
        val left = Robolectric.buildActivity(MenuActivity::class.java,
                Intent(app, MenuActivity::class.java).putExtra("SECTION", MenuActivity.VACANTS)).setup()
        left.get().findViewById<View>(R.id.ivProfile_bottomBar).performClick()
        // Running the pending transactions adds the profile fragment, and so starts its request,
        // before the activity is destroyed.
        left.get().supportFragmentManager.executePendingTransactions()
        left.pause().stop().destroy()
        // Idles the main looper over about half a second of real time, 25 rounds of 20 ms, so the
        // reply lands after the fragment is gone; the test fails if handling it throws.
        repeat(25) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        val controller = Robolectric.buildActivity(MenuActivity::class.java,
                Intent(app, MenuActivity::class.java).putExtra("SECTION", MenuActivity.PROFILE)).setup()
        waitUntil { controller.get().findViewById<TextView>(R.id.tvName_fragProfile).text.isNotEmpty() }
        controller.get().findViewById<View>(R.id.layoutDepSoft_fragProfile).performClick()
        shown(controller.get())
        // The grow-path row has shown the locked dialog, and after recreation the restored dialog
        // must still carry the same text.
        controller.recreate()
        val dialog = controller.get().supportFragmentManager.findFragmentByTag(NotificationDialog::class.java.simpleName)!!
        assertEquals(app.getString(R.string.text_locked_user_no_grow_path),
                dialog.requireView().findViewById<TextView>(R.id.tvSubTitle_DiagNot).text.toString())
    }

    @Test
    fun theGrowPathRowIsLockedOffTheGrowPath() {
        signIn()
        val menu = profile()
        // The default signIn, collaborator 1001, gets the locked NotificationDialog for this row,
        // and the profile stays the shown fragment.
        menu.findViewById<View>(R.id.layoutDepSoft_fragProfile).performClick()
        shown(menu)
        val dialog = menu.supportFragmentManager.findFragmentByTag(NotificationDialog::class.java.simpleName)!!
        assertEquals(menu.getString(R.string.text_locked_user_no_grow_path),
                dialog.requireView().findViewById<TextView>(R.id.tvSubTitle_DiagNot).text.toString())
        assertTrue(shown(menu) is ProfileFragment)
    }
}

/*
 * Checks two document screens against the local backend at localhost:8089. The terms screen must
 * download the hotel's PDF into its viewer, and the contact screen must dial the hotel's phone or
 * warn when the phone is empty. ShadowPDFView records the file the app passes to the PDF viewer,
 * so the test can compare it byte for byte with the served resource.
 */
package com.brivovel.bepalace

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.brivovel.bepalace.activities.ContactActivity
import com.brivovel.bepalace.activities.TermsAndConditionActivity
import com.brivovel.bepalace.responsemodels.CollaboratorByIdResponse
import com.brivovel.bepalace.utils.PdfUtils
import com.brivovel.bepalace.utils.RetrofitWebServices.WebServicesTags
import com.github.barteksc.pdfviewer.PDFView
import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowViewGroup
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import java.io.File

/**
 * PDFView's renderer is native and can't run on the JVM: this shadow only notes the file the app
 * hands to the view, then lets the view go on as it would.
 */
@Implements(PDFView::class)
class ShadowPDFView : ShadowViewGroup() {
    /**
     * The real PDFView this shadow is attached to, which Robolectric injects.
     */
    @RealObject lateinit var pdfView: PDFView
    /**
     * Stays null until the app calls fromFile, so tests poll it to know the download has finished.
     */
    var file: File? = null

    @Implementation
    fun fromFile(file: File): PDFView.Configurator {
        this.file = file
        // The @Direct reflector call runs the real PDFView.fromFile instead of this shadow method,
        // so it does not call itself and the app still gets a real Configurator.
        return reflector(PDFViewReflector::class.java, pdfView).fromFile(file)
    }

    @ForType(PDFView::class)
    interface PDFViewReflector {
        @Direct fun fromFile(file: File): PDFView.Configurator
    }
}

/**
 * The viewer library's package must be instrumented, or Robolectric cannot apply ShadowPDFView to
 * its classes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPDFView::class], instrumentedPackages = ["com.github.barteksc.pdfviewer"])
class DocumentsTest {
    @get:Rule val backend = BackendRule()

    @Test
    fun termsScreenDownloadsTheHotelsPdfIntoTheViewer() {
        val app = signIn()
        val terms = Robolectric.buildActivity(TermsAndConditionActivity::class.java).setup().get()
        val viewer = Shadow.extract<ShadowPDFView>(terms.findViewById<PDFView>(R.id.pdfView_privacy))
        // The download runs off the main thread, so the test polls until the shadow has recorded a
        // file.
        waitUntil { viewer.file != null }

        val url = "http://localhost:8089/files/terminos.pdf"
        // The app stores the download under its root directory, using the full URL as the child
        // path.
        assertEquals(File(PdfUtils.getRootDirPath(app), url), viewer.file)
        val served = javaClass.getResourceAsStream("/stubs/backend/files/terminos.pdf")!!.readBytes()
        // Identical bytes show the whole file was saved, not only a partial one.
        assertArrayEquals(served, viewer.file!!.readBytes())
    }

    @Test
    fun contactDialsTheHotelAndTellsWhenItHasNoPhone() {
        val app = signIn()
        val contact = Robolectric.buildActivity(ContactActivity::class.java).setup().get()
        // The number is filled only when the profile answer arrives, and a click before then would
        // have nothing to dial.
        waitUntil { contact.number.isNotEmpty() }

        contact.findViewById<View>(R.id.ivPhone_actContact).performClick()
        // nextStartedActivity removes the intent it returns, so the null check at the end only
        // sees activities started after this one.
        val dial = shadowOf(contact).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals(Uri.parse("tel:+52 998 881 0000"), dial.data)

        // The stand-in's one hotel has a phone: its profile answer, with the phone left empty.
        val request = Request.Builder().url("http://localhost:8089/collaborators/1001/profile")
            .header("Authorization", "Bearer ${app.token}").build()
        // Fetches the same profile answer the app receives, using the signed-in session's token.
        val profile = JSONObject(OkHttpClient().newCall(request).execute().body!!.string())
        // Empties only the hotel's phone, so the rest of the answer is left as it was.
        profile.getJSONObject("data").getJSONObject("hotel").put("phone", "")
        // Passes the edited answer to the screen's own callback, as if the app's request had
        // returned it, and the backend data is not changed.
        contact.onResponse(WebServicesTags.GET_COLLABORATOR_BY_ID, "OK", Gson().fromJson(profile.toString(), CollaboratorByIdResponse::class.java))

        contact.findViewById<View>(R.id.ivPhone_actContact).performClick()
        // The dialog is added by a fragment transaction, so it can appear after the click returns.
        waitUntil { contact.supportFragmentManager.findFragmentByTag("NotificationDialog") != null }
        val dialog = contact.supportFragmentManager.findFragmentByTag("NotificationDialog") as DialogFragment
        assertEquals("Este hotel no tiene número registrado", dialog.requireView().findViewById<TextView>(R.id.tvSubTitle_DiagNot).text.toString())
        // No dial intent may be started when the phone is empty.
        assertEquals(null, shadowOf(contact).nextStartedActivity)
    }
}

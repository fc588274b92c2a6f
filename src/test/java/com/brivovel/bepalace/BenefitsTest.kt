/*
 * Drives MenuActivity's benefits section under Robolectric, signed in before each test, against
 * the backend that BackendRule provides. menu builds the activity the way the home option or a
 * top-list push would. list waits for rows and then runs the main looper. row scrolls a position
 * into view. serverTopIds reads the top list over HTTP, so tests can confirm server state as well
 * as what the screen shows. The tests cover category navigation, recreation, top-list toggling,
 * paging, PDF download, and two adapters used on their own.
 */
package com.brivovel.bepalace

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.widget.ToggleButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.IxnoNix.brivovel.adapters.TopBenefitsAdapter
import com.brivovel.bepalace.Entities.Benefit
import com.brivovel.bepalace.Entities.CityBenefit
import com.brivovel.bepalace.activities.MenuActivity
import com.brivovel.bepalace.adapters.CitiesAdapter
import com.brivovel.bepalace.adapters.SelectBenefitsAdapter
import com.brivovel.bepalace.utils.DownloadPdfFromInternet
import com.google.android.material.tabs.TabLayout
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BenefitsTest {

    @get:Rule val backend = BackendRule()
    private lateinit var app: AppController

    @Before
    fun logIn() {
        app = signIn()
    }

    /** MenuActivity on Benefits, as the home option opens it, or as a push about the top list does. */
    private fun menu(push: Boolean = false): MenuActivity {
        val intent = Intent(app, MenuActivity::class.java)
        if (push) intent.putExtra("TYPE_NOT", "notification").putExtra("IS_TOP", true)
        else intent.putExtra("SECTION", MenuActivity.BENEFITS)
        // setup() takes the activity through create, start, resume and visible, so its fragments
        // are attached before any view lookup.
        return Robolectric.buildActivity(MenuActivity::class.java, intent).setup().get()
    }

    /**
     * Moves the main looper's clock one second forward and runs what becomes due, such as posted
     * layout and scroll callbacks.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** Waits for the list to hold at least n rows and lays it out. */
    private fun Activity.list(id: Int, n: Int): RecyclerView {
        // Rows arrive asynchronously, so the wait comes first; the list may not exist yet, which
        // counts as 0 rows.
        waitUntil { (findViewById<RecyclerView>(id)?.adapter?.itemCount ?: 0) >= n }
        settle()
        return findViewById(id)
    }

    private fun RecyclerView.row(i: Int): View {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the row
        // is scrolled to and laid out first; the !! turns a row that is still missing into a
        // failure.
        scrollToPosition(i)
        settle()
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The benefit ids of the collaborator's top list as the stand-in holds it. */
    private fun serverTopIds() = (1..2).flatMap { page ->
        val request = Request.Builder().url("http://localhost:8089/collaboratorbenefits/benefits?page=$page")
            .header("Authorization", "Bearer ${app.token}").build()
        // Pages 1 and 2 are joined in order, and each page keeps its ids under data.data.
        val list = JSONObject(OkHttpClient().newCall(request).execute().body!!.string())
            .getJSONObject("data").getJSONArray("data")
        (0 until list.length()).map { list.getJSONObject(it).getInt("id") }
    }

    @Test
    fun categoriesLeadThroughSubcategoriesAndCitiesToACitysBenefits() {
        val menu = menu()
        val categories = menu.list(R.id.rv_categories_benefits, 5)
        assertEquals("RESTAURANTES", categories.row(0).text(R.id.tv_category_name))
        categories.row(0).performClick()
        val subcategories = menu.list(R.id.rv_subcategories_benefits, 2)
        assertEquals("Comida mexicana", subcategories.row(0).text(R.id.tv_category_name))
        subcategories.row(0).performClick()
        val cities = menu.list(R.id.rv_cities_benefits, 2)
        assertEquals("Cancún", cities.row(0).text(R.id.tv_city_name))
        cities.row(0).performClick()
        // Waiting for at least 7 rows and then asserting exactly 7 also checks that no further
        // rows were added.
        val benefits = menu.list(R.id.rv_select_benefits, 7)
        assertEquals(7, benefits.adapter!!.itemCount)
        val row = benefits.row(6)
        assertEquals("Fonda Lupita: menú del día a mitad de precio", row.text(R.id.tv_benefit_name))
        assertEquals("Comida mexicana", row.text(R.id.tv_top_benefit_subCategory))
        assertEquals("Cancún", row.text(R.id.tv_top_benefit_city))
    }

    @Test
    fun theCategoryPathOutlivesARotationAtEachStep() {
        val controller = Robolectric.buildActivity(MenuActivity::class.java,
            Intent(app, MenuActivity::class.java).putExtra("SECTION", MenuActivity.BENEFITS)).setup()
        controller.get().list(R.id.rv_categories_benefits, 5).row(0).performClick()
        controller.get().list(R.id.rv_subcategories_benefits, 2)
        // recreate() rebuilds the activity as a configuration change would. The list reached must
        // come back without the earlier steps being tapped again.
        controller.recreate()
        val subcategory = controller.get().list(R.id.rv_subcategories_benefits, 2).row(0)
        assertEquals("Comida mexicana", subcategory.text(R.id.tv_category_name))
        subcategory.performClick()
        controller.get().list(R.id.rv_cities_benefits, 2)
        controller.recreate()
        val city = controller.get().list(R.id.rv_cities_benefits, 2).row(0)
        assertEquals("Cancún", city.text(R.id.tv_city_name))
        city.performClick()
        controller.get().list(R.id.rv_select_benefits, 7)
        controller.recreate()
        // After the third rebuild, the city's full list of 7 benefits must still be there.
        assertEquals(7, controller.get().list(R.id.rv_select_benefits, 7).adapter!!.itemCount)
    }

    @Test
    fun checkingABenefitAddsItToTheTopListAndUncheckingRemovesIt() {
        val menu = menu()
        menu.list(R.id.rv_categories_benefits, 5).row(0).performClick()
        // The second subcategory leads to a city whose first benefit, id 9, starts unchecked.
        menu.list(R.id.rv_subcategories_benefits, 2).row(1).performClick()
        menu.list(R.id.rv_cities_benefits, 1).row(0).performClick()
        val toggle = menu.list(R.id.rv_select_benefits, 1).row(0).findViewById<ToggleButton>(R.id.toggle_select_benefit)
        assertFalse(toggle.isChecked)

        toggle.performClick()
        // The toggle's request runs asynchronously. The wait covers the app's local status, and
        // serverTopIds then checks the server itself.
        waitUntil { app.getBenefitStatus(9) }
        assertTrue(9 in serverTopIds())

        // A second click on the same toggle must undo both changes.
        toggle.performClick()
        waitUntil { !app.getBenefitStatus(9) }
        assertFalse(9 in serverTopIds())
    }

    @Test
    fun aTopListPushOpensTheTopPageWhereUncheckingRemovesABenefit() {
        // Stored locally as a top benefit before the screen opens, so its arrow must show checked.
        app.setBenefitStatus(1, true)
        val menu = menu(push = true)
        val pager = menu.findViewById<ViewPager>(R.id.vp_benefits)
        val tabs = menu.findViewById<TabLayout>(R.id.tabLayout)
        // The push opens the pager on page 1, the top list, and the tabs match it.
        assertEquals(1, pager.currentItem)
        assertEquals(1, tabs.selectedTabPosition)

        val top = menu.list(R.id.rv_top_benefits, 5)
        val arrow = top.row(0).findViewById<ToggleButton>(R.id.arrow)
        assertTrue(arrow.isChecked)
        arrow.performClick()
        settle()
        waitUntil { !app.getBenefitStatus(1) }
        assertFalse((top.adapter as TopBenefitsAdapter).items.any { it.id == 1 })
        // Unchecking benefit 1 drops it from the adapter and the server, which leaves ids 2 to 6
        // in order.
        assertEquals(listOf(2, 3, 4, 5, 6), serverTopIds())

        // The tabs and the pager follow each other.
        tabs.getTabAt(0)!!.select()
        assertEquals(0, pager.currentItem)
        // Setting the page directly must move the selected tab as well.
        pager.currentItem = 1
        assertEquals(1, tabs.selectedTabPosition)
    }

    @Test
    fun scrollingToTheEndOfAListLoadsItsNextPage() {
        val menu = menu()
        // The first page holds 5 categories. Showing row 4 and then scrolling far past the end
        // reaches the bottom, which must bring the next page with a sixth row, TIENDAS.
        val categories = menu.list(R.id.rv_categories_benefits, 5)
        categories.row(4)
        categories.scrollBy(0, 10000)
        menu.list(R.id.rv_categories_benefits, 6)
        assertEquals(6, categories.adapter!!.itemCount)
        assertEquals("TIENDAS", categories.row(5).text(R.id.tv_category_name))
    }

    @Test
    fun aTappedBenefitDownloadsItsPdf() {
        val menu = menu(push = true)
        // Tapping the row's container starts the PDF download, and a toast marks its end.
        menu.list(R.id.rv_top_benefits, 5).row(0).findViewById<View>(R.id.container_category_benefit).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Descarga completa" }
        assertEquals(View.GONE, menu.findViewById<View>(R.id.progressBar_pdf).visibility)
        val file = File(DownloadPdfFromInternet.getRootDirPath(app), "Read.pdf")
        // A PDF file begins with %PDF, so this confirms a real PDF was saved as Read.pdf.
        assertEquals("%PDF", file.readText().take(4))
    }

    @Test
    fun thePdfOutlivesARotationThatComesMidDownload() {
        val controller = Robolectric.buildActivity(MenuActivity::class.java,
            Intent(app, MenuActivity::class.java).putExtra("TYPE_NOT", "notification").putExtra("IS_TOP", true)).setup()
        controller.get().list(R.id.rv_top_benefits, 5).row(0).findViewById<View>(R.id.container_category_benefit).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Descarga completa" }
        // Clearing the toast record means the wait and the count below see only toasts from the
        // reload.
        ShadowToast.reset()
        // The reload is still running when the rotation takes its screen; the new screen downloads again.
        controller.get().findViewById<View>(R.id.imageView_reload).performClick()
        controller.recreate()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Descarga completa" }
        // Gives any late toast time to appear. A single toast shows that the download started on
        // the screen that was taken away did not report as well.
        repeat(25) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun theCitiesListAsksAgainForEachNewPage() {
        // A bare Activity hosts the list, so only CitiesAdapter's own paging is tested.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var asked = 0
        val adapter = CitiesAdapter(activity) {}
        adapter.onEndOfList { asked++ }
        activity.setContentView(RecyclerView(activity).also {
            it.layoutManager = LinearLayoutManager(activity)
            it.adapter = adapter
        })
        adapter.setData(listOf(CityBenefit(1, "Cancún")))
        settle()
        adapter.addData(listOf(CityBenefit(2, "Mérida")))
        settle()
        // Each of the two short pages leaves the list at its end once laid out, and each must ask
        // for more exactly once.
        assertEquals(2, asked)
    }

    /** A list refreshed with another benefit in a row shows its status and asks nothing for the one before. */
    @Test
    fun aRowReboundToAnotherBenefitChangesNeitherBenefit() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val asked = mutableListOf<Int>()
        // Checks are recorded as +id and unchecks as -id, so a call for either benefit would show
        // up in asked.
        val adapter = SelectBenefitsAdapter(app, activity, { asked += it }, { asked += -it }, {})
        val list = RecyclerView(activity).also { it.layoutManager = LinearLayoutManager(activity); it.adapter = adapter }
        activity.setContentView(list)
        app.setBenefitStatus(1, true)
        adapter.setData(listOf(Benefit(1)))
        settle()
        // Row 0's view is reused for the unchecked benefit 2. Its toggle moves, but that move must
        // not reach either callback.
        adapter.setData(listOf(Benefit(2)))
        settle()
        assertFalse(list.row(0).findViewById<ToggleButton>(R.id.toggle_select_benefit).isChecked)
        assertEquals(listOf<Int>(), asked)
    }
}

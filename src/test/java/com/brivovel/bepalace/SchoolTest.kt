/*
 * Walks Palace School from the division list down to level maps, level tabs, materials and school
 * details under Robolectric with BackendRule applied. levels signs in, opens MenuActivity on the
 * School section and taps through a division and its first area; level and page continue into a
 * level's MyChallengeMenuFragment and one of its ViewPager pages. current rereads the fragment in
 * the container on every call, since taps replace it, and controller and menu are kept so a test
 * can recreate the activity and switch to the new instance. tap, list and dialog all wait through
 * settle, which moves the looper clock on between checks, so rows are bound and dialogs laid out
 * before anything touches them.
 */
package com.brivovel.bepalace

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.brivovel.bepalace.activities.MenuActivity
import com.brivovel.bepalace.activities.SchoolsDetailsActivity
import com.brivovel.bepalace.adapters.LevelsChallengePalaceAdapter
import com.brivovel.bepalace.fragments.GamesTwoFragment
import com.brivovel.bepalace.fragments.MaterialPDFFragment
import com.brivovel.bepalace.fragments.MyChallengeMenuFragment
import com.brivovel.bepalace.fragments.MyChallengePalaceFragment
import com.brivovel.bepalace.fragments.SubCategoriesFragment
import com.example.balance.utils.FontSingleton
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * Palace School through MenuActivity as MainActivity opens it (SECTION = SCHOOL), against the
 * backend stand-in. Seed: collaborator 1001 has level 12 crowned (with a golden ticket), works on
 * level 13 and sees area 1 as 11 and 12 crowned (4), 13 active (2), 14 locked (1); 1003 has no
 * level, so area 3 offers level 31 to subscribe (5).
 */
@RunWith(RobolectricTestRunner::class)
class SchoolTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * Both are set by levels; after controller.recreate the activity is a new instance, so menu
     * must be reassigned from controller.get().
     */
    private lateinit var controller: ActivityController<MenuActivity>
    private lateinit var menu: MenuActivity

    /** Runs the main looper, its clock moving on so views lay out, until the condition holds. */
    private fun settle(condition: () -> Boolean = { true }) = waitUntil {
        // Each check moves the looper clock on 20 ms, so delayed posts, animations and layout
        // passes run between checks; with the default condition a single such step runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        condition()
    }

    /**
     * Read fresh on every call, since navigation replaces the fragment in the container.
     */
    private fun current(): Fragment? = menu.supportFragmentManager.findFragmentById(R.id.container)

    private fun list(root: View, id: Int): RecyclerView {
        val rv = root.findViewById<RecyclerView>(id)
        // A non-zero count is not enough: the first row must also be bound, which happens only
        // after a layout pass.
        settle { (rv.adapter?.itemCount ?: 0) > 0 && rv.findViewHolderForAdapterPosition(0) != null }
        return rv
    }

    /** Taps a row of a list, or the view [childId] inside it. */
    private fun tap(rv: RecyclerView, position: Int, childId: Int = View.NO_ID) {
        // Waits until the row is bound, since a row that is not laid out yet has no view holder.
        settle { rv.findViewHolderForAdapterPosition(position) != null }
        val row = rv.findViewHolderForAdapterPosition(position)!!.itemView
        (if (childId == View.NO_ID) row else row.findViewById(childId)).performClick()
        // Settles once more so the work the click posts runs before the caller checks the result.
        settle()
    }

    private fun dialog(fm: FragmentManager, tag: String): DialogFragment {
        // Waits for the Dialog to be showing, not merely for the fragment to be added; a tag that
        // is not there gives null and the wait goes on.
        settle { (fm.findFragmentByTag(tag) as DialogFragment?)?.dialog?.isShowing == true }
        return fm.findFragmentByTag(tag) as DialogFragment
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /** Opens School, taps a division and an area, and returns the level map. */
    private fun levels(collaborator: String = "1001", birthday: String = "5-3-1990", division: Int = 0): RecyclerView {
        val app = signIn(collaborator, birthday)
        val intent = Intent(app, MenuActivity::class.java).putExtra("SECTION", MenuActivity.SCHOOL)
        controller = Robolectric.buildActivity(MenuActivity::class.java, intent).setup()
        menu = controller.get()
        // The division argument picks the row on the School list; the first area on the next list
        // is the one tapped.
        tap(list(current()!!.requireView(), R.id.recyclerview_fragSchool), division)
        tap(list(current()!!.requireView(), R.id.recyclerview_fragFoodAndDrinks), 0)
        // Each tap replaces the container's fragment, so current() is reread after every step.
        settle { current() is MyChallengePalaceFragment }
        return list(current()!!.requireView(), R.id.recyclerView_fragChallengePalace)
    }

    private fun statuses(rv: RecyclerView) = (rv.adapter as LevelsChallengePalaceAdapter).getItems().map { it.status }

    /** Opens a level of area 1 by its label: position 1 is level 12 (center), 2 is level 13 (right). */
    private fun level(position: Int): MyChallengeMenuFragment {
        // Only position 1 maps to the center label; every other position uses the right-hand
        // label.
        val label = if (position == 1) R.id.viewText_levelCenterLayout else R.id.viewText_levelRightLayout
        tap(levels(), position, label)
        settle { current() is MyChallengeMenuFragment }
        return current() as MyChallengeMenuFragment
    }

    private fun page(menuFragment: MyChallengeMenuFragment, index: Int): Fragment {
        // Setting currentItem selects the page, and settle lets the ViewPager create and lay out
        // its fragment before the caller reads it from fragmentArrayList.
        menuFragment.requireView().findViewById<ViewPager>(R.id.viewpager_fragMyChallengeMenu).currentItem = index
        settle()
        return menuFragment.fragmentArrayList[index]
    }

    @Test
    fun divisionsThenAreasShowTheAreasLevelsWithTheirStatuses() {
        val rv = levels()
        assertEquals("Bares", text(current()!!.requireView(), R.id.tvPuesto_fragChallengePalace))
        // The rows are levels 11 to 14 in order: 11 and 12 crowned, 13 active and 14 locked.
        assertEquals(listOf(4, 4, 2, 1), statuses(rv))
        // Level 13 is an active level that is not the collaborator's first one.
        assertEquals("Corona en proceso", text(rv.findViewHolderForAdapterPosition(2)!!.itemView, R.id.tvBelowTextP_levelRightLayout))
    }

    @Test
    fun subscribingToAnOpenLevelMakesItTheActiveOne() {
        // 1003 has no level; the second division leads to area 3, whose map offers level 31 to
        // subscribe, followed by one locked level.
        val rv = levels("1003", "14-7-1988", division = 1)
        assertEquals(listOf(5, 1), statuses(rv))
        // The photo in row 0's left-hand layout opens the subscribe dialog on the activity's
        // fragment manager.
        tap(rv, 0, R.id.ivProfilePhoto_levelLeftLayout)
        val yes = dialog(menu.supportFragmentManager, "SubscribeSteward").requireView().findViewById<View>(R.id.tvyes)
        // The dialog lays out at its designed 280dp, with room for its buttons.
        settle { yes.height > 0 && yes.rootView.width == (280 * menu.resources.displayMetrics.density).toInt() }
        yes.performClick()
        // After the yes click the map reloads and level 31 goes from open (5) to active (2), so
        // the list is looked up again on the current fragment.
        settle { statuses(current()!!.requireView().findViewById(R.id.recyclerView_fragChallengePalace)) == listOf(2, 1) }
    }

    @Test
    fun aLockedLevelShowsTheLockedDialogUntilAccepted() {
        val rv = levels()
        // Row 3 is level 14, locked, with its photo in the center layout; the tap must open the
        // locked dialog instead of the level.
        tap(rv, 3, R.id.ivProfilePhoto_levelCenterLayout)
        val locked = dialog(menu.supportFragmentManager, "LevelLockedDialog")
        assertEquals("Nivel bloqueado", text(locked.requireView(), R.id.tvTitle_diagLevelLocked))
        locked.requireView().findViewById<View>(R.id.tvAccept_diagLevelLocked).performClick()
        // Accepting removes the dialog fragment and leaves the level map in place.
        settle { menu.supportFragmentManager.findFragmentByTag("LevelLockedDialog") == null }
        assertTrue(current() is MyChallengePalaceFragment)
    }

    @Test
    fun aCrownedLevelBeforeTheFirstLevelDoesNotOpen() {
        val rv = levels()
        // Row 0 is level 11, crowned but before the collaborator's first level, 12; tapping its
        // label must leave the map showing.
        tap(rv, 0, R.id.viewText_levelLeftLayout)
        assertTrue(current() is MyChallengePalaceFragment)
    }

    /** A photo tap redraws the whole map; a second tap before it has redrawn does nothing. */
    @Test
    fun aSecondTapBeforeTheMapRedrawsIsIgnored() {
        val photo = levels().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivProfilePhoto_levelLeftLayout)
        photo.performClick()
        // No looper work runs between the two clicks, so the second lands before any redraw the
        // first sets off; after settling the map must still be current.
        photo.performClick()
        settle()
        assertTrue(current() is MyChallengePalaceFragment)
    }

    @Test
    fun gamesTabListsTheGamesWithScoresAndRedeemsTheGoldenTicket() {
        // Level 12 is the crowned level that carries the golden ticket.
        val menuFragment = level(1)
        val games = menuFragment.fragmentArrayList[0] as GamesTwoFragment
        val categories = list(games.requireView(), R.id.recyclerviewGames_fragGamesTwo)
        assertEquals("100", text(games.requireView(), R.id.tvPoints_fragGamesTwo))
        val row = categories.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Coctelería", text(row, R.id.text1_gamesListLayout))
        assertEquals("30 de 30", text(row, R.id.tvTitlePoints_gamesListLayout))
        // Each category row nests its own games list, rv_child, so list also waits for that inner
        // list to bind.
        val game = list(row, R.id.rv_child).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("V/F", text(game, R.id.tvDescription_gamesLayout))
        assertEquals("30 de 30 pts", text(game, R.id.tvPoints_gamesLayout))

        val ticket = games.requireView().findViewById<View>(R.id.ivGoldelTicket_fragGamesTwo)
        assertEquals(View.VISIBLE, ticket.visibility)
        ticket.performClick()
        val fm = menuFragment.childFragmentManager
        // The ticket dialogs live on the level fragment's child manager, not the activity's;
        // applying leads to the finish dialog, whose accept returns to the map.
        dialog(fm, "GooldenTicketDialog").requireView().findViewById<View>(R.id.tvApply_diagGoldenTicket).performClick()
        dialog(fm, "FinishGooldenTicketDialog").requireView().findViewById<View>(R.id.tvAccept_diagGoldenTicketFinish).performClick()
        settle { current() is MyChallengePalaceFragment }

        // Opened again, the level's ticket is redeemed and only says so.
        tap(current()!!.requireView().findViewById(R.id.recyclerView_fragChallengePalace), 1, R.id.viewText_levelCenterLayout)
        settle { current() is MyChallengeMenuFragment }
        val again = current() as MyChallengeMenuFragment
        val gamesAgain = again.fragmentArrayList[0] as GamesTwoFragment
        list(gamesAgain.requireView(), R.id.recyclerviewGames_fragGamesTwo)
        gamesAgain.requireView().findViewById<View>(R.id.ivGoldelTicket_fragGamesTwo).performClick()
        dialog(again.childFragmentManager, "GooldenTicketRedeemDialog")
        // Only the redeem dialog appears; the apply dialog does not open again.
        assertNull(again.childFragmentManager.findFragmentByTag("GooldenTicketDialog"))
    }

    @Test
    fun instructionsOpenFromTheInstructionsIconAndWalkThreeSteps() {
        val menuFragment = level(2)
        val games = menuFragment.fragmentArrayList[0] as GamesTwoFragment
        list(games.requireView(), R.id.recyclerviewGames_fragGamesTwo)
        // The instructions icon opens a chain of three dialogs, each accept opening the next one.
        games.requireView().findViewById<View>(R.id.ivIcon1_fragGamesTwo).performClick()
        val fm = menuFragment.childFragmentManager
        val one = dialog(fm, "InstructionsOneDialog")
        // 1001 has 20 and 10 points in level 13's games.
        assertEquals("Tu puntuación actual es de 30 pts", text(one.requireView(), R.id.tvPoints_diagInstOne))
        one.requireView().findViewById<View>(R.id.tvAccept_diagInstOne).performClick()
        dialog(fm, "InstructionsTwoDialog").requireView().findViewById<View>(R.id.tvAccept_diagInstTwo).performClick()
        dialog(fm, "InstructionsTrDialog")
    }

    @Test
    fun theCrownOpensTheInstructionsTooAndTheyOutliveARotation() {
        val games = level(2).fragmentArrayList[0] as GamesTwoFragment
        list(games.requireView(), R.id.recyclerviewGames_fragGamesTwo)
        // The crown icon is a second way into the same first instructions dialog.
        games.requireView().findViewById<View>(R.id.ivCorona_fragGamesTwo).performClick()
        dialog((current() as MyChallengeMenuFragment).childFragmentManager, "InstructionsOneDialog")
        // Recreation restores the menu fragment and its child dialog; menu is switched to the new
        // activity so that current() reads its container.
        controller.recreate()
        menu = controller.get()
        val one = dialog((current() as MyChallengeMenuFragment).childFragmentManager, "InstructionsOneDialog")
        // The restored dialog still shows the 30-point total, so its text survives recreation.
        assertEquals("Tu puntuación actual es de 30 pts", text(one.requireView(), R.id.tvPoints_diagInstOne))
    }

    @Test
    fun theSelectedTabIsStyledGreenAndBold() {
        val menuFragment = level(2)
        val tabs = menuFragment.requireView().findViewById<TabLayout>(R.id.tablayout_fragMyChallengeMenu)
        // Each tab uses a custom view whose TextView carries the color and the font.
        fun tab(i: Int) = tabs.getTabAt(i)!!.customView!!.findViewById<TextView>(R.id.tvText_TabLayout)
        val green = ContextCompat.getColor(menu, R.color.colorGreenText)
        // Tab 0 is selected when the level opens.
        assertEquals(green, tab(0).currentTextColor)
        assertEquals(ContextCompat.getColor(menu, R.color.colorGrayTextTwo), tab(2).currentTextColor)
        page(menuFragment, 2)
        assertEquals(green, tab(2).currentTextColor)
        // assertSame checks the exact typeface instances held by FontSingleton: the selected tab
        // must use the bold one and the others the regular one.
        assertSame(FontSingleton.gothamBoldTypeFace, tab(2).typeface)
        assertSame(FontSingleton.gothamRegularTypeFace, tab(0).typeface)
    }

    @Test
    fun materialCategoryThenSubcategoryListsItsPdfsThatOpenInAViewer() {
        val material = page(level(2), 2)
        // Category 1 opens its subcategories.
        tap(list(material.requireView(), R.id.recyclerviewGames_fragMaterial), 1)
        settle { current() is SubCategoriesFragment }
        val subcategories = list(current()!!.requireView(), R.id.recyclerviewGames_fragSubcategories)
        // "Temporada" has no files for this position.
        tap(subcategories, 1)
        // An empty subcategory shows a NotificationDialog on the activity's manager instead of a
        // list; it is accepted before the next tap.
        val empty = dialog(menu.supportFragmentManager, "NotificationDialog")
        assertEquals("Categoría vacía", text(empty.requireView(), R.id.tvSubTitle_DiagNot))
        empty.requireView().findViewById<View>(R.id.tvAccept_DiagNot).performClick()
        tap(subcategories, 0)
        settle { current() is MaterialPDFFragment }
        val pdfs = list(current()!!.requireView(), R.id.recyclerviewGames_fragMaterialPDF)
        assertEquals(2, pdfs.adapter!!.itemCount)
        assertEquals("Recetas de ron", text(pdfs.findViewHolderForAdapterPosition(0)!!.itemView, R.id.tvTitle_itemMaterialPDF))
        // Tapping a PDF starts a chooser whose EXTRA_INTENT is the VIEW intent; its URL is the
        // backend's base URL followed by the file path and query.
        tap(pdfs, 0)
        val view = shadowOf(menu).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("${backend.backend.baseUrl()}files/manual.pdf?doc=4", view.dataString)
    }

    @Test
    fun leavingBeforeTheSubcategoriesArriveIsQuiet() {
        val material = page(level(2), 2)
        // Clicked without settling, so the subcategories request is still in flight when the
        // activity is destroyed.
        list(material.requireView(), R.id.recyclerviewGames_fragMaterial).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        menu.supportFragmentManager.executePendingTransactions()
        assertTrue(current() is SubCategoriesFragment)
        controller.pause().stop().destroy()
        // Lets about half a second pass so the reply lands after the fragment is gone; the test
        // passes as long as handling it throws nothing.
        repeat(25) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    @Test
    fun aSubcategoryWithOneFileOpensItWithoutAListScreen() {
        val material = page(level(2), 2)
        tap(list(material.requireView(), R.id.recyclerviewGames_fragMaterial), 0)
        settle { current() is SubCategoriesFragment }
        tap(list(current()!!.requireView(), R.id.recyclerviewGames_fragSubcategories), 0)
        // With a single file the chooser starts straight from the subcategory list, and no PDF
        // list screen is pushed.
        settle { shadowOf(menu).peekNextStartedActivity() != null }
        val chooser = shadowOf(menu).nextStartedActivity
        assertEquals("${backend.backend.baseUrl()}files/manual.pdf", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.dataString)
        assertTrue(current() is SubCategoriesFragment)
    }

    @Test
    fun aSchoolsDetailShowsTheSchoolAndDialsItsPhone() {
        val schools = page(level(2), 3)
        tap(list(schools.requireView(), R.id.recyclerviewGames_fragSchools), 0)
        // The school row starts SchoolsDetailsActivity, which is built from the recorded intent.
        val detail = Robolectric.buildActivity(SchoolsDetailsActivity::class.java, shadowOf(menu).nextStartedActivity).setup().get()
        // The decor view serves as the root for text, which takes a View.
        assertEquals("Escuela de Coctelería del Caribe", text(detail.window.decorView, R.id.tvTitle_actSchoolsDetail))
        // The school's study sequence lists two entries.
        assertEquals(2, detail.findViewById<RecyclerView>(R.id.recyclerViewSecuency_actSchoolsDetail).adapter!!.itemCount)
        detail.findViewById<View>(R.id.ivPhone_actSchoolsDetail).performClick()
        val dial = shadowOf(detail).nextStartedActivity
        // The phone icon starts a dial intent with a tel: URI rather than placing a call.
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+52 998 100 2000", dial.dataString)
    }

    @Test
    fun aSchoolWithoutAStudyPlanSaysSo() {
        // On level 12's schools page, the second school has no study plan.
        val schools = page(level(1), 3)
        tap(list(schools.requireView(), R.id.recyclerviewGames_fragSchools), 1)
        val detail = Robolectric.buildActivity(SchoolsDetailsActivity::class.java, shadowOf(menu).nextStartedActivity).setup().get()
        detail.findViewById<View>(R.id.tvSee_actSchoolsDetail).performClick()
        val error = dialog(detail.supportFragmentManager, "NotificationDialog")
        assertEquals("Este hotel no tiene plan de estudios", text(error.requireView(), R.id.tvSubTitle_DiagNot))
        // When the plan is missing no viewer or other activity is started.
        assertNull(shadowOf(detail).nextStartedActivity)
    }
}

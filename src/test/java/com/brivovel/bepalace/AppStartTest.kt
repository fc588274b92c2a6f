/*
 * Checks app startup under Robolectric: the manifest's AppController comes up with its fonts
 * loaded and its Retrofit base URL set to the local test server, and launching the app without a
 * login routes from MainActivity to PublicActivity and finishes MainActivity.
 */
package com.brivovel.bepalace

import com.brivovel.bepalace.activities.MainActivity
import com.brivovel.bepalace.activities.PublicActivity
import com.example.balance.utils.FontSingleton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun appControllerStartsFromTheManifest() {
        // The cast holds only when the manifest names AppController as the application class.
        val app = RuntimeEnvironment.getApplication() as AppController
        assertNotNull(FontSingleton.gothamBoldTypeFace)
        assertEquals("http://localhost:8089/", app.getRetrofit()!!.baseUrl().toString())
    }

    @Test
    fun launcherTakesAUserWhoIsNotLoggedInToThePublicPage() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)
        // create() alone is enough, so MainActivity makes its route choice during onCreate.
        val main = Robolectric.buildActivity(MainActivity::class.java, launch).create().get()
        assertEquals(PublicActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(main.isFinishing)
    }
}

package com.brivovel.bepalace

import org.robolectric.RuntimeEnvironment
import com.example.balance.utils.FontSingleton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun appControllerStartsFromTheManifest() {
        val app = RuntimeEnvironment.getApplication() as AppController
        assertNotNull(FontSingleton.gothamBoldTypeFace)
        assertEquals("http://localhost:8089/", app.getRetrofit()!!.baseUrl().toString())
    }
}

package com.brivovel.bepalace

import android.os.Looper
import java.io.UncheckedIOException
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import com.google.firebase.provider.FirebaseInitProvider
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStub

/**
 * Starts the backend stand-in, from its seed, on the port base_url names, around each test. It also
 * does the part of Android's start that Robolectric leaves out: creating the manifest's content
 * providers, Firebase's, which initialises FirebaseApp, and lifecycle-process's, which lets
 * ProcessLifecycleOwner follow the activities.
 */
class BackendRule : ExternalResource() {
    lateinit var backend: BackendStub

    override fun before() {
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.brivovel.bepalace.firebaseinitprovider")
        // Each test stands for a new process, but ProcessLifecycleOwner's one instance outlives the
        // tests: its counts start again from a new instance's values.
        val owner = ProcessLifecycleOwner.get()
        mapOf("mStartedCounter" to 0, "mResumedCounter" to 0, "mPauseSent" to true, "mStopSent" to true).forEach { (name, value) ->
            ProcessLifecycleOwner::class.java.getDeclaredField(name).apply { isAccessible = true }.set(owner, value)
        }
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java, "com.brivovel.bepalace.lifecycle-process")
        // Another run of the tests on this machine may hold the port for a moment.
        val end = System.currentTimeMillis() + 120000
        while (true) {
            try {
                backend = BackendStub.start(8089)
                return
            } catch (e: UncheckedIOException) {
                if (System.currentTimeMillis() > end) throw e
                Thread.sleep(200)
            }
        }
    }

    override fun after() {
        backend.stop()
    }
}

/** Runs the main looper, where Retrofit answers, until the condition holds. */
fun waitUntil(timeoutMs: Long = 10000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        shadowOf(Looper.getMainLooper()).idle()
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
        Thread.sleep(10)
    }
}

/**
 * Logs a collaborator in on the stand-in and keeps the session as LoginActivity and the terms
 * screen leave it, for tests of the screens behind the login.
 */
fun signIn(collaboratorId: String = "1001", birthday: String = "5-3-1990"): AppController {
    val app = RuntimeEnvironment.getApplication() as AppController
    val form = FormBody.Builder().add("collaborator_id", collaboratorId).add("birthday", birthday).build()
    val request = Request.Builder().url("http://localhost:8089/collaborators/authenticate").post(form).build()
    val data = JSONObject(OkHttpClient().newCall(request).execute().body!!.string()).getJSONObject("data")
    app.setToken(data.getString("token"))
    app.setHotelId(data.getJSONObject("hotel").getInt("id").toString())
    app.setCollaboratorId(data.getInt("id").toString())
    app.setLoggedIn(true)
    app.setReadedTerms(true)
    return app
}

/*
 * Holds app-wide state: it keeps login and profile values in the default SharedPreferences, tracks
 * whether the process is in the foreground, and builds the one Retrofit instance used for network
 * calls. onCreate must run before any getter, because preferences and retrofit stay null until
 * then and most getters force-unwrap preferences. Each request sent through this Retrofit passes
 * HttpInterceptor, which reads the stored token on every call, so a token saved with setToken
 * applies to the next request without rebuilding the client. The init block publishes the instance
 * to the companion so other classes can get an application Context statically.
 */
package com.brivovel.bepalace

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.net.ConnectivityManager
import android.preference.PreferenceManager
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.example.balance.utils.FontSingleton
import com.facebook.drawee.backends.pipeline.Fresco
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class AppController : Application(), LifecycleObserver {
    private var retrofit: Retrofit? = null
    private var preferences: SharedPreferences? = null
    private var httpClient: OkHttpClient.Builder? = null
    var isInForeground: Boolean = false

    /**
     * Returns "defaultToken" when nothing is stored, and HttpInterceptor treats that exact string
     * as "no token". Throws if read before onCreate has set preferences.
     */
    val token: String
        get() = preferences!!.getString(
                "access_token",
                "defaultToken"
        )!!

    /**
     * hotelId, collaboratorId, imageProfile and areaId also fall back to "defaultToken", so
     * callers must compare against that string to detect an unset value.
     */
    val hotelId: String
        get() = preferences!!.getString(
                "hotel_id",
                "defaultToken"
        )!!
    val collaboratorId: String
        get() = preferences!!.getString(
                "collaborator_id",
                "defaultToken"
        )!!

    val imageProfile: String
        get() = preferences!!.getString(
                "ImgProfile_id",
                "defaultToken"
        )!!

    val isLoggedIn: Boolean
        get() = preferences!!.getBoolean(
                "loggedIn", false
        )

    val isReadedTerms: Boolean
        get() = preferences!!.getBoolean(
                "readedTerms", false
        )

    val areaId: String
        get() = preferences!!.getString(
                "getAreaId",
                "defaultToken"
        )!!

    var isLeveLPassed: Boolean
        get() = preferences!!.getBoolean(
                "is_level_passed", false
        )
        set(is_passed) {
            // All the null-checking setters do nothing when preferences is still null, while the
            // getters throw in that case.
            val appPreference = preferences
            if (appPreference != null) {
                val preferenceEditor = appPreference.edit()
                if (preferenceEditor != null) {
                    val editor = preferenceEditor.putBoolean(
                            "is_level_passed", is_passed
                    )
                    editor?.apply()
                }
            }
        }
    var isNotifications: Boolean
        get() = preferences!!.getBoolean(
                "is_notifications_active", false
        )
        set(active) {
            val appPreference = preferences
            if (appPreference != null) {
                val preferenceEditor = appPreference.edit()
                if (preferenceEditor != null) {
                    val editor = preferenceEditor.putBoolean(
                            "is_notifications_active", active
                    )
                    editor?.apply()
                }
            }
        }
    // -1 is stored for "no level" and read back as null
    var collaboratorLevel: Int?
        get() {
            // Before onCreate the safe call gives null, which is not equal to -1, so the getter
            // returns null then too.
            val i = preferences?.getInt(
                    "collaborator_level", -1
            )
            return if (i == -1) null else i
        }
        set(level) {
            val appPreference = preferences
            if (appPreference != null) {
                val preferenceEditor = appPreference.edit()
                if (preferenceEditor != null) {
                    // Example: setting null writes -1, and the getter maps -1 back to null, so a
                    // real level of -1 cannot be stored distinctly.
                    val editor = preferenceEditor.putInt(
                            "collaborator_level", level ?: -1
                    )
                    editor?.apply()
                }
            }
        }

    // Per-benefit flags, stored under the benefit key itself
    fun setBenefitStatus(key: Int, status: Boolean) {
        val appPreference = preferences
        if (appPreference != null) {
            val preferenceEditor = appPreference.edit()
            if (preferenceEditor != null) {
                // The key is the Int's decimal text, so benefit 5 is stored under "5", in the same
                // preferences file as the named keys.
                val editor = preferenceEditor.putBoolean(
                        key.toString(), status
                )
                editor?.apply()
            }
        }
    }

    fun getBenefitStatus(key: Int): Boolean =
            preferences!!.getBoolean(
                    key.toString(), false
            )

    /**
     * Runs when the framework constructs the Application, before onCreate, so the companion's
     * instance is set while preferences and retrofit are still null.
     */
    init {
        instance = this
    }

    override fun onCreate() {
        super.onCreate()

        //call singleton to load the fonts
        FontSingleton.instance
        Fresco.initialize(this)
        val baseURL = resources.getString(R.string.base_url)

        // Registers for process-wide ON_START and ON_STOP, which drive isInForeground through the
        // two annotated methods.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        // Getters called before this assignment throw, and the null-checking setters silently drop
        // their writes.
        preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)

        val loggingInterceptor = HttpLoggingInterceptor()
        // Only a debuggable build logs full request and response bodies; a release build logs each
        // request's line and status, with no credentials or tokens. Redacting hides the bearer
        // token that HttpInterceptor adds.
        loggingInterceptor.level = if (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
            HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.BASIC
        loggingInterceptor.redactHeader("Authorization")
        httpClient = OkHttpClient.Builder()
        // Interceptors run in the order added, so the logging interceptor sees the headers
        // HttpInterceptor set, with Authorization redacted.
        httpClient!!.addInterceptor(HttpInterceptor()).addInterceptor(loggingInterceptor)
        val client = httpClient!!.build()

        // Retrofit's builder rejects a base URL that has a path but does not end in a slash, so
        // the string resource must follow that form.
        retrofit = Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(baseURL)
                .client(client)
                .build()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
        Log.d("MyApp", "App in background")
        isInForeground = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {
        Log.d("MyApp", "App in foreground")
        isInForeground = true
    }

    /**
     * Returns null if called before onCreate has built the client.
     */
    fun getRetrofit(): Retrofit? {
        return retrofit
    }

    fun setToken(token: String) {
        val appPreference = preferences
        if (appPreference != null) {
            val preferenceEditor = appPreference.edit()
            if (preferenceEditor != null) {
                val editor = preferenceEditor.putString(
                        "access_token", token
                )
                editor?.apply()
            }
        }
    }

    fun setHotelId(hotelId: String) {
        val appPreference = preferences
        if (appPreference != null) {
            val preferenceEditor = appPreference.edit()
            if (preferenceEditor != null) {
                val editor = preferenceEditor.putString(
                        "hotel_id", hotelId
                )
                editor?.apply()
            }
        }
    }

    fun setCollaboratorId(collaboratorId: String) {
        val appPreference = preferences
        if (appPreference != null) {
            val preferenceEditor = appPreference.edit()
            if (preferenceEditor != null) {
                val editor = preferenceEditor.putString(
                        "collaborator_id", collaboratorId
                )
                editor?.apply()
            }
        }
    }

    fun setImageProfile(imageProfile: String) {
        val appPreference = preferences
        if (appPreference != null) {
            val preferenceEditor = appPreference.edit()
            if (preferenceEditor != null) {
                val editor = preferenceEditor.putString(
                        "ImgProfile_id", imageProfile
                )
                editor?.apply()
            }
        }
    }

    /**
     * Unlike the null-checking setters, this and setReadedTerms throw if called before onCreate.
     */
    fun setLoggedIn(loggedIn: Boolean) {
        preferences!!.edit().putBoolean("loggedIn", loggedIn).apply()
    }

    fun setReadedTerms(readedTerms: Boolean) {
        preferences!!.edit().putBoolean("readedTerms", readedTerms)
                .apply()
    }

    fun setAreaId(areaId: String) {
        val appPreference = preferences
        if (appPreference != null) {
            val preferenceEditor = appPreference.edit()
            if (preferenceEditor != null) {
                val editor = preferenceEditor.putString(
                        "getAreaId", areaId
                )
                editor?.apply()
            }
        }
    }

    private fun isNetworkAvailable(): Boolean {
        // A null activeNetworkInfo means no active network, which makes the method return false.
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    /**
     * Inner so it can read the outer token property on every request instead of holding a copy.
     */
    private inner class HttpInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val newRequest = chain.request().newBuilder()
            // header() replaces any existing Accept value rather than adding a second one.
            newRequest.header("Accept", "application/json")

            // When no token has been stored, the default string keeps the Authorization header off
            // the request entirely.
            if (!token.contentEquals("defaultToken")) {
                newRequest.header("Authorization", "Bearer $token")
            }

            return chain.proceed(newRequest.build())
        }
    }

    companion object {
        /**
         * Set in init, so applicationContext() throws only if called before the Application object
         * exists.
         */
        private var instance: AppController? = null

        fun applicationContext(): Context {
            return instance!!.applicationContext
        }
    }
}

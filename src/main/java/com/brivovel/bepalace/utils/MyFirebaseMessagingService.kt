/*
 * Receives Firebase Cloud Messaging messages and new tokens. A message with a notification payload
 * goes to showNotification; a data-only message has its data copied into a Bundle for
 * handleSilentNotification, which brings MainActivity forward only when the app is in the
 * foreground, logged in and the terms were read. For data types "notification" and "statement",
 * showNotification sends a broadcast and posts a system notification that opens MenuActivity with
 * the message id, type and resource type as extras. onNewToken uploads the token through
 * RetrofitWebServices, with this service as its listener. appController is re-read from the
 * application at each entry point.
 */
package com.brivovel.bepalace.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.brivovel.bepalace.AppController
import com.brivovel.bepalace.R
import com.brivovel.bepalace.activities.MainActivity
import com.brivovel.bepalace.activities.MenuActivity

class MyFirebaseMessagingService : FirebaseMessagingService(),
    RetrofitWebServices.DefaultResponseListeners {
    val TAG = "FirebaseMessagingService"

    private val LOG_TAG = MyFirebaseMessagingService::class.java.simpleName
    private var appController: AppController? = null
    private var retrofitWebServices: RetrofitWebServices? = null

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "Dikirim dari: " + remoteMessage.from)

        // Once a notification payload is present the data-only path is never taken, though
        // showNotification still reads the data map.
        if (remoteMessage.notification != null) {
            showNotification(remoteMessage)
            return
        }

        val bundle = Bundle()
        // Each data entry becomes a string extra under its own key; an empty map gives an empty
        // Bundle.
        for ((key, value) in remoteMessage.data) {
            bundle.putString(key, value)
        }

        handleSilentNotification(bundle)

    }


    private fun handleSilentNotification(data: Bundle) {
        appController = application as AppController
        // Any failed check drops the message without starting an activity.
        if (!appController!!.isInForeground) return
        if (!appController!!.isLoggedIn) return
        if (!appController!!.isReadedTerms) return // La app no esta lista para mostrar un mensaje.
        data.getString("grow_path_locked")
        val intent = Intent(applicationContext, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NEW_TASK is needed to start an activity from a Service context; CLEAR_TOP removes
        // activities above an existing MainActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent)

    }

    private fun showNotification(remoteMessage: RemoteMessage) {
        appController = application as AppController
        Log.d("notification_test", "onMessageReceived: " + remoteMessage.data["type"])
        Log.d("notification_test2", "onMessageReceived: " + remoteMessage.data["resource_type"])
        // Unlike the data-only path, foreground state is not checked here, so the notification is
        // posted whether or not the app is visible.
        if (!appController!!.isLoggedIn) return
        if (!appController!!.isReadedTerms) return
        // Kotlin's nullable String equals gives false when "type" is missing, so neither branch
        // runs and nothing is shown.
        if (remoteMessage.data["type"].equals("notification")) {

            val intent = Intent(this, MenuActivity::class.java)
            intent.putExtra("ID_NOT", remoteMessage.data["id"])
            intent.putExtra("TYPE_NOT", remoteMessage.data["type"])
            intent.putExtra(
                    "IS_TOP",
                    remoteMessage.notification != null && remoteMessage.notification!!.title == "Beneficio Actualizado en Top de Beneficios"
            )
            intent.putExtra("RESOURCE_TYPE_NOT", remoteMessage.data["resource_type"])
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The broadcast carries only its action and no extras, and it is sent before the
            // notification is posted.
            val intentBroadcast = Intent(resources.getString(R.string.NOTIFICATION_BROADCAST))
            intentBroadcast.action = resources.getString(R.string.NOTIFICATION_BROADCAST)
            sendBroadcast(intentBroadcast)
            // The parent stack of MenuActivity is added so that Back from the opened screen goes
            // through its parents; request code 0 with FLAG_UPDATE_CURRENT means a later message
            // replaces the extras of the earlier pending intent.
            val resultPendingIntent = TaskStackBuilder.create(this).run {
                addNextIntentWithParentStack(intent)
                getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
            }

            // The app name serves as the channel id in both branches.
            val channelId = getString(R.string.app_name)

            val notificationBuilder =
                    NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(remoteMessage.notification!!.title)
                            .setContentText(remoteMessage.notification!!.body)
                            .setAutoCancel(true)
                            .setContentIntent(resultPendingIntent)


            val notificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // This runs on every message; recreating an existing channel id does not change
                // the importance it already has.
                val channel = NotificationChannel(
                        channelId,
                        "Default channel",
                        NotificationManager.IMPORTANCE_HIGH)
                notificationManager.createNotificationChannel(channel)
            }

            // Id 0 is shared by both branches, so each new notification replaces the one being
            // shown.
            notificationManager.notify(0, notificationBuilder.build())
        }

        // Same steps as above, without IS_TOP and with the statement broadcast action.
        if (remoteMessage.data["type"].equals("statement")) {

            val intent = Intent(this, MenuActivity::class.java)
            intent.putExtra("ID_NOT", remoteMessage.data["id"])
            intent.putExtra("TYPE_NOT", remoteMessage.data["type"])
            intent.putExtra("RESOURCE_TYPE_NOT", remoteMessage.data["resource_type"])
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            val intentBroadcast = Intent(resources.getString(R.string.STATEMENT_BROADCAST))
            intentBroadcast.action = resources.getString(R.string.STATEMENT_BROADCAST)
            sendBroadcast(intentBroadcast)
            val resultPendingIntent = TaskStackBuilder.create(this).run {
                addNextIntentWithParentStack(intent)
                getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
            }

            val channelId = getString(R.string.app_name)

            val notificationBuilder =
                    NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(remoteMessage.notification!!.title)
                            .setContentText(remoteMessage.notification!!.body)
                            .setAutoCancel(true)
                            .setContentIntent(resultPendingIntent)

            val notificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                        channelId,
                        "Default channel",
                        NotificationManager.IMPORTANCE_HIGH)
                notificationManager.createNotificationChannel(channel)
            }


            notificationManager.notify(0, notificationBuilder.build())
        }


    }

    /**
     * Called when a new FCM token is issued; it is sent to the server
     * when notifications are enabled.
     */
    override fun onNewToken(firebaseToken: String) {
        super.onNewToken(firebaseToken)

        appController = application as AppController
        // The service is passed as the response listener, so the empty callbacks below receive the
        // upload result.
        retrofitWebServices = appController?.let { RetrofitWebServices(it, LOG_TAG, applicationContext, this) }
        // The token is sent only when notifications are enabled, and an empty token is skipped.
        if (appController!!.isNotifications && firebaseToken.isNotEmpty())
            retrofitWebServices!!.sendFirebaseToken(firebaseToken)

    }

    /**
     * The token upload's response, failure, start and end are all ignored.
     */
    override fun onResponse(id: RetrofitWebServices.WebServicesTags, message: String, `object`: Any) {

    }

    override fun onFailError(id: RetrofitWebServices.WebServicesTags, status: Int, message: String) {

    }

    override fun onWebServiceStart() {
    }

    override fun onWebServiceEnd() {

    }


}

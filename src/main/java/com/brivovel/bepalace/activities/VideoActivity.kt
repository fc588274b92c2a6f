/*
 * Plays the video at the URL in the "EXTRA_LINK" intent extra in a full-screen VideoView, with a
 * blocking progress dialog shown while it loads. onCreate sets up the window, the dialog, and the
 * info and error listeners, then calls startVideo. startVideo sets the URI and attaches the
 * controller and the prepared listener. The prepared, buffering-end, error and destroy paths all
 * dismiss the dialog, and buffering-start shows it again.
 */
package com.brivovel.bepalace.activities

import android.app.ProgressDialog
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.MediaController
import androidx.appcompat.app.AppCompatActivity
import com.brivovel.bepalace.R
import kotlinx.android.synthetic.main.activity_video.*

class VideoActivity : AppCompatActivity() {

    private lateinit var mediaControl: MediaController
    // Set in onCreate and read by startVideo, so it must be assigned before startVideo runs.
    private lateinit var videoUrl: String
    // Start position passed to seekTo in the prepared listener, in milliseconds; 0 starts from the
    // beginning.
    var pos: Int = 0
    private lateinit var pd: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video)
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // getStringExtra gives null when the extra is absent, and toString on that null yields the
        // text "null", so a missing link becomes the URI "null" instead of failing here.
        videoUrl = intent.getStringExtra("EXTRA_LINK").toString()

        // This non-cancelable dialog is dismissed when playback is prepared, when buffering ends,
        // when setting the URI throws, when the video fails to play, or when the screen is
        // destroyed.
        pd = ProgressDialog(this@VideoActivity)
        pd.setTitle("Cargando video")
        pd.setMessage("Descargando datos...")
        pd.isIndeterminate = false
        pd.setCancelable(false)
        pd.show()

        // The listener property reads pd only when an event arrives, and that happens after pd is
        // assigned above.
        videoView.setOnInfoListener(onInfoToPlayStateListener)
        // Returning false lets the player show its own error message.
        videoView.setOnErrorListener { _, _, _ -> pd.dismiss(); false }

        this@VideoActivity.window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
        // These flags replace the ones assigned just above; the layout flags keep content laid out
        // as if the bars were hidden.
        val decorView = this@VideoActivity.window.decorView
        val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_FULLSCREEN
        decorView.systemUiVisibility = uiOptions


        startVideo()

    }



    fun startVideo() {
        try {

            mediaControl = MediaController(this@VideoActivity)
            val video = Uri.parse(videoUrl)

            videoView.setVideoURI(video)

            videoView.setSystemUiVisibility(8)

        } catch (e: Exception) {
            pd.dismiss()
        }

        videoView.requestFocus()

        videoView.setMediaController(object : MediaController(this@VideoActivity) {
            override fun dispatchKeyEvent(event: KeyEvent): Boolean {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // consume the press; the release closes the player
                        return true
                    } else if (event.getAction() == KeyEvent.ACTION_UP) {

                        this@VideoActivity.finish()
                        return true
                    }
                }
                return super.dispatchKeyEvent(event)
            }


        })

        // Playback starts only here, once the source is ready: the dialog closes, focus returns to
        // the view, and play begins at pos.
        videoView.setOnPreparedListener { mp ->
            mediaControl.setAnchorView(videoView)
            pd.dismiss()
            pd.cancel()
            videoView.requestFocus()
            videoView.seekTo(pos)
            videoView.start()
        }


    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps the dialog window from outliving the activity.
        pd.dismiss()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

    }


    private val onInfoToPlayStateListener =
        MediaPlayer.OnInfoListener { mediaPlayer, what, extra ->
            when (what) {
                MediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                    pd.show()
                }
                MediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                    pd.dismiss()
                }
                else -> println("Number too high")
            }
            false
        }

}

/*
 * Shows the result of a scored round: the score, a message, an image and a ribbon, coloured by
 * category. onCreate reads the category, score, result kind and level-up flag from the launching
 * intent and records the level-up flag on the shared AppController. It then sets fonts and the
 * score text and calls configurelayout, which picks the colours, images and texts. The play button
 * only closes the screen, returning to whatever launched it.
 */
package com.brivovel.bepalace.activities

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.example.balance.utils.FontSingleton
import com.facebook.drawee.view.SimpleDraweeView
import com.brivovel.bepalace.AppController
import com.brivovel.bepalace.R

class PuntActivity : AppCompatActivity() {
    private var appController: AppController? = null

    /**
     * Category id from the TYPE_ID extra. configurelayout styles values 1 to 6; any other value,
     * including the default 0, leaves the layout's own colours and ribbon.
     */
    var mType = 0

    /**
     * Score from PUNTUACION, shown as plain text; it is 0 when the extra is absent.
     */
    var mPunt = 0

    /**
     * Result kind from TYPEPUNT. "passed_max_score" and "failed" are matched; any other value is
     * shown as a normal pass.
     */
    var mTypePunt = ""

    /**
     * Level-up flag from LEVEL_UP, defaulting to false.
     */
    var mLevelUp = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_punt)

        mType = intent.getIntExtra("TYPE_ID", 0)
        mPunt = intent.getIntExtra("PUNTUACION", 0)
        // A missing extra makes getStringExtra return null, and toString turns that into the text
        // "null". That matches neither special value, so it is shown as a normal pass.
        mTypePunt = intent.getStringExtra("TYPEPUNT").toString()
        mLevelUp = intent.getBooleanExtra("LEVEL_UP", false)

        appController = getApplication() as AppController
        // This activity never reads the flag back; it only passes it on through the application
        // object so it stays readable after this screen finishes.
        appController!!.isLeveLPassed = mLevelUp
        findViewById<TextView>(R.id.tvPunt_actPunt).typeface = FontSingleton.gothamBoldTypeFace
        findViewById<TextView>(R.id.tvMyPunt_actPunt).typeface = FontSingleton.gothamBoldTypeFace
       findViewById<TextView>(R.id.tvDetails_actPunt).typeface = FontSingleton.gothamRegularTypeFace
        findViewById<TextView>(R.id.tvPlay_actPunt).typeface = FontSingleton.gothamBoldTypeFace
        findViewById<TextView>(R.id.tvListonText_actPunt).typeface =
            FontSingleton.gothamBoldTypeFace
        // The score is shown as an integer string with no formatting, so 120 becomes "120".
        findViewById<TextView>(R.id.tvPunt_actPunt).text = mPunt.toString()
        findViewById<TextView>(R.id.tvPlay_actPunt).setOnClickListener(clickListener)
        configurelayout()
    }

    /**
     * Chooses styling in two layers. A max-score result overrides everything with the green trophy
     * look and ignores mType. Otherwise mType picks the colours and ribbon, and then mTypePunt
     * picks the message, image and ribbon text. For example, mType 3 with "failed" gives the
     * yellow button and texts, the ic_liston_naranja ribbon, the ic_placa image and the failure
     * message.
     */
    fun configurelayout() {
        if (mTypePunt == "passed_max_score") {
            findViewById<TextView>(R.id.tvDetails_actPunt)
                .setText("¡Eres un master!  ¡Obtuviste la puntuación máxima! ")
            findViewById<TextView>(R.id.tvPlay_actPunt)
                .setBackgroundResource(R.drawable.green_round_rectangle_two)
            findViewById<TextView>(R.id.tvPunt_actPunt).setTextColor(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.colorGreenTrr
                )
            )
            findViewById<TextView>(R.id.tvDetails_actPunt).setTextColor(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.colorGreenTrr
                )
            )
            findViewById<SimpleDraweeView>(R.id.ivPunt_actPunt).setActualImageResource(
                R.drawable.ic_trofeo_palace)
            findViewById<ImageView>(R.id.ivListon_actPunt).setImageResource(R.drawable.liston_max)
            findViewById<TextView>(R.id.tvListonText_actPunt).setText("¡WOW!")
        } else {
            // The mType checks are separate ifs, but each compares against a different single
            // value, so at most one of them applies.
            if (mType == 1) {
                findViewById<TextView>(R.id.tvPlay_actPunt)
                    .setBackgroundResource(R.drawable.blue_two_round_rectangle)
                findViewById<TextView>(R.id.tvPunt_actPunt)
                    .setTextColor(ContextCompat.getColor(applicationContext, R.color.colorBlueTwo))
                findViewById<TextView>(R.id.tvDetails_actPunt)
                    .setTextColor(ContextCompat.getColor(applicationContext, R.color.colorBlueTwo))
                findViewById<ImageView>(R.id.ivListon_actPunt)
                    .setImageResource(R.drawable.ic_liston_vf)
            }
            if (mType == 3) {
                findViewById<TextView>(R.id.tvPlay_actPunt)
                    .setBackgroundResource(R.drawable.yellow_round_rectangle)
                findViewById<TextView>(R.id.tvPunt_actPunt)
                    .setTextColor(ContextCompat.getColor(applicationContext, R.color.colorYellow))
                findViewById<TextView>(R.id.tvDetails_actPunt)
                    .setTextColor(ContextCompat.getColor(applicationContext, R.color.colorYellow))
                findViewById<ImageView>(R.id.ivListon_actPunt).setImageResource(R.drawable.ic_liston_naranja)
            }
            if (mType == 2) {
                findViewById<TextView>(R.id.tvPlay_actPunt)
                    .setBackgroundResource(R.drawable.pink_round_rectangle)
                findViewById<TextView>(R.id.tvPunt_actPunt)
                    .setTextColor(ContextCompat.getColor(applicationContext, R.color.colorPink))
                findViewById<TextView>(R.id.tvDetails_actPunt)
                    .setTextColor(ContextCompat.getColor(applicationContext, R.color.colorPink))
                findViewById<ImageView>(R.id.ivListon_actPunt).setImageResource(R.drawable.ic_liston_rosa)
            }
            if (mType == 4) {
                findViewById<TextView>(R.id.tvPlay_actPunt)
                    .setBackgroundResource(R.drawable.green_round_rectangle)
                findViewById<TextView>(R.id.tvPunt_actPunt)
                    .setTextColor(ContextCompat.getColor(applicationContext, R.color.colorGreen))
                findViewById<TextView>(R.id.tvDetails_actPunt)
                    .setTextColor(ContextCompat.getColor(applicationContext, R.color.colorGreen))
                findViewById<ImageView>(R.id.ivListon_actPunt)
                    .setImageResource(R.drawable.ic_liston_verde)
            }
            if (mType == 5) {
                findViewById<TextView>(R.id.tvPlay_actPunt)
                    .setBackgroundResource(R.drawable.blue_round_rectangle_two)
                findViewById<TextView>(R.id.tvPunt_actPunt)
                    .setTextColor(ContextCompat.getColor(applicationContext, R.color.colorBlueLigth))
                findViewById<TextView>(R.id.tvDetails_actPunt)
                    .setTextColor(ContextCompat.getColor(applicationContext, R.color.colorBlueLigth))
                findViewById<ImageView>(R.id.ivListon_actPunt)
                    .setImageResource(R.drawable.ic_liston_azul_l)
            }
            if (mType == 6) {
                findViewById<TextView>(R.id.tvPlay_actPunt)
                    .setBackgroundResource(R.drawable.purple_round_rectangle)
                findViewById<TextView>(R.id.tvPunt_actPunt)
                    .setTextColor(ContextCompat.getColor(applicationContext, R.color.colorPurple))
                findViewById<TextView>(R.id.tvDetails_actPunt)
                    .setTextColor(ContextCompat.getColor(applicationContext, R.color.colorPurple))
                findViewById<ImageView>(R.id.ivListon_actPunt)
                    .setImageResource(R.drawable.ic_liston_multipack)
            }
            // Only the exact text "failed" gets the failure texts and ic_placa; every other kind
            // reaching this point gets the target-reached texts and ic_moneda.
            if (mTypePunt == "failed") {
                findViewById<TextView>(R.id.tvDetails_actPunt)
                    .setText("No te rindas intenta de nuevo. ")
                findViewById<SimpleDraweeView>(R.id.ivPunt_actPunt).setActualImageResource(
                    R.drawable.ic_placa)
                findViewById<TextView>(R.id.tvListonText_actPunt).setText("¡Uuppss! ¡No llores!")
            } else {
                findViewById<TextView>(R.id.tvDetails_actPunt)
                    .setText("Llegaste a la puntuación meta. ¡Sigue mejorando!")
                findViewById<SimpleDraweeView>(R.id.ivPunt_actPunt).setActualImageResource(
                    R.drawable.ic_moneda)
                findViewById<TextView>(R.id.tvListonText_actPunt).setText("¡Uff la libraste! ")
            }
        }
    }

    /**
     * The play button only finishes the activity; clicks on other ids are ignored.
     */
    private val clickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            when (view.id) {
                R.id.tvPlay_actPunt -> finish()
            }
        }
    }
}

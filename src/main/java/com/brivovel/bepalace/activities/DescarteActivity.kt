/*
 * Runs a timed question game: the question set arrives as JSON in the launching intent, each
 * question is shown alone in a horizontal RecyclerView, and a per-question countdown drives the
 * pace. A chosen answer comes in through nextItem, which scores correct answers and keeps them,
 * then advances after a one-second pause; a timeout advances at once. The shared state is
 * currentQuestion (1-based), initialItem (0-based index, kept one below it), punt, isLoading and
 * the two timers. After the last question, the collected answers are posted to one of two finish
 * endpoints, and that reply closes this screen and opens PuntActivity.
 */
package com.brivovel.bepalace.activities

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.balance.utils.FontSingleton
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.brivovel.bepalace.AppController
import com.brivovel.bepalace.Entities.QuestionSendEntityDescarte
import com.brivovel.bepalace.R
import com.brivovel.bepalace.adapters.QuestionDescarteAdapter
import com.brivovel.bepalace.dialogs.ErrorDialog
import com.brivovel.bepalace.responsemodels.AnswersItemDescarte
import com.brivovel.bepalace.responsemodels.EndGameResponse
import com.brivovel.bepalace.responsemodels.GetGameDescarteResponse
import com.brivovel.bepalace.responsemodels.QuestionsItemDescarte
import com.brivovel.bepalace.utils.PalaceUtils
import com.brivovel.bepalace.utils.RetrofitWebServices
import com.timqi.sectorprogressview.SectorProgressView

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

/**
 * Receives web-service callbacks (onResponse, onFailError, start and end) and the error dialog's
 * done callback through these two interfaces.
 */
class DescarteActivity : AppCompatActivity(), RetrofitWebServices.DefaultResponseListeners,
    ErrorDialog.DialogListener {

    var gameData: GetGameDescarteResponse? = null
    /**
     * Seconds allowed per question, taken once from gameData.data.timeToAnswer and reused for
     * every question.
     */
    var timeQuestion: Int = 0

    /**
     * The total number of questions is this list's size, which drives the "n / total" counter and
     * the end check in nextItemQuestion.
     */
    private val itemsQuestionDescarte: ArrayList<QuestionsItemDescarte> = ArrayList()
    private val LOG_TAG = DescarteActivity::class.java.simpleName
    /**
     * A 1-based position that can reach size + 1, which is the signal that the round is over.
     */
    var currentQuestion: Int = 1
    /**
     * Only correct answers are added here, so the list sent at the end may be shorter than the
     * number of questions.
     */
    private val itemsQuestionsResponse: ArrayList<QuestionSendEntityDescarte> = ArrayList()

    private var countDownTimer: CountDownTimer? = null
    private var appController: AppController? = null
    private var retrofitWebServices: RetrofitWebServices? = null
    /**
     * Set when an answer is accepted and cleared only after the next question is shown, so taps
     * during the one-second pause are ignored.
     */
    private var isLoading = false
    var gameId: Int = 0
    /**
     * The 0-based index of the question on screen, advanced by pre-increment so it stays equal to
     * currentQuestion - 1.
     */
    var initialItem = 0
    var punt = 0

    /**
     * Picks finishGameHome instead of finishGame when the round ends.
     */
    var isFromHome = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_descarte)


        val tvPunt = findViewById<TextView>(R.id.tvPuntText_actDescarte)
        tvPunt.setTypeface(FontSingleton.gothamRegularTypeFace)
        val tvTLeft = findViewById<TextView>(R.id.tvTLeft_actDescarte)
        tvTLeft.setTypeface(FontSingleton.gothamRegularTypeFace)
        val tvQLeft = findViewById<TextView>(R.id.tvQLeft_actDescarte)
        tvQLeft.setTypeface(FontSingleton.gothamRegularTypeFace)
        val tvNothtml = findViewById<TextView>(R.id.tvNot_actDescarte)
        tvNothtml.setTypeface(FontSingleton.gothamBoldTypeFace)
        val ivClose = findViewById<ImageView>(R.id.ivClose_actDescarte)
        ivClose.setOnClickListener(clickListener)

        val layoutTrivia = findViewById<SimpleDraweeView>(R.id.layoutTrivia_actDescarte)
        layoutTrivia.setActualImageResource(R.drawable.background_descarte_game)


        appController = getApplication() as AppController
        retrofitWebServices = RetrofitWebServices(appController!!, LOG_TAG, this, this)

        // A missing GAME_ID extra leaves gameId at 0.
        gameId = intent.getIntExtra("GAME_ID", 0)
        isFromHome = intent.getBooleanExtra("IS_FROM_HOME", false)
        with(intent) {
            val gson = Gson()
            val gameDataJson = getStringExtra("GAME_DATA")
            // If GAME_DATA is absent, Gson returns null and the game is never prepared.
            gameData = gson.fromJson(gameDataJson, GetGameDescarteResponse::class.java)
        }

        if (gameData != null) {
            prepareGame(gameData!!)
        }
    }

    override fun onResponse(
        tags: RetrofitWebServices.WebServicesTags,
        message: String,
        obj: Any
    ) {
        when (tags) {
            // Both end tags return result code 2 with the server message to the caller, finish
            // this screen, and then open PuntActivity with the score, TYPE_ID 3, and the score
            // type and level-up flag from the EndGameResponse.
            RetrofitWebServices.WebServicesTags.END_GAME_HOME -> {
                val returnIntent = Intent()
                returnIntent.putExtra("MESSAGE", message)
                setResult(2, returnIntent)
                finish()

                val intentPunt =
                    Intent(this.baseContext, PuntActivity::class.java)
                intentPunt.putExtra("TYPE_ID", 3)
                intentPunt.putExtra("PUNTUACION", punt)
                val endGameResponse: EndGameResponse = obj as EndGameResponse
                intentPunt.putExtra("TYPEPUNT", endGameResponse.data.scoreType)
                intentPunt.putExtra("LEVEL_UP", endGameResponse.data.level_up)
                startActivity(intentPunt)
            }
            RetrofitWebServices.WebServicesTags.END_GAME -> {
                val returnIntent = Intent()
                returnIntent.putExtra("MESSAGE", message)
                setResult(2, returnIntent)
                finish()

                val intentPunt =
                    Intent(this.baseContext, PuntActivity::class.java)
                intentPunt.putExtra("TYPE_ID", 3)
                intentPunt.putExtra("PUNTUACION", punt)
                val endGameResponse: EndGameResponse = obj as EndGameResponse
                intentPunt.putExtra("LEVEL_UP", endGameResponse.data.level_up)
                intentPunt.putExtra("TYPEPUNT", endGameResponse.data.scoreType)
                startActivity(intentPunt)

            }
            // Only stores the data; prepareGame is not called from here.
            RetrofitWebServices.WebServicesTags.GET_GAMES_BY_ID -> {
                gameData = obj as GetGameDescarteResponse
            }
            else -> {
            }
        }
    }

    //setear datos de las diferentes vistar + layout recycler
    private fun prepareGame(gameData: GetGameDescarteResponse) {
        val questions = gameData.data.questions
        if (questions != null) {
            for (question in questions) {
                itemsQuestionDescarte.add(question)
            }
        }

        val tvPunt = findViewById<TextView>(R.id.tvPuntText_actDescarte)
        tvPunt.setText("Puntuación: $punt")
        val tvQLeft = findViewById<TextView>(R.id.tvQLeft_actDescarte)
        tvQLeft.setText(currentQuestion.toString() + " / " + itemsQuestionDescarte.size.toString())

        timeQuestion = gameData.data.timeToAnswer
        // Assumes at least one question, since index 0 is read directly.
        val descarteQuestionEntity = itemsQuestionDescarte[initialItem]
        startQuestionRv(descarteQuestionEntity)
        // startQuestionRv has already started a timer, and countDownTimer cancels the previous
        // one, so only this later timer runs.
        countDownTimer(timeQuestion)
    }


    //preguntas
    private fun startQuestionRv(descarteQuestionEntity: QuestionsItemDescarte) {
        //primero se integra el recyclerview para el match del juego
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // A fresh adapter per question means the RecyclerView holds only the current question.
        val questionAdapter = QuestionDescarteAdapter(this)
        val recyclerview = findViewById<RecyclerView>(R.id.recyclerview_actDescarte)
        recyclerview.layoutManager = linearLayoutManager
        recyclerview.adapter = questionAdapter

        val controller = AnimationUtils.loadLayoutAnimation(
            applicationContext,
            R.anim.slide_from_rigth
        )
        recyclerview.layoutAnimation = controller

        //se agrega el ultimo item
        questionAdapter.addItem(descarteQuestionEntity)

        //se llama al dato actualizado
        questionAdapter.notifyDataSetChanged()

        val tvPunt = findViewById<TextView>(R.id.tvPuntText_actDescarte)
        tvPunt.setText("Puntuación: $punt")
        val tvQLeft = findViewById<TextView>(R.id.tvQLeft_actDescarte)
        tvQLeft.setText(currentQuestion.toString() + " / " + itemsQuestionDescarte.size.toString())

        countDownTimer(timeQuestion)
    }

    private val clickListener: View.OnClickListener =
        View.OnClickListener { view ->
            when (view.id) {
                // Closes without setting a result or sending answers.
                R.id.ivClose_actDescarte -> finish()
            }
        }


    /**
     * Example: with seconds = 10, a tick at 7000 ms left shows "7 s" and sets the sector to 7 *
     * 100 / 10 = 70 percent.
     */
    private fun countDownTimer(seconds: Int) {
        val tvTLeft = findViewById<TextView>(R.id.tvTLeft_actDescarte)
        tvTLeft.setText(seconds.toString())
        // Cancelling first ensures that only one question timer can fire onFinish.
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(1000 * seconds.toLong(), 1000) {

            override fun onTick(millisUntilFinished: Long) {
                var sec = millisUntilFinished / 1000
                val tvCounter = findViewById<TextView>(R.id.tvTLeft_actDescarte)
                tvCounter.setText(sec.toString() + " s")
                val level: Long = sec * 100 / seconds
                val ivTlevel = findViewById<SectorProgressView>(R.id.ivTlevel_actDescarte)
                ivTlevel.setPercent(level.toFloat())
            }

            // A timeout records no answer and advances straight away, with no pause.
            override fun onFinish() {
                countDownTimer!!.cancel()
                currentQuestion++
                nextItemQuestion()
                isLoading = false
            }
        }.start()
    }


    /**
     * Ignored while isLoading is set; otherwise it scores the answer, cancels the question timer
     * so its onFinish cannot also advance, and schedules the next question after one second.
     */
    fun nextItem(answer: AnswersItemDescarte) {
        if (!isLoading) {
            isLoading = true
            if (answer.correctAnswer) {
                itemsQuestionsResponse.add(
                    QuestionSendEntityDescarte(
                        answer.discardQuestionId,
                        answer.id
                    )
                )
                // Reads the score before currentQuestion is incremented, so it is the score of the
                // question just answered (index currentQuestion - 1).
                punt += itemsQuestionDescarte[currentQuestion - 1].score
                val tvPunt = findViewById<TextView>(R.id.tvPuntText_actDescarte)
                tvPunt.setText("Puntuación: $punt")
            }

            currentQuestion++
            countDownTimer!!.cancel()
            countDownPause(1)
        }
    }

    override fun onFailError(
        tags: RetrofitWebServices.WebServicesTags,
        status: Int,
        message: String
    ) {
        // A status of 400 goes through displayMessage with this activity; any other status uses
        // displayDialogErrorMessage.
        if (status == 400) {
            PalaceUtils.displayMessage(this, "Error", message, supportFragmentManager)
        } else {
            PalaceUtils.displayDialogErrorMessage("Error", message, supportFragmentManager)
        }
    }

    override fun onWebServiceStart() {
        PalaceUtils.showProgressDialog(this)
    }

    override fun onWebServiceEnd() {
        PalaceUtils.dismissProgressDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This stops the question and pause timers so their onFinish cannot advance questions after
        // the activity is destroyed.
        countDownTimer?.cancel()
        countDownTimer2?.cancel()
    }


    private var countDownTimer2: CountDownTimer? = null
    /**
     * The wait is secondsRestMacroPause whole seconds; the 10 ms tick does nothing.
     */
    private fun countDownPause(secondsRestMacroPause: Int) {
        var timeMilis: Long = (secondsRestMacroPause * 1000).toLong()

        countDownTimer2 = object : CountDownTimer(timeMilis, 10) {

            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                //iniciar el siguiente tiempo.
                nextItemQuestion()
                // Cleared only after nextItemQuestion, which re-enables nextItem for the new
                // question.
                isLoading = false
            }

        }.start()
    }


    /**
     * Example: with 5 questions, answering the fifth makes currentQuestion 6, which is greater
     * than 5, so the answers are submitted; otherwise currentQuestion 3 moves initialItem from 1
     * to 2 and shows the third question.
     */
    internal fun nextItemQuestion() {

        if (currentQuestion > itemsQuestionDescarte.size) {
            // Wraps the list as {"questions":[...]} with each element holding a discardQuestionId
            // and an answer id.
            val json = "{\"questions\":" + Gson().toJson(itemsQuestionsResponse) + "}"
            val body = RequestBody.create(
                "text/plain".toMediaTypeOrNull(),
                json
            )

            if (!isFromHome) {
                retrofitWebServices?.finishGame(
                    appController?.collaboratorId!!.toInt(),
                    gameId,
                    body
                )

            } else {
                retrofitWebServices?.finishGameHome(
                    appController?.collaboratorId!!.toInt(),
                    gameId,
                    body
                )
            }
        } else {
            var descarteQuestionEntity = itemsQuestionDescarte[++initialItem]
            startQuestionRv(descarteQuestionEntity)
        }
    }

    /**
     * Returns result code 2 with the literal text "message" and closes.
     */
    override fun onSelectDoneDialog() {
        val returnIntent = Intent()
        returnIntent.putExtra("MESSAGE", "message")
        setResult(2, returnIntent)
        finish()
    }

}

/*
 * Runs a timed trivia round. Questions arrive as JSON in the launching intent, or through a
 * GET_GAMES_BY_ID response, and are shown one at a time in a horizontal list, each with a
 * countdown of timeToAnswer seconds. Picked answers are gathered through addChildQuestion.
 * nextItemCorrect files them with the question id and adds the question's score, while nextItem
 * and an expired countdown move on without filing. After nextItem or nextItemCorrect, a one-second
 * pause runs before nextItemQuestion shows the next question, and isLoading blocks further answer
 * calls until it ends. Once currentQuestion passes the question count, the filed answers are
 * posted to the finish call chosen by isFromHome, and its response closes the screen and opens
 * PuntActivity.
 */
package com.brivovel.bepalace.activities

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.balance.utils.FontSingleton
import com.google.gson.Gson
import com.brivovel.bepalace.AppController
import com.brivovel.bepalace.Entities.QuestionAnswerEntityTrivia
import com.brivovel.bepalace.Entities.QuestionSendEntityTrivia
import com.brivovel.bepalace.R
import com.brivovel.bepalace.adapters.QuestionTriviaAdapter
import com.brivovel.bepalace.dialogs.ErrorDialog
import com.brivovel.bepalace.responsemodels.AnswersItemTrivia
import com.brivovel.bepalace.responsemodels.EndGameResponse
import com.brivovel.bepalace.responsemodels.GetGameTriviaResponse
import com.brivovel.bepalace.responsemodels.QuestionsItemTrivia
import com.brivovel.bepalace.utils.PalaceUtils
import com.brivovel.bepalace.utils.RetrofitWebServices
import com.brivovel.bepalace.utils.RetrofitWebServices.WebServicesTags
import kotlinx.android.synthetic.main.activity_trivia.*
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

/**
 * Receives the web service callbacks for the RetrofitWebServices built in onCreate, plus the error
 * dialog's done callback.
 */
class TriviaActivity : AppCompatActivity(), RetrofitWebServices.DefaultResponseListeners,
    ErrorDialog.DialogListener {

    /**
     * Game id from the GAME_ID extra, 0 if absent; sent with the finish request.
     */
    var gameId = 0

    /**
     * Picks finishGame or finishGameHome when the round ends, and so whether END_GAME or
     * END_GAME_HOME comes back.
     */
    var isFromHome = false

    /**
     * Questions in the order received; indexed by initialItem for display and by currentQuestion -
     * 1 for scoring.
     */
    private var itemsQuestionTrivia = ArrayList<QuestionsItemTrivia>()

    /**
     * Zero-based index of the question on screen; while questions remain it equals currentQuestion
     * - 1.
     */
    var initialItem = 0
    /**
     * Running score: the sum of score for each question finished through nextItemCorrect.
     */
    var punt = 0
    var timeQuestion = 0
    private val LOG_TAG = TriviaActivity::class.java.simpleName
    /**
     * One-based number of the current question. With 3 questions it runs 1, 2, 3, and the step to
     * 4 makes nextItemQuestion send the finish request.
     */
    var currentQuestion = 1
    /**
     * True from an answer call until the following pause or countdown finishes, so repeated answer
     * calls in that window are ignored.
     */
    private var isLoading = false
    private var countDownTimer: CountDownTimer? = null
    /**
     * One-second pause between an answer and the next question.
     */
    private var countDownTimer2: CountDownTimer? = null
    private var appController: AppController? = null
    private var retrofitWebServices: RetrofitWebServices? = null
    var gameData: GetGameTriviaResponse? = null
    /**
     * Answers sent on finish: one entry per question completed through nextItemCorrect. Timed-out
     * questions and those left through nextItem are not added.
     */
    private var itemsQuestionsResponse = ArrayList<QuestionSendEntityTrivia>()
    /**
     * Answers picked for the current question; replaced by a new list on every move to another
     * question.
     */
    private var itemsQuestionsChildResponse = ArrayList<QuestionAnswerEntityTrivia>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trivia)

        tvPuntText_actTrivia.typeface = FontSingleton.gothamRegularTypeFace
        tvTLeft_actTrivia.typeface = FontSingleton.gothamRegularTypeFace
        tvQLeft_actTrivia.typeface = FontSingleton.gothamRegularTypeFace
        tvNot_actTrivia.typeface = FontSingleton.gothamBoldTypeFace

        ivClose_actTrivia.setOnClickListener(clickListener)

        layoutTrivia_actTrivia.setActualImageResource(R.drawable.background_trivia)

        //Web services
        val applicationController = application as AppController
        appController = applicationController
        retrofitWebServices = RetrofitWebServices(
            applicationController,
            LOG_TAG,
            this,
            this
        )


        //Variables
        gameId = intent.getIntExtra("GAME_ID", 0)
        isFromHome = intent.getBooleanExtra("IS_FROM_HOME", false)

        // If GAME_DATA is absent, no game is prepared here.
        gameData = Gson().fromJson(intent.getStringExtra("GAME_DATA"), GetGameTriviaResponse::class.java)
        gameData?.let { prepareGame(it) }
    }

    private fun prepareGame(gameData: GetGameTriviaResponse) {
        //Items
        val questions = gameData.data.questions
        // A null question list leaves itemsQuestionTrivia empty.
        if (questions != null) {
            for (i in questions.indices) {
                val item = questions[i]
                itemsQuestionTrivia.add(item)
            }
        }

        tvPuntText_actTrivia.text = "Puntuación: $punt"
        tvQLeft_actTrivia.text =
            currentQuestion.toString() + " / " + itemsQuestionTrivia.size.toString()
        // timeToAnswer is in seconds; countDownTimer multiplies it by 1000.
        timeQuestion = gameData.data.timeToAnswer

        // startQuestionRv starts a countdown too. The call after it replaces that one, because
        // countDownTimer cancels any running timer first.
        startQuestionRv(itemsQuestionTrivia[initialItem])
        countDownTimer(timeQuestion)
    }

    /**
     * obj is cast to the response type that matches the tag.
     */
    override fun onResponse(tags: WebServicesTags, message: String, obj: Any) {
        when(tags) {
            // Returns result code 2 with the server message, then opens PuntActivity with the
            // score, score type and level-up flag from the end-game response.
            WebServicesTags.END_GAME -> {
                val intent = Intent()
                intent.putExtra("MESSAGE", message)
                setResult(2, intent)
                finish()

                val puntIntent = Intent(baseContext, PuntActivity::class.java)
                puntIntent.putExtra("TYPE_ID", 2)
                puntIntent.putExtra("PUNTUACION", punt)
                val endGameResponse = obj as EndGameResponse
                puntIntent.putExtra("TYPEPUNT", endGameResponse.data.scoreType)
                puntIntent.putExtra("LEVEL_UP", endGameResponse.data.level_up)
                startActivity(puntIntent)
            }
            // Handled the same as END_GAME, for rounds finished through finishGameHome.
            WebServicesTags.END_GAME_HOME -> {
                val intent = Intent()
                intent.putExtra("MESSAGE", message)
                setResult(2, intent)
                finish()

                val puntIntent = Intent(baseContext, PuntActivity::class.java)
                puntIntent.putExtra("TYPE_ID", 2)
                puntIntent.putExtra("PUNTUACION", punt)
                val endGameResponse = obj as EndGameResponse
                puntIntent.putExtra("TYPEPUNT", endGameResponse.data.scoreType)
                puntIntent.putExtra("LEVEL_UP", endGameResponse.data.level_up)
                startActivity(puntIntent)
            }
            // Loaded game data starts the round the same way as data from the intent.
            WebServicesTags.GET_GAMES_BY_ID -> {
                gameData = obj as GetGameTriviaResponse
                prepareGame(gameData!!)
            }
            else -> {}
        }
    }

    /**
     * Builds a fresh adapter holding only this one question each time, so the slide-in layout
     * animation plays for each new question. It then refreshes the score and count labels and
     * restarts the countdown.
     */
    private fun startQuestionRv(triviaQuestionEntity: QuestionsItemTrivia) {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        val adapter = QuestionTriviaAdapter(this)
        recyclerview_actTrivia!!.layoutManager = layoutManager
        recyclerview_actTrivia!!.adapter = adapter
        val controller = AnimationUtils.loadLayoutAnimation(
            applicationContext,
            R.anim.slide_from_rigth
        )
        recyclerview_actTrivia!!.layoutAnimation = controller
        adapter.addItem(triviaQuestionEntity)
        adapter.notifyDataSetChanged()
        tvPuntText_actTrivia.text = "Puntuación: $punt"
        tvQLeft_actTrivia.text =
            currentQuestion.toString() + " / " + itemsQuestionTrivia.size.toString()
        countDownTimer(timeQuestion)
    }

    /**
     * Moves on without filing the answers or adding score; the answers gathered for this question
     * are dropped.
     */
    fun nextItem() {
        if (!isLoading) {
            isLoading = true
            currentQuestion++
            countDownTimer!!.cancel()
            // When the pause ends it calls nextItemQuestion and clears isLoading.
            countDownPause(1)
            itemsQuestionsChildResponse = ArrayList<QuestionAnswerEntityTrivia>()
        }
    }

    fun nextItemCorrect() {
        if (!isLoading) {
            isLoading = true
            // Files the question id with the answers gathered since the last move. This must run
            // before currentQuestion is incremented, since it indexes with currentQuestion - 1.
            itemsQuestionsResponse.add(
                QuestionSendEntityTrivia(
                    itemsQuestionTrivia[currentQuestion - 1].id,
                    itemsQuestionsChildResponse
                )
            )
            // Example: at question 2 with a score of 10 and punt at 15, punt becomes 25.
            punt += itemsQuestionTrivia[currentQuestion - 1].score
            tvPuntText_actTrivia.text = "Puntuación: $punt"
            itemsQuestionsChildResponse = ArrayList<QuestionAnswerEntityTrivia>()
            currentQuestion++
            countDownTimer!!.cancel()
            countDownPause(1)
        }
    }

    /**
     * Records one picked answer and its correctAnswer flag for the current question; duplicates
     * are not checked.
     */
    fun addChildQuestion(itemChild: AnswersItemTrivia) {
        itemsQuestionsChildResponse.add(
            QuestionAnswerEntityTrivia(
                itemChild.id,
                itemChild.correctAnswer
            )
        )
    }

    /**
     * Status 400 shows a message through displayMessage; any other status shows the error dialog.
     */
    override fun onFailError(tags: WebServicesTags, status: Int, message: String) {
        if (status == 400) {
            PalaceUtils.displayMessage(
                this, "Error",
                message, supportFragmentManager
            )
        } else {
            PalaceUtils.displayDialogErrorMessage("Error", message, supportFragmentManager)
        }
    }

    /**
     * The progress dialog stays up for the length of each request.
     */
    override fun onWebServiceStart() {
        PalaceUtils.showProgressDialog(this)
    }

    override fun onWebServiceEnd() {
        PalaceUtils.dismissProgressDialog()
    }

    private val clickListener: View.OnClickListener = View.OnClickListener { v ->
        when (v.id) {
            // Closing here sends no finish request and sets no result.
            R.id.ivClose_actTrivia -> finish()
        }
    }

    /**
     * Both timers are cancelled so their callbacks don't update views or send requests after the
     * activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
        countDownTimer2?.cancel()
    }

    /**
     * Shows the full time, then ticks once per second, updating the seconds label and the time
     * bar's percent.
     */
    private fun countDownTimer(seconds: Int) {
        tvTLeft_actTrivia.text = seconds.toString()
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer((seconds * 1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates: 14,999 ms left shows 14 s.
                val segundosRest = millisUntilFinished / 1000
                val secondsRestString = segundosRest.toString()
                tvTLeft_actTrivia!!.text = "$secondsRestString s"
                // Share of time left: with 20 seconds in total and 15 left, 15 * 100 / 20 = 75.
                val porcentage = segundosRest * 100 / seconds.toLong()
                ivTlevel_actTrivia.percent = porcentage.toFloat()
            }

            // Time out: the question's gathered answers are dropped, and the next question or the
            // finish request follows at once, with no pause.
            override fun onFinish() {
                countDownTimer!!.cancel()
                itemsQuestionsChildResponse = ArrayList()
                currentQuestion = currentQuestion + 1
                nextItemQuestion()
                isLoading = false
            }
        }.start()
    }

    /**
     * Waits the given seconds (both callers pass 1), then shows the next question; the 10 ms ticks
     * do nothing.
     */
    private fun countDownPause(secondsRestMacroPause: Int) {
        countDownTimer2 = object : CountDownTimer((secondsRestMacroPause * 1000).toLong(), 10) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                nextItemQuestion()
                isLoading = false
            }
        }.start()
    }

    /**
     * Callers increment currentQuestion before calling this.
     */
    fun nextItemQuestion() {
        if (currentQuestion > itemsQuestionTrivia.size) {
            // Wraps the filed answers as {"questions": [...]}; the array is empty if nothing was
            // filed.
            val json = "{\"questions\":" + Gson().toJson(itemsQuestionsResponse) + "}"
            val body = RequestBody.create("text/plain".toMediaTypeOrNull(), json)
            // collaboratorId comes from the application object and is converted to Int.
            if(!isFromHome) retrofitWebServices?.finishGame(appController?.collaboratorId!!.toInt(), gameId, body)
            else retrofitWebServices?.finishGameHome(appController?.collaboratorId!!.toInt(), gameId, body)
        } else {
            // Keeps the display index in step with currentQuestion.
            initialItem++
            startQuestionRv(itemsQuestionTrivia[initialItem])
        }
    }

    /**
     * Ends with the same result code 2 as a finished game, but with a fixed MESSAGE text.
     */
    override fun onSelectDoneDialog() {
        val intent = Intent()
        intent.putExtra("MESSAGE", "message")
        setResult(2, intent)
        finish()
    }

}

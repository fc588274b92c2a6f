/*
 * Runs a timed quiz round: the questions arrive as JSON in the launching intent and are shown one
 * at a time in a horizontal list, each with a countdown whose timeout moves on to the next
 * question after a one-second pause. A correct answer adds that question's score, records the
 * picked correct answers, shows a banner for one second and then advances. initialItem
 * (zero-based) and currentQuestion (one-based) always move together through the list. Once
 * currentQuestion passes the last question, the recorded answers are posted to one of two finish
 * endpoints, and that reply sets result code 2 and opens the score screen. Web-service progress
 * and errors are shown through PalaceUtils dialogs.
 */
package com.brivovel.bepalace.activities

import android.annotation.SuppressLint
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
import com.brivovel.bepalace.adapters.QuestionMultipackAdapter
import com.brivovel.bepalace.dialogs.ErrorDialog
import com.brivovel.bepalace.responsemodels.EndGameResponse
import com.brivovel.bepalace.responsemodels.GetGameMultipackResponse
import com.brivovel.bepalace.responsemodels.QuestionsItemMultipack
import com.brivovel.bepalace.utils.PalaceUtils
import com.brivovel.bepalace.utils.RetrofitWebServices
import kotlinx.android.synthetic.main.activity_multipack.*
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

/**
 * Gets web-service replies through DefaultResponseListeners and the error dialog's done callback
 * through DialogListener.
 */
class MultipackActivity : AppCompatActivity(), RetrofitWebServices.DefaultResponseListeners,
    ErrorDialog.DialogListener {

    /**
     * The questions in play, filled by prepareGame and indexed by initialItem.
     */
    private var itemQuestionMultipack: ArrayList<QuestionsItemMultipack> = ArrayList()
    /**
     * Zero-based index of the question on screen. Every advance increments it together with
     * currentQuestion, so currentQuestion always equals initialItem + 1.
     */
    var initialItem = 0
    var currentQuestion = 1
    /**
     * Running score: the sum of the score of each correctly answered question, later sent to the
     * score screen as PUNTUACION.
     */
    var punt = 0
    private val LOG_TAG = MultipackActivity::class.java.simpleName
    private var retrofitWebServices: RetrofitWebServices? = null
    private var appController: AppController? = null
    /**
     * Seconds allowed per question, taken from timeToAnswer.
     */
    var timeQuestion = 0

    /**
     * Holds one entry per correctly answered question; the whole list is serialized when the round
     * ends.
     */
    private var itemsQuestionsResponse: ArrayList<QuestionSendEntityTrivia> = ArrayList()
    /**
     * The picked correct answers of the latest won question.
     */
    private var itemsQuestionsChildResponse: ArrayList<QuestionAnswerEntityTrivia> = ArrayList()
    var gameId = 0
    /**
     * When true, the round ends through finishGameHome instead of finishGame.
     */
    var isFromHome = false
    var gameData: GetGameMultipackResponse? = null

    /**
     * The single per-question timer, kept so it can be cancelled on an answer, on a new question
     * or in onDestroy.
     */
    private var countDownTimer: CountDownTimer? = null

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_multipack)
        tvPuntText_actMultipack.typeface = FontSingleton.gothamRegularTypeFace
        tvTLeft_actMultipack.typeface = FontSingleton.gothamRegularTypeFace
        tvQLeft_actMultipack.typeface = FontSingleton.gothamRegularTypeFace
        tvNot_actMultipack.typeface = FontSingleton.gothamBoldTypeFace
        ivClose_actMultipack.setOnClickListener(clickListener)

        layoutTrivia_actMultipack.setActualImageResource(R.drawable.background_multipack)

        appController = application as AppController
        retrofitWebServices =
            RetrofitWebServices(appController!!, LOG_TAG, this, this)
        // A missing extra gives id 0 and "not from home".
        gameId = intent.getIntExtra("GAME_ID", 0)
        isFromHome = intent.getBooleanExtra("IS_FROM_HOME", false)
        val gson = Gson()
        val jsonResult = intent.getStringExtra("GAME_DATA")
        // A missing GAME_DATA string makes Gson return null, so no game is prepared.
        val gameData: GetGameMultipackResponse? =
            gson.fromJson(jsonResult, GetGameMultipackResponse::class.java)
        this.gameData = gameData
        if (gameData != null) {
            prepareGame(gameData)
        }
        tvApro_actMultipack.typeface = FontSingleton.gothamBoldTypeFace
        layoutCorrectAnswer_actMultipack.setOnClickListener(clickListener)
    }

    @SuppressLint("SetTextI18n")
    private fun prepareGame(gameData: GetGameMultipackResponse) {
        // Null questions add nothing. If the list stays empty, the lookup of item initialItem
        // below throws.
        gameData.data.questions?.forEach {
            itemQuestionMultipack.add(it)
        }
        tvPuntText_actMultipack.text = "Puntuación: $punt"
        tvQLeft_actMultipack.text = "$currentQuestion / ${itemQuestionMultipack.size}"
        timeQuestion = gameData.data.timeToAnswer
        startQuestionRv(itemQuestionMultipack[initialItem])
        // startQuestionRv has already started a timer; this call cancels it and starts a fresh one
        // of the same length, so only one timer runs.
        countDownTimer(timeQuestion)
    }


    private val clickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.ivClose_actMultipack -> {
                finish()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onResponse(
        tags: RetrofitWebServices.WebServicesTags,
        message: String,
        obj: Any
    ) {
        when (tags) {
            RetrofitWebServices.WebServicesTags.GET_GAMES_BY_ID -> {
                gameData = obj as GetGameMultipackResponse?
                prepareGame(gameData!!)
            }
            // Both end tags handle the reply the same way. finish only schedules the close, so
            // PuntActivity is still started afterwards.
            RetrofitWebServices.WebServicesTags.END_GAME -> {
                val intent = Intent()
                intent.putExtra("MESSAGE", message)
                setResult(2, intent)
                finish()
                val mIntent = Intent(baseContext, PuntActivity::class.java)
                mIntent.putExtra("TYPE_ID", 6)
                mIntent.putExtra("PUNTUACION", punt)
                val typePunt: String? = (obj as EndGameResponse).data.scoreType
                mIntent.putExtra("TYPEPUNT", typePunt)
                val isLevelUp = obj.data.level_up
                mIntent.putExtra("LEVEL_UP", isLevelUp)
                startActivity(mIntent)
            }
            RetrofitWebServices.WebServicesTags.END_GAME_HOME -> {
                val intent = Intent()
                intent.putExtra("MESSAGE", message)
                setResult(2, intent)
                finish()
                val mIntent = Intent(baseContext, PuntActivity::class.java)
                mIntent.putExtra("TYPE_ID", 6)
                mIntent.putExtra("PUNTUACION", punt)
                val typePunt: String? = (obj as EndGameResponse).data.scoreType
                mIntent.putExtra("TYPEPUNT", typePunt)
                val isLevelUp = obj.data.level_up
                mIntent.putExtra("LEVEL_UP", isLevelUp)
                startActivity(mIntent)
            }
            else -> {
            }
        }
    }

    // RecyclerView QUESTIONS as SINGLE LIST
    @SuppressLint("SetTextI18n")
    private fun startQuestionRv(multipackQuestionEntity: QuestionsItemMultipack) {
        // Hides the correct-answer banner left from the previous question.
        layoutCorrectAnswer_actMultipack.visibility = View.INVISIBLE
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        // A fresh adapter holding only this question is built on each call, so the list shows one
        // question and the layout animation replays.
        val adapter = QuestionMultipackAdapter(this)
        recyclerview_actMultipack.layoutManager = layoutManager
        recyclerview_actMultipack.adapter = adapter
        val controller = AnimationUtils.loadLayoutAnimation(
            applicationContext, R.anim.slide_from_rigth
        )
        recyclerview_actMultipack.layoutAnimation = controller
        adapter.addItem(multipackQuestionEntity)
        adapter.notifyDataSetChanged()

        tvPuntText_actMultipack.text = "Puntuación: $punt"
        tvQLeft_actMultipack.text = "$currentQuestion / ${itemQuestionMultipack.size}"
        countDownTimer(timeQuestion)
    }

    @SuppressLint("SetTextI18n")
    private fun countDownTimer(seconds: Int) {
        tvTLeft_actMultipack.text = seconds.toString()
        countDownTimer?.cancel()
        // With seconds = 20, a tick at 14,800 ms left gives secondsLeft 14 and progress 14 * 100 /
        // 20 = 70 percent.
        countDownTimer = object : CountDownTimer(seconds * 1000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val secondsLeft = millisUntilFinished / 1000
                val progress = secondsLeft * 100 / seconds
                val left = android.text.TextUtils.join(
                    " ",
                    listOf(
                        secondsLeft.toString(),
                        "s"
                    )
                )
                tvTLeft_actMultipack.text = left
                ivTlevel_actMultipack.setPercent(progress.toFloat())
            }

            // On timeout nothing is recorded for the question; countDownPause moves on after one
            // second.
            override fun onFinish() {
                countDownTimer!!.cancel()
                isLoading = false
                countDownPause(1)
            }
        }.start()
    }

    private var isLoading = false

    /**
     * WIN GAME CASE WIN
     */
    @SuppressLint("SetTextI18n")
    fun gameWon(itemQuestionMultipack: QuestionsItemMultipack) {
        // A new list per win, so the entry added below keeps its own answers.
        itemsQuestionsChildResponse = ArrayList()
        // Only answers that are both picked and correct are kept. A null answers list throws here.
        itemQuestionMultipack.answers!!.forEach { answers ->
            if (answers.isPicked && answers.correctAnswer) {
                itemsQuestionsChildResponse.add(
                    QuestionAnswerEntityTrivia(
                        answers.id,
                        answers.correctAnswer
                    )
                )
            }
        }
        punt += itemQuestionMultipack.score
        tvPuntText_actMultipack.text = "Puntuación: $punt"
        tvApro_actMultipack.text = PalaceUtils.getCorrectAnswerText()
        layoutCorrectAnswer_actMultipack.visibility = View.VISIBLE
        showWinScreenFor(1)
        // Reads currentQuestion before the increments below, so it points at the question just
        // answered; on the third question, currentQuestion 3 gives index 2.
        itemsQuestionsResponse.add(
            QuestionSendEntityTrivia(
                this.itemQuestionMultipack[currentQuestion - 1].id,
                itemsQuestionsChildResponse
            )
        )
        // Stopping the timer keeps its timeout from advancing a second time. The increments run
        // before the one-second win screen ends, so nextItemQuestion then loads the following
        // question.
        countDownTimer!!.cancel()
        initialItem++
        currentQuestion++

    }

    /**
     * Shows the incorrect banner for one second. It does not cancel the timer, score or advance,
     * so the question stays until the timer or another call moves on.
     */
    fun gameLost() {
        tvNoApro_actMultipack.text = PalaceUtils.getIncorrectAnswerText()
        layoutIncorrectAnswer_actMultipack.visibility = View.VISIBLE
        showLostScreenFor(1)
    }

    private fun showWinScreenFor(secondsRestMacroPause: Int) {
        layoutCorrectAnswer_actMultipack.visibility = View.VISIBLE
        val millisInFuture = secondsRestMacroPause * 1000L
        // The 10 ms tick does nothing; only onFinish acts, after the given number of seconds.
        countDownTimer3 = object : CountDownTimer(millisInFuture, 10) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                layoutCorrectAnswer_actMultipack.visibility = View.GONE
                nextItemQuestion()
            }
        }.start()
    }

    private fun showLostScreenFor(secondsRestMacroPause: Int) {
        layoutIncorrectAnswer_actMultipack.visibility = View.VISIBLE
        val millisInFuture = secondsRestMacroPause * 1000L
        countDownTimer3 = object : CountDownTimer(millisInFuture, 10) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                layoutIncorrectAnswer_actMultipack.visibility = View.GONE
            }
        }.start()
    }

    fun cancelTimer() {
        // Throws if called before any question has started a timer.
        countDownTimer!!.cancel()
    }

    /**
     * Moves to the next question without recording or scoring the current one.
     */
    fun nextQuestion() {
        countDownTimer!!.cancel()
        initialItem += 1
        currentQuestion += 1
        nextItemQuestion()
    }

    private var countDownTimer2: CountDownTimer? = null
    private var countDownTimer3: CountDownTimer? = null

    fun countDownPause(secondsRestMacroPause: Int) {
        val millisInFuture = secondsRestMacroPause * 1000L
        countDownTimer2 = object : CountDownTimer(millisInFuture, 10) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                // This is the timeout path: it advances both counters, then loads the next
                // question or ends the round.
                initialItem += 1
                currentQuestion += 1
                nextItemQuestion()
                isLoading = false
            }
        }.start()
    }

    override fun onFailError(
        tags: RetrofitWebServices.WebServicesTags,
        status: Int,
        message: String
    ) {
        // Status 400 is shown through displayMessage with this activity; every other status goes
        // through displayDialogErrorMessage.
        if (status == 400) {
            PalaceUtils
                .displayMessage(
                    this,
                    "Error",
                    message,
                    supportFragmentManager
                )
        } else {
            PalaceUtils.displayDialogErrorMessage(
                "Error",
                message,
                supportFragmentManager
            )
        }
    }

    override fun onWebServiceStart() {
        PalaceUtils.showProgressDialog(this)
    }

    override fun onWebServiceEnd() {
        PalaceUtils.dismissProgressDialog()
    }

    /**
     * Cancels the question and pause timers so their callbacks stop updating views after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
        countDownTimer2?.cancel()
        countDownTimer3?.cancel()
    }

    internal fun nextItemQuestion() {
        // With 3 questions, answering the third makes currentQuestion 4, which exceeds 3 and
        // submits the answers.
        if (currentQuestion > itemQuestionMultipack.size) {
            val jsonArray = Gson().toJson(itemsQuestionsResponse)
            // Gson serializes only the list, so it is wrapped by hand in an object under
            // "questions" and sent as text/plain.
            val json = "{\"questions\":$jsonArray}"
            val body: RequestBody =
                RequestBody.create("text/plain".toMediaTypeOrNull(), json)
            if (!isFromHome) {
                retrofitWebServices?.finishGame(
                    appController?.collaboratorId?.toInt()!!,
                    gameId,
                    body
                )
            } else {
                retrofitWebServices?.finishGameHome(
                    appController?.collaboratorId?.toInt()!!,
                    gameId,
                    body
                )
            }
            // Clears the last won question's answer list once the round is submitted.
            itemsQuestionsChildResponse = ArrayList()

        } else {
            // Shows the question at initialItem and starts its timer.
            startQuestionRv(itemQuestionMultipack[initialItem])
        }
    }

    /**
     * Called when the dialog is done; closes with result code 2 and a fixed MESSAGE text.
     */
    override fun onSelectDoneDialog() {
        val intent = Intent()
        intent.putExtra("MESSAGE", "message")
        setResult(2, intent)
        finish()
    }
}

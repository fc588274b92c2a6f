/*
 * Runs a timed quiz: questions arrive as JSON in the GAME_DATA extra (or through a GET_GAMES_BY_ID
 * response) and are shown one at a time in a horizontal RecyclerView, each under its own
 * countdown. A timeout goes through itemClicked(true), and an answer goes through the public
 * itemClicked overloads and addChildQuestion. Each of these paths waits one second and then
 * advances with nextItemQuestion. After the last question, the correctly answered questions are
 * posted to finishGame or finishGameHome, depending on IS_FROM_HOME. The end-game responses set
 * result code 2, close this screen and open PuntActivity with the final score.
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
import com.brivovel.bepalace.adapters.QuestionInvasorAdapter
import com.brivovel.bepalace.dialogs.ErrorDialog
import com.brivovel.bepalace.responsemodels.AnswersItemInvasor
import com.brivovel.bepalace.responsemodels.EndGameResponse
import com.brivovel.bepalace.responsemodels.GetGameInvasorResponse
import com.brivovel.bepalace.responsemodels.QuestionsItemInvasor
import com.brivovel.bepalace.utils.PalaceUtils
import com.brivovel.bepalace.utils.RetrofitWebServices

import kotlinx.android.synthetic.main.activity_invasor.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

class InvasorActivity : AppCompatActivity(), RetrofitWebServices.DefaultResponseListeners,
    ErrorDialog.DialogListener {
    /**
     * Running score: the sum of item.score over every question answered correctly.
     */
    var punt = 0
    /**
     * 1-based number of the question on screen, shown as "n / total". Once it passes the list
     * size, nextItemQuestion sends the game instead of showing another question.
     */
    var currentQuestion = 1
    /**
     * 0-based index into itemsQuestionInvasor. It is incremented together with currentQuestion, so
     * it stays equal to currentQuestion - 1.
     */
    var initialItem = 0
    internal var isLoading: Boolean = false
    /**
     * Filled by prepareGame with addAll, so a second prepareGame call would append rather than
     * replace.
     */
    private val itemsQuestionInvasor = ArrayList<QuestionsItemInvasor>()
    var gameData: GetGameInvasorResponse? = null
    private val LOG_TAG = InvasorActivity::class.java.simpleName
    /**
     * Only correctly answered questions are added here, and this list becomes the "questions"
     * array of the finish request.
     */
    private var itemsQuestionsResponse = ArrayList<QuestionSendEntityTrivia>()
    /**
     * Answer choices gathered for the current question. It is replaced by a new list after each
     * question, so a list already stored in a QuestionSendEntityTrivia is not changed afterwards.
     */
    private var itemsQuestionsChildResponse = ArrayList<QuestionAnswerEntityTrivia>()
    var gameId = 0
    var isFromHome = false

    /**
     * Per-question countdown. countDownTimer() cancels it before creating a new one, so only one
     * question timer runs at a time.
     */
    internal var countDownTimer: CountDownTimer? = null
    /**
     * Timer for the one-second pause between questions.
     */
    private var countDownTimer2: CountDownTimer? = null
    var timeQuestion = 0

    private var retrofitWebServices: RetrofitWebServices? = null
    private var appController: AppController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invasor)

        tvPuntText_actInvasor.typeface = FontSingleton.gothamRegularTypeFace
        tvTLeft_actInvasor.typeface = FontSingleton.gothamRegularTypeFace
        tvQLeft_actInvasor.typeface = FontSingleton.gothamRegularTypeFace
        tvNot_actInvasor.typeface = FontSingleton.gothamBoldTypeFace
        ivClose_actInvasor.setOnClickListener(clickListener)
        layoutTrivia_actInvasor.setActualImageResource(R.drawable.background_invasor)
        tvApro_actInvasor.typeface = FontSingleton.gothamBoldTypeFace
        tvNoApro_actInvasor.typeface = FontSingleton.gothamBoldTypeFace

        layoutIncorrectAnswer_actInvasor.setOnClickListener(clickListener)
        layoutCorrectAnswer_actInvasor.setOnClickListener(clickListener)


        appController = application as AppController?
        retrofitWebServices = RetrofitWebServices(appController!!, LOG_TAG, this, this)

        // Extras from the launching Intent, with 0 and false as defaults when absent.
        gameId = intent.getIntExtra("GAME_ID", 0)
        isFromHome = intent.getBooleanExtra("IS_FROM_HOME", false)
        // Gson returns null for a null string, so without GAME_DATA prepareGame is skipped and the
        // screen waits for a GET_GAMES_BY_ID response.
        gameData = Gson().fromJson(
            intent.getStringExtra("GAME_DATA"),
            GetGameInvasorResponse::class.java
        )
        gameData?.let { prepareGame(it) }
    }

    override fun onResponse(
        tags: RetrofitWebServices.WebServicesTags,
        message: String,
        obj: Any
    ) {
        // Dispatches web service results by tag, and other tags are ignored.
        when (tags) {
            RetrofitWebServices.WebServicesTags.END_GAME -> {
                val intent = Intent()
                intent.putExtra("IS_LEVEL_UP", true)
                // finish() only schedules the close, so the following startActivity still runs and
                // PuntActivity opens as this screen goes away.
                setResult(2, intent)
                finish()

                val puntIntent = Intent(baseContext, PuntActivity::class.java)
                puntIntent.putExtra("TYPE_ID", 5)
                puntIntent.putExtra("PUNTUACION", punt)
                // The cast also smart-casts obj, which lets the next line read obj.data directly.
                puntIntent.putExtra("LEVEL_UP", (obj as EndGameResponse).data.level_up)
                puntIntent.putExtra("TYPEPUNT", obj.data.scoreType)
                startActivity(puntIntent)

            }
            RetrofitWebServices.WebServicesTags.END_GAME_HOME ->{
                val intent = Intent()
                intent.putExtra("MESSAGE", message)
                setResult(2, intent)
                finish()
                val puntIntent = Intent(baseContext, PuntActivity::class.java)
                puntIntent.putExtra("TYPE_ID", 5)
                puntIntent.putExtra("PUNTUACION", punt)
                puntIntent.putExtra("TYPEPUNT", (obj as EndGameResponse).data.scoreType)
                puntIntent.putExtra("LEVEL_UP", obj.data.level_up)
                startActivity(puntIntent)
            }
            RetrofitWebServices.WebServicesTags.GET_GAMES_BY_ID -> {
                prepareGame(obj as GetGameInvasorResponse)
            }
            else -> Unit
        }
    }

    /**
     * Shows the first question, at initialItem 0. An empty question list makes that index access
     * throw.
     */
    private fun prepareGame(gameData: GetGameInvasorResponse) {
        gameData.data.questions?.let { itemsQuestionInvasor.addAll(it) }

        tvPuntText_actInvasor.text = "Puntuación: $punt"
        tvQLeft_actInvasor.text = currentQuestion.toString() + " / " + itemsQuestionInvasor.size
        timeQuestion = gameData.data.timeToAnswer
        startQuestionRv(itemsQuestionInvasor[initialItem])
        // startQuestionRv already started a timer; this call cancels it and starts a fresh one for
        // the same duration.
        countDownTimer(timeQuestion)
    }

    private val clickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.ivClose_actInvasor -> {
                finish()
            }
        }
    }

    /**
     * Builds a new adapter for each question that holds only that one item, and hides both
     * feedback overlays left over from the previous answer.
     */
    private fun startQuestionRv(item: QuestionsItemInvasor) {
        layoutCorrectAnswer_actInvasor.visibility = View.INVISIBLE
        layoutIncorrectAnswer_actInvasor.visibility = View.INVISIBLE
        val layoutManager = LinearLayoutManager(this@InvasorActivity)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        val questionAdapter = QuestionInvasorAdapter(this@InvasorActivity)
        recyclerview_actInvasor.layoutManager = layoutManager
        recyclerview_actInvasor.adapter = questionAdapter
        val controller = AnimationUtils.loadLayoutAnimation(
            applicationContext,
            R.anim.slide_from_rigth
        )
        recyclerview_actInvasor.layoutAnimation = controller
        questionAdapter.addItem(item)
        questionAdapter.notifyDataSetChanged()
        tvPuntText_actInvasor.text = "Puntuación: $punt"
        tvQLeft_actInvasor.text = currentQuestion.toString() + " / " + itemsQuestionInvasor.size
        countDownTimer(timeQuestion)
    }

    private fun countDownTimer(timeQuestion: Int) {
        tvTLeft_actInvasor.text = "$timeQuestion"
        if (countDownTimer != null)
            countDownTimer!!.cancel()
        // Example: with timeQuestion 20, a tick at 15000 ms left gives realTime 15, so progress =
        // 15 * 100 / 20 = 75 percent on the gauge.
        countDownTimer = object : CountDownTimer((timeQuestion * 1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val realTime = millisUntilFinished / 1000
                tvTLeft_actInvasor.text = "$realTime s"
                val progress = realTime * 100 / timeQuestion
                ivTlevel_actInvasor.percent = progress.toFloat()
            }

            // Time is up: the question counts as answered wrong
            override fun onFinish() {
                // The timeout path records nothing in itemsQuestionsResponse and adds no score.
                countDownTimer!!.cancel()
                itemClicked(true)
                isLoading = false
            }
        }.start()
    }

    private fun nextItemQuestionWithPause(secondsRestMacroPause: Int) {
        // Ticks every 10 ms are ignored. Only onFinish matters, after secondsRestMacroPause
        // seconds.
        countDownTimer2 = object : CountDownTimer((secondsRestMacroPause * 1000).toLong(), 10) {
            override fun onTick(millisUntilFinished: Long) = Unit
            override fun onFinish() {
                nextItemQuestion()
                isLoading = false
            }
        }.start()
    }

    /**
     * Used on timeout. Unlike the two-argument overload, it shows the overlay without setting its
     * text. The counters are advanced before the pause so that nextItemQuestion sees the next
     * index.
     */
    fun itemClicked(lose: Boolean) {
        countDownTimer!!.cancel()
        itemsQuestionsChildResponse = ArrayList()
        initialItem++
        currentQuestion++

        if (lose) {
            layoutIncorrectAnswer_actInvasor.visibility = View.VISIBLE
        } else {
            layoutCorrectAnswer_actInvasor.visibility = View.VISIBLE
        }
        nextItemQuestionWithPause(1)
    }

    /**
     * The counters are advanced only after the answer is recorded, so currentQuestion - 1 still
     * points at the question that was just answered.
     */
    fun itemClicked(lose: Boolean, item: QuestionsItemInvasor) {

        if (lose) {
            tvNoApro_actInvasor.text = PalaceUtils.getIncorrectAnswerText()
            layoutIncorrectAnswer_actInvasor.visibility = View.VISIBLE
            itemsQuestionsChildResponse = ArrayList()
        } else {
            tvApro_actInvasor.text = PalaceUtils.getCorrectAnswerText()
            layoutCorrectAnswer_actInvasor.visibility = View.VISIBLE
            itemsQuestionsResponse.add(
                QuestionSendEntityTrivia(
                    itemsQuestionInvasor[currentQuestion - 1].id,
                    itemsQuestionsChildResponse
                )
            )
            // Example: punt 10 and item.score 5 give 15.
            punt += item.score
            tvPuntText_actInvasor.text = "Puntuación: $punt"
            itemsQuestionsChildResponse = ArrayList()

        }

        countDownTimer!!.cancel()
        initialItem++
        currentQuestion++
        nextItemQuestionWithPause(1)
    }

    /**
     * Collects one chosen answer, with its id and correctAnswer flag, for the current question.
     * These are attached to that question only if it ends up correct.
     */
    fun addChildQuestion(itemChild: AnswersItemInvasor) {
        itemsQuestionsChildResponse.add(
            QuestionAnswerEntityTrivia(
                itemChild.id,
                itemChild.correctAnswer
            )
        )
    }

    override fun onFailError(tags: RetrofitWebServices.WebServicesTags, status: Int, message: String) {
        // A 400 status uses displayMessage, which receives this activity; other statuses use the
        // error dialog, whose button leads to onSelectDoneDialog.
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
        // Stops the question and pause timers so they no longer update views or send the game after
        // the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
        countDownTimer2?.cancel()

    }

    // After the last question the collected answers are sent to finish the game
    fun nextItemQuestion() {
        // Example: with 5 questions, the fifth answer makes currentQuestion 6, and 6 > 5 triggers
        // the send.
        if (currentQuestion > itemsQuestionInvasor.size) {
            // Wraps the serialized list as {"questions":[...]}.
            val jsonElement = "{\"questions\":" + Gson().toJson(itemsQuestionsResponse) + "}"

            // The body is sent with a text/plain media type, holding the JSON string built above.
            val requestBody =
            RequestBody.create(
                "text/plain".toMediaTypeOrNull(),
                jsonElement
            )

            if (!isFromHome)
                // collaboratorId!! throws if the AppController has no collaborator id.
                retrofitWebServices?.finishGame(appController?.collaboratorId!!.toInt(), gameId, requestBody)
            else
                retrofitWebServices?.finishGameHome(appController?.collaboratorId!!.toInt(), gameId, requestBody)


        } else {
            startQuestionRv(itemsQuestionInvasor[initialItem])
        }
    }

    /**
     * Closing the error dialog returns result code 2 with a MESSAGE extra and closes the screen.
     */
    override fun onSelectDoneDialog() {
        val intent = Intent()
        intent.putExtra("MESSAGE", "message")
        setResult(2, intent)
        finish()
    }

}

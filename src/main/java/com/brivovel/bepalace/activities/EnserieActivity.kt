/*
 * Runs a timed quiz round in which each question is shown alone in a horizontal RecyclerView under
 * a per-question countdown. The game JSON comes in through the launching intent, or later through
 * the GET_GAMES_BY_ID response, and prepareGame turns it into a question list. Each question ends
 * through itemClicked, called from outside or by the timer running out. After a one-second pause,
 * nextItemQuestion either shows the next question or posts the collected answers to the server.
 * The END_GAME or END_GAME_HOME response closes this screen and opens PuntActivity with the score.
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
import com.brivovel.bepalace.Entities.QuestionAnswerEntityEnserie
import com.brivovel.bepalace.Entities.QuestionSendEntityEnserie
import com.brivovel.bepalace.R
import com.brivovel.bepalace.adapters.QuestionEnserieAdapter
import com.brivovel.bepalace.dialogs.ErrorDialog
import com.brivovel.bepalace.responsemodels.AnswersItemEnserie
import com.brivovel.bepalace.responsemodels.EndGameResponse
import com.brivovel.bepalace.responsemodels.GetGameEnserieResponse
import com.brivovel.bepalace.responsemodels.QuestionsItemEnserie
import com.brivovel.bepalace.utils.PalaceUtils
import com.brivovel.bepalace.utils.RetrofitWebServices

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_enserie.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

/**
 * Implements the web-service callbacks for RetrofitWebServices and the ErrorDialog completion
 * callback.
 */
class EnserieActivity : AppCompatActivity(), RetrofitWebServices.DefaultResponseListeners,
    ErrorDialog.DialogListener {
    private var appController: AppController? = null

    /**
     * Per-question timer; countDownTimer cancels it before making a new one, so only one runs at a
     * time.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Drives the short pause between questions; onDestroy cancels it so it cannot advance after
     * the screen is gone.
     */
    private var countDownTimer2: CountDownTimer? = null
    var gameData: GetGameEnserieResponse? = null
    var gameId:Int = 0
    /**
     * Zero-based index of the shown question, always incremented together with currentQuestion, so
     * it stays equal to currentQuestion - 1.
     */
    var initialItem: Int = 0
    var isFromHome:Boolean = false
    private var isLoading:Boolean = false
    var punt:Int = 0
    private  var retrofitWebServices: RetrofitWebServices?=null
    var timeQuestion:Int = 0
    private var itemsQuestionEnserie= ArrayList<QuestionsItemEnserie>()

    private val LOG_TAG=EnserieActivity::class.java.simpleName
    /**
     * One-based number shown as "current / total"; when it exceeds the list size the round is
     * over.
     */
    var currentQuestion: Int = 1
    /**
     * Entries sent to the server on finishing, added only for questions ended with lose = false.
     */
    private var itemsQuestionsResponse= ArrayList<QuestionSendEntityEnserie>()
    /**
     * Answers gathered for the current question; it is replaced by a new list after each question,
     * so earlier entries keep their own lists.
     */
    private var itemsQuestionsChildResponse= ArrayList<QuestionAnswerEntityEnserie>()

    /**
     * Only the close icon has a branch; the two answer overlays share this listener, but their
     * taps match nothing and do nothing.
     */
    private val clickListener= View.OnClickListener { v->
        when(v.id){

            R.id.ivClose_actEnserie->finish()



        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enserie)
        tvPuntText_actEnserie.typeface= FontSingleton.gothamRegularTypeFace
        tvTLeft_actEnserie.typeface= FontSingleton.gothamRegularTypeFace
        tvQLeft_actEnserie.typeface= FontSingleton.gothamRegularTypeFace
        tvNot_actEnserie.typeface= FontSingleton.gothamBoldTypeFace
        ivClose_actEnserie.setOnClickListener(clickListener)

        layoutTrivia_actEnserie.setActualImageResource(R.drawable.background_enserie)

        tvApro_actEnserie.typeface= FontSingleton.gothamBoldTypeFace
        tvNoApro_actEnserie.typeface= FontSingleton.gothamBoldTypeFace

        layoutIncorrectAnswer_actEnserie.setOnClickListener(clickListener)
        layoutCorrectAnswer_actEnserie.setOnClickListener(clickListener)


        appController = application as AppController
        retrofitWebServices = RetrofitWebServices(appController!!,LOG_TAG,this,this)

        // Missing extras default to game 0 and the non-home finish endpoint.
        gameId=intent.getIntExtra("GAME_ID",0)
        isFromHome=intent.getBooleanExtra("IS_FROM_HOME",false)

        // If GAME_DATA is absent Gson returns null, so no game starts until a GET_GAMES_BY_ID
        // response calls prepareGame.
        gameData= Gson().fromJson(intent.getStringExtra("GAME_DATA"),GetGameEnserieResponse::class.java)

        if (gameData!=null){
            prepareGame(gameData!!)
        }
    }

    /**
     * Appends the questions to the list, shows the first one and starts its timer; questions
     * arriving null leave the list unchanged.
     */
    private fun prepareGame(gameData: GetGameEnserieResponse) {
        val questions = gameData.data.questions

        if (questions != null) {

            for (question in questions) {
                // Asserts each question has a non-null answers list and stores its size in total.
                question.total = question.answers!!.size

                itemsQuestionEnserie.add(question)
            }

        }
        tvPuntText_actEnserie.text = "Puntuación: $punt"

        tvQLeft_actEnserie.text = """${currentQuestion} / ${itemsQuestionEnserie.size}"""


        timeQuestion = gameData.data.timeToAnswer

        startQuestionRv(itemsQuestionEnserie[initialItem])

        // countDownTimer cancels the timer that startQuestionRv just started, so the question gets
        // one full countdown.
        countDownTimer(timeQuestion)
    }

    @SuppressLint("SetTextI18n")
    override fun onResponse(
        tags: RetrofitWebServices.WebServicesTags,
        message: String,
        result: Any
    ) {
        when (tags) {
            RetrofitWebServices.WebServicesTags.END_GAME_HOME -> {
                val intent = Intent()
                intent.putExtra("MESSAGE", message)
                // Result code 2 reaches the caller once this activity finishes; only the home path
                // passes the server message back.
                setResult(2, intent)

                // finish() only schedules closing, so the PuntActivity launch below still runs.
                finish()

                val puntIntent = Intent(baseContext, PuntActivity::class.java)
                puntIntent.putExtra(
                    "TYPE_ID",
                    4
                )
                puntIntent.putExtra("PUNTUACION", punt)
                // The cast assumes the END_GAME_HOME result is an EndGameResponse; its data
                // supplies scoreType and level_up.
                puntIntent.putExtra("TYPEPUNT", (result as EndGameResponse).data.scoreType)
                puntIntent.putExtra("LEVEL_UP",result.data.level_up)
                startActivity(puntIntent)
            }
            RetrofitWebServices.WebServicesTags.END_GAME -> {

                val intent = Intent()
                // The non-home path always reports IS_LEVEL_UP true to the caller, whatever the
                // server's level_up value.
                intent.putExtra("IS_LEVEL_UP", true)
                setResult(2, intent)

                finish()

                val puntIntent = Intent(baseContext, PuntActivity::class.java)
                puntIntent.putExtra(
                    "TYPE_ID",
                    4
                )
                puntIntent.putExtra("PUNTUACION", punt)
                puntIntent.putExtra("LEVEL_UP",(result as EndGameResponse).data.level_up)
                puntIntent.putExtra("TYPEPUNT", result.data.scoreType)

                startActivity(puntIntent)
            }
            RetrofitWebServices.WebServicesTags.GET_GAMES_BY_ID -> {
                prepareGame(result as GetGameEnserieResponse)
            }
            else -> {
            }
        }
    }
    /**
     * Builds a new layout manager and adapter holding only this question. It hides both result
     * overlays, refreshes score and progress text, and restarts the countdown.
     */
    private fun startQuestionRv(enserieQuestionEntity:QuestionsItemEnserie){
        layoutCorrectAnswer_actEnserie.visibility = View.INVISIBLE
        layoutIncorrectAnswer_actEnserie.visibility = View.INVISIBLE

        val mLayoutManagerSnaps = LinearLayoutManager(this)
        mLayoutManagerSnaps.orientation = LinearLayoutManager.HORIZONTAL
        val adapterQuestion= QuestionEnserieAdapter(this)
        recyclerview_actEnserie.layoutManager = mLayoutManagerSnaps
        recyclerview_actEnserie.adapter = adapterQuestion

        val controller = AnimationUtils.loadLayoutAnimation(applicationContext, R.anim.slide_from_rigth)
        recyclerview_actEnserie.layoutAnimation = controller
        adapterQuestion.addItem(enserieQuestionEntity)
        adapterQuestion.notifyDataSetChanged()

        tvPuntText_actEnserie.text = "Puntuación: $punt"

        tvQLeft_actEnserie.text = """${currentQuestion} / ${itemsQuestionEnserie.size}"""

        countDownTimer(timeQuestion)
    }
    /**
     * Cancels both timers so no tick or finish callback touches views or starts requests after
     * destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (countDownTimer!=null){
            countDownTimer!!.cancel()
        }
        countDownTimer2?.cancel()

    }
    @SuppressLint("SetTextI18n")
    private fun countDownTimer(seconds:Int) {


        tvTLeft_actEnserie.text=seconds.toString()
        if (countDownTimer != null){
            countDownTimer!!.cancel()
        }

        // Ticks once per second for seconds * 1000 ms.
        countDownTimer = object : CountDownTimer((seconds * 1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 14,600 ms left shows as "14 s".
                val secondsLeft=millisUntilFinished / 1000

                tvTLeft_actEnserie.text = """$secondsLeft s"""

                // Remaining share in percent; with seconds = 20 and 15 s left, 15 * 100 / 20 = 75.
                val result = secondsLeft * 100 / seconds
                ivTlevel_actEnserie.setPercent(result.toFloat())
            }

            override fun onFinish() {
                countDownTimer!!.cancel()
                // Running out of time counts as a lost question.
                itemClicked(true)
                isLoading = false
            }
        }
        countDownTimer!!.start()

    }
    private fun nextItemQuestionWithPause(secondsRestMacroPause:Int) {
        // Used only as a delay: the 10 ms ticks do nothing, and after secondsRestMacroPause
        // seconds it moves on.
        countDownTimer2 = object : CountDownTimer((secondsRestMacroPause * 1000).toLong(), 10) {
            override fun onTick(millisUntilFinished: Long) {

            }
            override fun onFinish() {
                nextItemQuestion()
                isLoading = false
            }
        }.start()
    }

    /**
     * Ends the current question, whether a caller picks an answer or the timer expires. It shows
     * the matching overlay, stops the countdown, advances both counters and schedules the next
     * step after one second.
     */
    fun itemClicked(lose:Boolean){
        if (lose) {
            tvNoApro_actEnserie.text=PalaceUtils.getIncorrectAnswerText(

                )
            layoutIncorrectAnswer_actEnserie.visibility = View.VISIBLE
            // A lost question drops its gathered answers and adds nothing to the submission list.
            itemsQuestionsChildResponse= ArrayList()
        }else{
            tvApro_actEnserie.text=PalaceUtils.getCorrectAnswerText(
                )
            layoutCorrectAnswer_actEnserie.visibility = View.VISIBLE
            // Index currentQuestion - 1 is the question still on screen, since the counters
            // advance only below.
            punt += itemsQuestionEnserie[currentQuestion - 1].score
            tvPuntText_actEnserie.text = "Puntuación: $punt"
            itemsQuestionsResponse.add(QuestionSendEntityEnserie(itemsQuestionEnserie[currentQuestion - 1].id,itemsQuestionsChildResponse))
            itemsQuestionsChildResponse= ArrayList()

        }
        // Must stop here; otherwise the timer's onFinish would call itemClicked(true) a second
        // time for the same question.
        countDownTimer!!.cancel()

        initialItem++
        currentQuestion++

        nextItemQuestionWithPause(1)
     }
    /**
     * Records one chosen answer with its correctOrder for the current question; it is kept only if
     * the question then ends with lose = false.
     */
    fun addToListChild(itemChild: AnswersItemEnserie){
        itemsQuestionsChildResponse.add(QuestionAnswerEntityEnserie(itemChild.id,itemChild.correctOrder))
    }

    override fun onFailError(
        tags: RetrofitWebServices.WebServicesTags,
        status: Int,
        message: String
    ) {
        // A 400 status uses displayMessage with this activity as context; any other status uses
        // the error dialog.
        when (status) {

            400 -> PalaceUtils.displayMessage(
                this,
                "Error",
                message,
                supportFragmentManager
            )
            else -> PalaceUtils.displayDialogErrorMessage(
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
     * With 3 questions, currentQuestion is 4 after the third, so 4 > 3 submits instead of indexing
     * past the list.
     */
    fun nextItemQuestion() {
        if (currentQuestion > itemsQuestionEnserie.size){
            // Wraps the serialized answer list as {"questions": [...]} and sends it with a
            // text/plain media type.
            val auxPrepareBodyQuestion = "{\"questions\":"+ Gson().toJson(itemsQuestionsResponse) + "}"
            val requestBodyQuestion = RequestBody.create("text/plain".toMediaTypeOrNull(), auxPrepareBodyQuestion)

            if (!isFromHome){
                // Integer.parseInt throws unless collaboratorId holds a decimal integer, and !!
                // throws if it is null.
                retrofitWebServices?.finishGame(Integer.parseInt(appController?.collaboratorId!!),gameId,requestBodyQuestion)
            }else{


                retrofitWebServices?.finishGameHome(Integer.parseInt(appController?.collaboratorId!!),gameId,requestBodyQuestion)
            }
        }else{
            startQuestionRv(itemsQuestionEnserie[initialItem])
        }
    }

    /**
     * When the error dialog is confirmed, this closes the screen with result code 2 and a fixed
     * MESSAGE extra.
     */
    override fun onSelectDoneDialog() {
        val intent = Intent()
        intent.putExtra("MESSAGE", "message")
        setResult(2, intent)
        finish()
    }


}

/*
 * Runs a timed true/false quiz: the game arrives as a JSON intent extra, and its questions are
 * shown one at a time in a horizontal RecyclerView, each with a countdown. The adapter's
 * true/false callbacks cancel the countdown, advance the shared counters, update the score and
 * show a one-second feedback overlay. A second timer then either loads the next question or, once
 * every question is used, posts the collected answers with finishGame or finishGameHome. The
 * server's END_GAME or END_GAME_HOME response closes this screen with result code 2 and opens
 * PuntActivity with the score.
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
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.balance.utils.FontSingleton
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.brivovel.bepalace.AppController
import com.brivovel.bepalace.Entities.QuestionSendEntity
import com.brivovel.bepalace.Entities.QuestionsVFEntity
import com.brivovel.bepalace.R
import com.brivovel.bepalace.adapters.QuestionVFAdapter
import com.brivovel.bepalace.adapters.QuestionVFAdapter.CustomClickListener
import com.brivovel.bepalace.dialogs.ErrorDialog.DialogListener
import com.brivovel.bepalace.responsemodels.EndGameResponse
import com.brivovel.bepalace.responsemodels.GameByIdResponse
import com.brivovel.bepalace.utils.PalaceUtils
import com.brivovel.bepalace.utils.RetrofitWebServices
import com.brivovel.bepalace.utils.RetrofitWebServices.DefaultResponseListeners
import com.brivovel.bepalace.utils.RetrofitWebServices.WebServicesTags
import com.timqi.sectorprogressview.SectorProgressView
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

class VFActivity : AppCompatActivity(), CustomClickListener, DefaultResponseListeners,
    DialogListener {
    /**
     * initialItem is the list index of the shown question and currentQuestion its one-based
     * number; every path that advances one also advances the other, so currentQuestion stays
     * initialItem + 1.
     */
    var initialItem = 0
    var mTimeQuestion = 0
    var currentQuestion = 1
    var gameId = 0
    /**
     * Running score, raised by each correct question's score and passed on to PuntActivity as
     * PUNTUACION.
     */
    var punt = 0
    /**
     * countDownTimer times the current question; countDownTimer2 times the one-second feedback
     * overlay before moving on.
     */
    var countDownTimer: CountDownTimer? = null
    private var countDownTimer2: CountDownTimer? = null
    private var appController: AppController? = null
    private var itemsQuestionVf: ArrayList<QuestionsVFEntity> = ArrayList()
    /**
     * One entry per answered question, pairing its id with the value the user tapped; a timed-out
     * question adds none.
     */
    private var itemsQuestionsResponse: ArrayList<QuestionSendEntity> = ArrayList()
    private var retrofitWebServices: RetrofitWebServices? = null
    private val LOG_TAG = VFActivity::class.java.simpleName
    var gameData : GameByIdResponse? = null
    /**
     * Chooses between finishGame and finishGameHome when the answers are submitted, and between
     * the END_GAME and END_GAME_HOME tags in onResponse.
     */
    var isFromHome = false

    /**
     * Only the close icon has a branch; the two feedback overlays also get this listener, but
     * tapping them matches nothing.
     */
    private val clickListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.ivClose_actVF -> finish()

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vf)
        findViewById<TextView>(R.id.tvPuntText_actVF).typeface =
            FontSingleton.gothamRegularTypeFace
        findViewById<TextView>(R.id.tvTLeft_actVF).typeface = FontSingleton.gothamRegularTypeFace
        findViewById<TextView>(R.id.tvQLeft_actVF).typeface = FontSingleton.gothamRegularTypeFace
        findViewById<TextView>(R.id.tvNot_actVF).typeface = FontSingleton.gothamBoldTypeFace
        findViewById<ImageView>(R.id.ivClose_actVF).setOnClickListener(clickListener)
        findViewById<TextView>(R.id.tvApro_actVF).typeface = FontSingleton.gothamBoldTypeFace
        findViewById<TextView>(R.id.tvNoApro_actVF).typeface = FontSingleton.gothamBoldTypeFace
        findViewById<ConstraintLayout>(R.id.layoutIncorrectAnswer_actVF).setOnClickListener(
            clickListener
        )
        findViewById<ConstraintLayout>(R.id.layoutCorrectAnswer_actVF).setOnClickListener(
            clickListener
        )
        appController = application as AppController
        findViewById<SimpleDraweeView>(R.id.layoutTrivia_actVF).setActualImageResource(R.drawable.background_vyf)
        retrofitWebServices = RetrofitWebServices(appController!!, LOG_TAG, this, this)
        // Missing extras fall back to game id 0 and isFromHome false.
        gameId = intent.getIntExtra("GAME_ID", 0)
        isFromHome = intent.getBooleanExtra("IS_FROM_HOME", false)
        // Gson returns null for a null string, so without GAME_DATA no game is prepared and the
        // screen stays idle.
        gameData = Gson().fromJson(intent.getStringExtra("GAME_DATA"), GameByIdResponse::class.java)
        if(gameData!=null){
            prepareGame(gameData!!)
        }
    }

    override fun onResponse(
        tags: WebServicesTags,
        message: String,
        obj: Any
    ) {
        when (tags) {
        // A fetched game goes through the same preparation as one passed in the intent.
        WebServicesTags.GET_GAMES_BY_ID ->{
            prepareGame(obj as GameByIdResponse)
        }
        // Sets result code 2 with the server message, then opens the score screen with TYPE_ID 1,
        // the local score and the server's scoreType and level_up; finish() only schedules
        // closing, so startActivity still runs.
        WebServicesTags.END_GAME -> {
            val returnIntent = Intent()
            returnIntent.putExtra("MESSAGE", message)
            setResult(2, returnIntent)
            finish()
            val puntActivity = Intent(baseContext, PuntActivity::class.java)
            puntActivity.putExtra("TYPE_ID", 1)
            puntActivity.putExtra("PUNTUACION", punt)
            puntActivity.putExtra("TYPEPUNT", (obj as EndGameResponse).data.scoreType)
            puntActivity.putExtra("LEVEL_UP", obj.data.level_up)
            startActivity(puntActivity)
        }
        // Handled exactly like END_GAME.
        WebServicesTags.END_GAME_HOME -> {
            val returnIntent = Intent()
            returnIntent.putExtra("MESSAGE", message)
            setResult(2, returnIntent)
            finish()
            val puntActivity = Intent(baseContext, PuntActivity::class.java)
            puntActivity.putExtra("TYPE_ID", 1)
            puntActivity.putExtra("PUNTUACION", punt)
            puntActivity.putExtra("TYPEPUNT", (obj as EndGameResponse).data.scoreType)
            puntActivity.putExtra("LEVEL_UP", obj.data.level_up)
            startActivity(puntActivity)
        }
        else->{}
        }
    }
    /**
     * Does nothing when the question list is null or empty, so no timer starts; otherwise it
     * appends, not replaces, the questions, so a second call would extend the list.
     */
    fun prepareGame(gameData: GameByIdResponse){
        if (!gameData.data.questions.isNullOrEmpty()){
            mTimeQuestion = gameData.data.timeToAnswer
            for (item in gameData.data.questions){
                itemsQuestionVf.add(item)
            }
            findViewById<TextView>(R.id.tvPuntText_actVF).text ="Puntuaci\u00f3n: $punt"
            findViewById<TextView>(R.id.tvQLeft_actVF).text ="$currentQuestion / ${itemsQuestionVf.size}"
            startQuestionRv(itemsQuestionVf[initialItem])
            // startQuestionRv has already started a countdown; this call cancels it and starts a
            // fresh one of the same length.
            countDownTimer(mTimeQuestion)
        }
    }

    override fun onFailError(
        tags: WebServicesTags,
        status: Int,
        message: String
    ) {
        // A 400 status uses displayMessage with this activity as context; any other status uses
        // displayDialogErrorMessage.
        if(status==400){
            PalaceUtils.displayMessage(this, "Error", message, supportFragmentManager)
        }else {
            PalaceUtils.displayDialogErrorMessage("Error", message, supportFragmentManager)
        }
    }

    override fun onWebServiceStart() {
        PalaceUtils.showProgressDialog(this)
    }

    override fun onWebServiceEnd() {
        PalaceUtils.dismissProgressDialog()
    }

    /**
     * Tapping True is right when correctAnswer is true; for example, a question with score 10
     * raises punt from 0 to 10 and shows the correct overlay.
     */
    override fun onCustomTrueClick(item: QuestionsVFEntity) {
        // Stopping the question timer first keeps its onFinish from counting the same question a
        // second time as lost.
        countDownTimer!!.cancel()
        initialItem += 1
        currentQuestion += 1
        if (item.correctAnswer) {
            findViewById<TextView>(R.id.tvApro_actVF).text = PalaceUtils.getCorrectAnswerText()
            punt += item.score
            findViewById<TextView>(R.id.tvPuntText_actVF).text = "Puntuaci\u00f3n: $punt"
            showWinScreenFor(1)
        } else {
            findViewById<TextView>(R.id.tvNoApro_actVF).text = PalaceUtils.getIncorrectAnswerText()
            showLostScreenFor(1)
        }
        itemsQuestionsResponse.add(QuestionSendEntity(item.id, true))
    }

    /**
     * Mirror of the True handler: tapping False wins only when correctAnswer is false, and the
     * answer is recorded as false.
     */
    override fun onCustomFalseClick(item: QuestionsVFEntity) {
        countDownTimer!!.cancel()
        initialItem += 1
        currentQuestion += 1
        if (item.correctAnswer) {
            findViewById<TextView>(R.id.tvNoApro_actVF).text = PalaceUtils.getIncorrectAnswerText()
            showLostScreenFor(1)
        } else {
            findViewById<TextView>(R.id.tvApro_actVF).text = PalaceUtils.getCorrectAnswerText()
            punt += item.score
            findViewById<TextView>(R.id.tvPuntText_actVF).text = "Puntuaci\u00f3n: $punt"
            showWinScreenFor(1)
        }
        itemsQuestionsResponse.add(QuestionSendEntity(item.id, false))
    }

    /**
     * Runs after the feedback overlay; with 3 questions, answering the third makes currentQuestion
     * 4, which exceeds 3 and submits, while smaller values show the question at initialItem.
     */
    fun onCorrectAnswer() {
        if (currentQuestion > itemsQuestionVf.size) {
            val jsonQUestQuestionsResponse = Gson().toJson(itemsQuestionsResponse)
            // Wraps the answer list as {"questions":[...]} and sends it with a text/plain media
            // type.
            val s = "{\"questions\":$jsonQUestQuestionsResponse}"
            val body = RequestBody.create("text/plain".toMediaTypeOrNull(), s)
            if(!isFromHome){
                // The collaborator id is converted to Int for the call.
                retrofitWebServices?.finishGame(appController!!.collaboratorId.toInt(), gameId, body)
            }else{
                retrofitWebServices?.finishGameHome(appController!!.collaboratorId.toInt(), gameId, body)
            }
        } else {
            startQuestionRv(itemsQuestionVf[initialItem])
        }
    }

    /**
     * Same submit-or-continue logic as onCorrectAnswer, reached after the incorrect overlay.
     */
    fun onIncorrectAnswer() {
        if (currentQuestion > itemsQuestionVf.size) {
            val jsonQUestQuestionsResponse = Gson().toJson(itemsQuestionsResponse)
            val s = "{\"questions\":$jsonQUestQuestionsResponse}"
            val body = RequestBody.create("text/plain".toMediaTypeOrNull(), s)
            if(!isFromHome){
                retrofitWebServices?.finishGame(appController!!.collaboratorId.toInt(), gameId, body)
            }else{
                retrofitWebServices?.finishGameHome(appController!!.collaboratorId.toInt(), gameId, body)
            }
        } else {
            startQuestionRv(itemsQuestionVf[initialItem])
        }
    }

    /**
     * Shows the correct overlay for secondsRestMacroPause seconds (1 gives 1000 ms); the 10 ms
     * ticks do nothing and only onFinish matters.
     */
    private fun showWinScreenFor(secondsRestMacroPause: Int) {
        findViewById<ConstraintLayout>(R.id.layoutCorrectAnswer_actVF).visibility = View.VISIBLE
        var timeScreenWin = secondsRestMacroPause * 1000.toLong()
        countDownTimer2 = object : CountDownTimer(timeScreenWin, 10) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                onCorrectAnswer()
            }
        }.start()
    }

    /**
     * Same as showWinScreenFor but with the incorrect overlay, ending in onIncorrectAnswer; a
     * timeout also comes here.
     */
    fun showLostScreenFor(secondsRestMacroPause: Int) {
        findViewById<ConstraintLayout>(R.id.layoutIncorrectAnswer_actVF).visibility = View.VISIBLE
        var timeScreenWin = secondsRestMacroPause * 1000.toLong()
        countDownTimer2 = object : CountDownTimer(timeScreenWin, 10) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                onIncorrectAnswer()
            }
        }.start()
    }

    /**
     * Cancels any running question timer before starting a new one, so two timers never update the
     * same views.
     */
    private fun countDownTimer(seconds: Int) {
        findViewById<TextView>(R.id.tvTLeft_actVF).text ="$seconds"
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
        // The length is computed in Int milliseconds before conversion, with a tick each second.
        countDownTimer = object : CountDownTimer((seconds * 1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val secondsLeft: Long = millisUntilFinished / 1000
                findViewById<TextView>(R.id.tvTLeft_actVF).text ="$secondsLeft s"
                // Integer division happens before the Float conversion; with 20 seconds and 14999
                // ms left, secondsLeft is 14 and the percent is 14*100/20 = 70.
                val percent: Float = (secondsLeft * 100 / seconds).toFloat()
                findViewById<SectorProgressView>(R.id.ivTlevel_actVF).setPercent(percent)
            }

            // Time ran out: move on and count the question as lost
            override fun onFinish() {
                // Advances the counters like an answer would but adds nothing to
                // itemsQuestionsResponse before showing the lost overlay.
                countDownTimer!!.cancel()
                initialItem += 1
                currentQuestion += 1
                findViewById<ConstraintLayout>(R.id.layoutIncorrectAnswer_actVF).visibility = View.VISIBLE
                showLostScreenFor(1)
            }
        }.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the question and feedback timers so they no longer update this activity's views.
        if (countDownTimer != null) countDownTimer!!.cancel()
        countDownTimer2?.cancel()
    }

    /**
     * Builds a fresh adapter holding only this question, hides both overlays, replays the slide-in
     * layout animation, refreshes the counter and score labels and restarts the question timer.
     */
    private fun startQuestionRv(questionsVFEntity: QuestionsVFEntity) {
        findViewById<ConstraintLayout>(R.id.layoutCorrectAnswer_actVF).visibility = View.INVISIBLE
        findViewById<ConstraintLayout>(R.id.layoutIncorrectAnswer_actVF).visibility = View.INVISIBLE
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        val adapter = QuestionVFAdapter(this, this)
        findViewById<RecyclerView>(R.id.recyclerview_actVF).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recyclerview_actVF).adapter = adapter
        val controller =
            AnimationUtils.loadLayoutAnimation(applicationContext, R.anim.slide_from_rigth)
        findViewById<RecyclerView>(R.id.recyclerview_actVF).layoutAnimation = controller
        adapter.addItem(questionsVFEntity)
        adapter.notifyDataSetChanged()
        findViewById<TextView>(R.id.tvQLeft_actVF).text ="$currentQuestion/${itemsQuestionVf.size}"
        findViewById<TextView>(R.id.tvPuntText_actVF).text ="Puntuaci\u00f3n: $punt"
        countDownTimer(mTimeQuestion)
    }

    /**
     * ErrorDialog listener callback: closes the screen with result code 2 and the fixed text
     * "message" instead of a server message.
     */
    override fun onSelectDoneDialog() {
        val returnIntent = Intent()
        returnIntent.putExtra("MESSAGE", "message")
        setResult(2, returnIntent)
        finish()
    }
}

/*
 * Wraps the Retrofit service interface so that each endpoint call is enqueued asynchronously and
 * its outcome is reported to one DefaultResponseListeners object, tagged with a WebServicesTags
 * value. Every public method takes the same path: it asks the service for a Call, fires
 * onWebServiceStart, enqueues the call and, when a reply arrives, runs handleResponse.
 * handleResponse classifies the status, reads and parses any error body, and returns a
 * HandledResponse. Success goes to onResponse with the decoded body, a status parsed as 401 is
 * dropped with no report, and every other error goes to onFailError. Transport failures go through
 * onFailMethod, which reports status -1 with a message chosen by failMessage and hasInternet.
 */
package com.brivovel.bepalace.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.text.TextUtils
import android.util.Log
import android.util.Pair

import com.brivovel.bepalace.AppController
import com.brivovel.bepalace.Entities.Benefit
import com.brivovel.bepalace.Entities.BenefitCategory
import com.brivovel.bepalace.Entities.CityBenefit
import com.brivovel.bepalace.api.PalaceWebServices
import com.brivovel.bepalace.responsemodels.ApiResponse
import com.brivovel.bepalace.responsemodels.ApiResponse2
import com.brivovel.bepalace.responsemodels.AreasResponse
import com.brivovel.bepalace.responsemodels.CategoryResponseTwo
import com.brivovel.bepalace.responsemodels.ChangeGrowPathResponse
import com.brivovel.bepalace.responsemodels.CollaboratorByIdResponse
import com.brivovel.bepalace.responsemodels.DivisionsResponse
import com.brivovel.bepalace.responsemodels.EndGameResponse
import com.brivovel.bepalace.responsemodels.GameByIdResponse
import com.brivovel.bepalace.responsemodels.GameByIdResponseInformation
import com.brivovel.bepalace.responsemodels.GetGameDescarteResponse
import com.brivovel.bepalace.responsemodels.GetGameEnserieResponse
import com.brivovel.bepalace.responsemodels.GetGameHomeResponse
import com.brivovel.bepalace.responsemodels.GetGameInvasorResponse
import com.brivovel.bepalace.responsemodels.GetGameMultipackResponse
import com.brivovel.bepalace.responsemodels.GetGameTriviaResponse
import com.brivovel.bepalace.responsemodels.GetGamesSchoolResponse
import com.brivovel.bepalace.responsemodels.HasUnreadNotificationsResponse
import com.brivovel.bepalace.responsemodels.IsCertifiedResponse
import com.brivovel.bepalace.responsemodels.LevelsResponse
import com.brivovel.bepalace.responsemodels.LogInResponseTwo
import com.brivovel.bepalace.responsemodels.MaterialPDFResponse
import com.brivovel.bepalace.responsemodels.NotificationResponse
import com.brivovel.bepalace.responsemodels.RedeemGoldenTicketResponse
import com.brivovel.bepalace.responsemodels.SchoolsResponse
import com.brivovel.bepalace.responsemodels.StatementResponse
import com.brivovel.bepalace.responsemodels.StatementsResponse
import com.brivovel.bepalace.responsemodels.SubCategoriesResponse

import java.io.IOException
import java.net.SocketTimeoutException

import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * app supplies the shared Retrofit instance and is also written to by getCollaboratorById. logTag
 * prefixes every Log call, and context is used only by hasInternet to reach the connectivity
 * service. defaultResponseListeners is public and mutable, and each callback reads it at the
 * moment it fires. A listener swapped in while a request is in flight therefore receives that
 * request's result, and setting it to null silences all reporting.
 */
class RetrofitWebServices(private val app: AppController, private val logTag: String, private val context: Context, var defaultResponseListeners: DefaultResponseListeners?) {
    /**
     * Nullable only by declaration: init assigns it before any method can run, so the service!!
     * and service?. calls below find the created proxy.
     */
    private var service: PalaceWebServices? = null
    /**
     * Throws NullPointerException during construction if AppController has no Retrofit instance
     * yet, so that instance must exist before any RetrofitWebServices is built.
     */
    val retrofit: Retrofit = app.getRetrofit()!!

    init {
        // retrofit.create builds a dynamic proxy implementing PalaceWebServices, and each of its
        // methods returns a fresh Call that has not yet been executed.
        service = retrofit.create(PalaceWebServices::class.java)
    }

    /**
     * Single sink for every endpoint in this class. onWebServiceStart fires synchronously inside
     * the calling method, before the request is enqueued, and onWebServiceEnd fires from the
     * callback. handleResponse also calls onWebServiceEnd, so an HTTP reply produces two end
     * events while a transport failure produces one. End handlers therefore need to tolerate
     * repeats.
     */
    interface DefaultResponseListeners {
        fun onWebServiceStart()
        fun onWebServiceEnd()
        /**
         * object is the decoded response body, or Unit where a method substitutes it for a null
         * body. Its static type is lost, so listeners cast it according to id. For ids shared by
         * several methods they must cast according to its runtime class.
         */
        fun onResponse(id: WebServicesTags, message: String, `object`: Any)
        /**
         * status is -1 for transport failures from onFailMethod. Otherwise it is the code from
         * handleResponse, which for error replies comes from the JSON body's status field rather
         * than from the HTTP status line.
         */
        fun onFailError(id: WebServicesTags, status: Int, message: String)
    }

    /**
     * Identifies which request a listener callback belongs to. Tags are not one-to-one with
     * methods: the seven game-detail methods all report GET_GAMES_BY_ID, and markStatemnetReaded
     * reports PUT_SUBSCRIBE like putSubscribe does.
     */
    enum class WebServicesTags {
        LOG_IN,
        GET_DIVISIONS,
        GET_AREAS_BY_ID,
        GET_COLLABORATOR_BY_ID,
        GET_LEVELS_BY_AREA,
        PUT_CONTACT_INFO,
        PUT_SUBSCRIBE,
        GET_STATEMENTS_BY_ID,
        GET_STATEMENTS_BY_STATEMENT_ID,
        GET_MATERIALS,
        GET_SUBCATEGORIES,
        GET_MATERIAL_PDF,
        END_GAME,
        GET_GAMES_BY_ID,
        GET_GAMES_SCHOOL,
        GET_STATEMENTS_BY_TITLE,
        REDEEM_GOLDEN_TICKET,
        GET_SCHOOLS,
        SEND_FIREBASE_TOKEN,
        GET_NOTIFICATIONS,
        READ_NOTIFICATION,
        DELETE_NOTIFICATION,
        LOGOUT,
        UPDATED_TERMS,
        GET_UNREAD_NOTIFICATIONS,
        GET_GAMES_HOME,
        END_GAME_HOME,
        IS_USER_CERTIFIED,
        CHANGE_GROW_ROUTE,
        GET_BENEFITS,
        GET_CATEGORIES_BENEFITS,
        GET_SUBCATEGORIES_BENEFITS,
        GET_CITIES_SUBCATEGORY_BENEFITS,
        ADD_TOP_BENEFITS,
        GET_TOP_BENEFITS,
        DELETE_TOP_BENEFITS
    }

    /**
     * Sends the credentials and returns the enqueued Call so the caller can cancel it. Cancelling
     * leads to onFailure, where onFailMethod suppresses the error report, but onWebServiceEnd
     * still fires. A login rejected with a body whose status parses as 401 produces neither
     * onResponse nor onFailError, only the end events.
     */
    fun logIn(collaboratorId: String, password: String): Call<LogInResponseTwo> {
        val call = service!!.logIn(collaboratorId, password)
        defaultResponseListeners?.onWebServiceStart()
        call.enqueue(object : Callback<LogInResponseTwo> {
            // Called whenever an HTTP reply arrived, whatever its status. Network errors and
            // body-conversion errors go to onFailure instead.
            override fun onResponse(call: Call<LogInResponseTwo>, response: Response<LogInResponseTwo>) {
                defaultResponseListeners?.onWebServiceEnd()

                // handleResponse consumes the one-shot error body stream, so it must run exactly
                // once per reply.
                val handledResponse = handleResponse(call, response)
                if (handledResponse.isNoAnError)
                    // Reached for 200, 201 and 204. body()!! throws NullPointerException when the
                    // body is null, which Retrofit produces for 204 and 205 replies, so this
                    // branch relies on the endpoint answering with content.
                    defaultResponseListeners?.onResponse(WebServicesTags.LOG_IN, handledResponse.message, response.body()!!)
                else if (handledResponse.code == 401)
                    // The comparison uses the status parsed from the error JSON, not
                    // response.code(). For example, an HTTP 401 whose body lacks a status field is
                    // reported through onFailError as 400. An HTTP 500 whose body says status 401
                    // lands here and is dropped without any report.
                    return
                else
                    defaultResponseListeners?.onFailError(WebServicesTags.LOG_IN, handledResponse.code, handledResponse.message)
            }

            // onFailMethod runs before onWebServiceEnd here, so on this path the listener receives
            // onFailError before the end event.
            override fun onFailure(call: Call<LogInResponseTwo>, t: Throwable) {
                onFailMethod(call, WebServicesTags.LOG_IN, t)
                defaultResponseListeners?.onWebServiceEnd()
            }
        })
        return call
    }

    /**
     * Posts the messaging token and reuses the login response model, so listeners receive a
     * LogInResponseTwo tagged SEND_FIREBASE_TOKEN. It drives the same start and end hooks as
     * user-facing calls, so any progress UI tied to them reacts to this upload too.
     */
    fun sendFirebaseToken(firebaseToken: String): Call<LogInResponseTwo> {
        val call = service!!.sendFirebaseToken(firebaseToken)
        defaultResponseListeners?.onWebServiceStart()
        call.enqueue(object : Callback<LogInResponseTwo> {
            override fun onResponse(call: Call<LogInResponseTwo>, response: Response<LogInResponseTwo>) {
                defaultResponseListeners?.onWebServiceEnd()

                val handledResponse = handleResponse(call, response)
                if (handledResponse.isNoAnError)
                    // body()!! means a 204 or empty success body throws here on the callback
                    // thread instead of reaching the listener.
                    defaultResponseListeners?.onResponse(WebServicesTags.SEND_FIREBASE_TOKEN, handledResponse.message, response.body()!!)
                else if (handledResponse.code == 401)
                    return
                else
                    defaultResponseListeners?.onFailError(WebServicesTags.SEND_FIREBASE_TOKEN, handledResponse.code, handledResponse.message)
            }

            override fun onFailure(call: Call<LogInResponseTwo>, t: Throwable) {
                onFailMethod(call, WebServicesTags.SEND_FIREBASE_TOKEN, t)
                defaultResponseListeners?.onWebServiceEnd()
            }
        })
        return call
    }

    /**
     * Fetches the division list under GET_DIVISIONS. Like most methods below, it chains service?.
     * and call?., then restores a non-null Call at the return.
     */
    fun getallDivisions(hotel_id: Int): Call<DivisionsResponse> {
        val call = service?.getAllDivisions()
        defaultResponseListeners?.onWebServiceStart()
        call?.enqueue(object : Callback<DivisionsResponse> {
            override fun onResponse(call: Call<DivisionsResponse>, response: Response<DivisionsResponse>) {
                defaultResponseListeners?.onWebServiceEnd()

                val handledResponse = handleResponse(call, response)
                if (handledResponse.isNoAnError)
                    defaultResponseListeners?.onResponse(WebServicesTags.GET_DIVISIONS, handledResponse.message, response.body()!!)
                else if (handledResponse.code == 401)
                    return
                else
                    defaultResponseListeners?.onFailError(WebServicesTags.GET_DIVISIONS, handledResponse.code, handledResponse.message)
            }

            override fun onFailure(call: Call<DivisionsResponse>, t: Throwable) {
                onFailMethod(call, WebServicesTags.GET_DIVISIONS, t)
                defaultResponseListeners?.onWebServiceEnd()
            }
        })
        // call!! converts the nullable chain back to a non-null return. If the service were null,
        // this would throw after onWebServiceStart had already fired, leaving no matching end
        // event.
        return call!!
    }

    /**
     * Takes no arguments and reports a HasUnreadNotificationsResponse under
     * GET_UNREAD_NOTIFICATIONS. The returned Call lets a caller that checks repeatedly cancel a
     * stale request, and cancellation produces no onFailError.
     */
    fun getUnreadNotifications(): Call<HasUnreadNotificationsResponse> {
        val call = service?.getNotificationsUnread()
        defaultResponseListeners?.onWebServiceStart()
        call?.enqueue(object : Callback<HasUnreadNotificationsResponse> {
            override fun onResponse(call: Call<HasUnreadNotificationsResponse>, response: Response<HasUnreadNotificationsResponse>) {
                defaultResponseListeners?.onWebServiceEnd()

                val handledResponse = handleResponse(call, response)
                if (handledResponse.isNoAnError)
                    defaultResponseListeners?.onResponse(WebServicesTags.GET_UNREAD_NOTIFICATIONS, handledResponse.message, response.body()!!)
                else if (handledResponse.code == 401)
                    return
                else
                    defaultResponseListeners?.onFailError(WebServicesTags.GET_UNREAD_NOTIFICATIONS, handledResponse.code, handledResponse.message)
            }

            override fun onFailure(call: Call<HasUnreadNotificationsResponse>, t: Throwable) {
                onFailMethod(call, WebServicesTags.GET_UNREAD_NOTIFICATIONS, t)
                defaultResponseListeners?.onWebServiceEnd()
            }
        })
        return call!!
    }

    /**
     * The only method here that writes shared state besides notifying the listener: it stores the
     * collaborator's level id from the reply body into app.collaboratorLevel.
     */
    fun getCollaboratorById(collaborator_id: Int): Call<CollaboratorByIdResponse> {
        val call = service?.getCollaboratorById(collaborator_id)
        defaultResponseListeners?.onWebServiceStart()
        call?.enqueue(object : Callback<CollaboratorByIdResponse> {
            override fun onResponse(call: Call<CollaboratorByIdResponse>, response: Response<CollaboratorByIdResponse>) {
                // This runs before the status check. Retrofit leaves body() null for non-2xx
                // responses, so a failed lookup keeps the previous level.
                response.body()?.let { app.collaboratorLevel = it.data?.level?.id }
                // Runs after the level write, so onWebServiceEnd and onResponse handlers that read
                // app.collaboratorLevel already see the new value. If a body arrives without data
                // or level, the field is set to null rather than left unchanged.
                defaultResponseListeners?.onWebServiceEnd()
                val handledResponse = handleResponse(call, response)
                if (handledResponse.isNoAnError)
                    defaultResponseListeners?.onResponse(WebServicesTags.GET_COLLABORATOR_BY_ID, handledResponse.message, response.body()!!)
                else if (handledResponse.code == 401)
                    return
                else
                    defaultResponseListeners?.onFailError(WebServicesTags.GET_COLLABORATOR_BY_ID, handledResponse.code, handledResponse.message)
            }

            override fun onFailure(call: Call<CollaboratorByIdResponse>, t: Throwable) {
                onFailMethod(call, WebServicesTags.GET_COLLABORATOR_BY_ID, t)
                defaultResponseListeners?.onWebServiceEnd()
            }
        })
        return call!!
    }

    /**
     * Requests one page of statements for the collaborator. page is forwarded unchanged, so
     * whether numbering starts at 0 or 1 is up to the server. Each page is reported separately
     * under GET_STATEMENTS_BY_ID, so a paging screen merges results itself and can cancel the
     * returned Call when it no longer needs them.
     */
    fun getStatements(collaborator_id: Int, page: Int): Call<StatementsResponse> {
        val call = service?.getStatements(collaborator_id, page)
        defaultResponseListeners?.onWebServiceStart()
        call?.enqueue(object : Callback<StatementsResponse> {
            override fun onResponse(call: Call<StatementsResponse>, response: Response<StatementsResponse>) {
                defaultResponseListeners?.onWebServiceEnd()

                val handledResponse = handleResponse(call, response)
                if (handledResponse.isNoAnError)
                    defaultResponseListeners?.onResponse(WebServicesTags.GET_STATEMENTS_BY_ID, handledResponse.message, response.body()!!)
                else if (handledResponse.code == 401)
                    return
                else
                    defaultResponseListeners?.onFailError(WebServicesTags.GET_STATEMENTS_BY_ID, handledResponse.code, handledResponse.message)
            }

            override fun onFailure(call: Call<StatementsResponse>, t: Throwable) {
                onFailMethod(call, WebServicesTags.GET_STATEMENTS_BY_ID, t)
                defaultResponseListeners?.onWebServiceEnd()
            }
        })
        return call!!
    }

    /**
     * Requests one page of notifications, reported under GET_NOTIFICATIONS. markNotification and
     * deleteNotification carry the same NotificationResponse type, so listeners handling several
     * of these calls must separate them by tag.
     */
    fun getNotifications(page: Int): Call<NotificationResponse> {
        val call = service?.getNotifications(page)
        defaultResponseListeners?.onWebServiceStart()
        call?.enqueue(object : Callback<NotificationResponse> {
            override fun onResponse(call: Call<NotificationResponse>, response: Response<NotificationResponse>) {
                defaultResponseListeners?.onWebServiceEnd()

                val handledResponse = handleResponse(call, response)
                if (handledResponse.isNoAnError)
                    defaultResponseListeners?.onResponse(WebServicesTags.GET_NOTIFICATIONS, handledResponse.message, response.body()!!)
                else if (handledResponse.code == 401)
                    return
                else
                    defaultResponseListeners?.onFailError(WebServicesTags.GET_NOTIFICATIONS, handledResponse.code, handledResponse.message)
            }

            override fun onFailure(call: Call<NotificationResponse>, t: Throwable) {
                onFailMethod(call, WebServicesTags.GET_NOTIFICATIONS, t)
                defaultResponseListeners?.onWebServiceEnd()
            }
        })
        return call!!
    }

    /**
     * Call<Any> leaves the body untyped. A null body, as with a 204, is replaced by Unit rather
     * than throwing, so onResponse always receives a non-null object here.
     */
    fun logout(): Call<Any> {
        val call = service?.logout()
        defaultResponseListeners?.onWebServiceStart()
        call?.enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                defaultResponseListeners?.onWebServiceEnd()

                val handledResponse = handleResponse(call, response)
                if (handledResponse.isNoAnError)
                    defaultResponseListeners?.onResponse(WebServicesTags.LOGOUT, handledResponse.message, response.body() ?: Unit)
                else if (handledResponse.code == 401)
                    return
                else
                    defaultResponseListeners?.onFailError(WebServicesTags.LOGOUT, handledResponse.code, handledResponse.message)
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                onFailMethod(call, WebServicesTags.LOGOUT, t)
                defaultResponseListeners?.onWebServiceEnd()
            }
        })
        return call!!
    }

    /**
     * Same paging as getStatements, filtered by the tittle text. Results are reported under their
     * own tag, GET_STATEMENTS_BY_TITLE, so a listener can tell search results from the plain list
     * even though both carry StatementsResponse. The string is passed on as is, with no trimming
     * or empty check.
     */
    fun getStatementsByTitle(collaborator_id: Int, page: Int, tittle: String): Call<StatementsResponse> {
        val call = service?.getStatementsByTitle(collaborator_id, page, tittle)
        defaultResponseListeners?.onWebServiceStart()
        call?.enqueue(object : Callback<StatementsResponse> {
            override fun onResponse(call: Call<StatementsResponse>, response: Response<StatementsResponse>) {
                defaultResponseListeners?.onWebServiceEnd()

                val handledResponse = handleResponse(call, response)
                if (handledResponse.isNoAnError)
                    defaultResponseListeners?.onResponse(WebServicesTags.GET_STATEMENTS_BY_TITLE, handledResponse.message, response.body()!!)
                else if (handledResponse.code == 401)
                    return
                else
                    defaultResponseListeners?.onFailError(WebServicesTags.GET_STATEMENTS_BY_TITLE, handledResponse.code, handledResponse.message)
            }

            override fun onFailure(call: Call<StatementsResponse>, t: Throwable) {
                onFailMethod(call, WebServicesTags.GET_STATEMENTS_BY_TITLE, t)
                defaultResponseListeners?.onWebServiceEnd()
            }
        })
        return call!!
    }

    /**
     * Looks areas up by division id but reports under GET_AREAS_BY_ID, the tag listeners must
     * switch on for this result.
     */
    fun getAreaByDivision(division_id: Int): Call<AreasResponse> {
        val call = service?.getAreasByDivision(division_id)
        defaultResponseListeners?.onWebServiceStart()
        call?.enqueue(object : Callback<AreasResponse> {
            override fun onResponse(call: Call<AreasResponse>, response: Response<AreasResponse>) {
                defaultResponseListeners?.onWebServiceEnd()

                val handledResponse = handleResponse(call, response)
                if (handledResponse.isNoAnError)
                    defaultResponseListeners?.onResponse(WebServicesTags.GET_AREAS_BY_ID, handledResponse.message, response.body()!!)
                else if (handledResponse.code == 401)
                    return
                else
                    defaultResponseListeners?.onFailError(WebServicesTags.GET_AREAS_BY_ID, handledResponse.code, handledResponse.message)
            }

            override fun onFailure(call: Call<AreasResponse>, t: Throwable) {
                onFailMethod(call, WebServicesTags.GET_AREAS_BY_ID, t)
                defaultResponseListeners?.onWebServiceEnd()
            }
        })
        return call!!
    }

    /**
     * Reports LevelsResponse under GET_LEVELS_BY_AREA and requires a body on success. putSubscribe
     * yields the same type under PUT_SUBSCRIBE and accepts an empty reply.
     */
    fun getLevelsByArea(areaID: Int): Call<LevelsResponse> {
        val call = service?.getLevelsByArea(areaID)
        defaultResponseListeners?.onWebServiceStart()
        call?.enqueue(object : Callback<LevelsResponse> {
            override fun onResponse(call: Call<LevelsResponse>, response: Response<LevelsResponse>) {
                defaultResponseListeners?.onWebServiceEnd()

                val handledResponse = handleResponse(call, response)
                if (handledResponse.isNoAnError)
                    defaultResponseListeners?.onResponse(WebServicesTags.GET_LEVELS_BY_AREA, handledResponse.message, response.body()!!)
                else if (handledResponse.code == 401)
                    return
                else
                    defaultResponseListeners?.onFailError(WebServicesTags.GET_LEVELS_BY_AREA, handledResponse.code, handledResponse.message)
            }

            override fun onFailure(call: Call<LevelsResponse>, t: Throwable) {
                onFailMethod(call, WebServicesTags.GET_LEVELS_BY_AREA, t)
                defaultResponseListeners?.onWebServiceEnd()
            }
        })
        return call!!
    }

    /**
     * Takes a position id and reports a CategoryResponseTwo under GET_MATERIALS.
     * getSubcategoriesMaterial and getMaterialPdfs also take a position id and each report under a
     * tag of their own.
     */
    fun getMaterials(position_id: Int): Call<CategoryResponseTwo> {
        val call = service?.getMaterials(position_id)
        defaultResponseListeners?.onWebServiceStart()
        call?.enqueue(object : Callback<CategoryResponseTwo> {
            override fun onResponse(call: Call<CategoryResponseTwo>, response: Response<CategoryResponseTwo>) {
                defaultResponseListeners?.onWebServiceEnd()

                val handledResponse = handleResponse(call, response)
                if (handledResponse.isNoAnError)
                    defaultResponseListeners?.onResponse(WebServicesTags.GET_MATERIALS, handledResponse.message, response.body()!!)
                else if (handledResponse.code == 401)
                    return
                else
                    defaultResponseListeners?.onFailError(WebServicesTags.GET_MATERIALS, handledResponse.code, handledResponse.message)
            }

            override fun onFailure(call: Call<CategoryResponseTwo>, t: Throwable) {
                onFailMethod(call, WebServicesTags.GET_MATERIALS, t)
                defaultResponseListeners?.onWebServiceEnd()
            }
        })
        return call!!
    }

    /**
     * Fetches a single statement and reports it under GET_STATEMENTS_BY_STATEMENT_ID.
     * markStatemnetReaded returns the same StatementResponse type, but under PUT_SUBSCRIBE.
     */
    fun getStatementById(collaborator_id: Int, statementsId: Int): Call<StatementResponse> {
        val call = service?.getStatementById(collaborator_id, statementsId)
        defaultResponseListeners?.onWebServiceStart()
        call?.enqueue(object : Callback<StatementResponse> {
            override fun onResponse(call: Call<StatementResponse>, response: Response<StatementResponse>) {
                defaultResponseListeners?.onWebServiceEnd()

                val handledResponse = handleResponse(call, response)
                if (handledResponse.isNoAnError)
                    defaultResponseListeners?.onResponse(WebServicesTags.GET_STATEMENTS_BY_STATEMENT_ID, handledResponse.message, response.body()!!)
                else if (handledResponse.code == 401)
                    return
                else
                    defaultResponseListeners?.onFailError(WebServicesTags.GET_STATEMENTS_BY_STATEMENT_ID, handledResponse.code, handledResponse.message)
            }

            override fun onFailure(call: Call<StatementResponse>, t: Throwable) {
                onFailMethod(call, WebServicesTags.GET_STATEMENTS_BY_STATEMENT_ID, t)
                defaultResponseListeners?.onWebServiceEnd()
            }
        })
        return call!!
    }

    /**
     * The three ids are forwarded to the service in the same order. All are Int, so a transposed
     * subcategory_id and positionId at a call site would compile unnoticed.
     */
    fun getMaterialPdfs(collaborator_id: Int, subcategory_id: Int, positionId: Int): Call<MaterialPDFResponse> {
        val call = service?.getMaterialPdfs(collaborator_id, subcategory_id, positionId)
        defaultResponseListeners?.onWebServiceStart()
        call?.enqueue(object : Callback<MaterialPDFResponse> {
            override fun onResponse(call: Call<MaterialPDFResponse>, response: Response<MaterialPDFResponse>) {
                defaultResponseListeners?.onWebServiceEnd()

                val handledResponse = handleResponse(call, response)
                if (handledResponse.isNoAnError)
                    defaultResponseListeners?.onResponse(WebServicesTags.GET_MATERIAL_PDF, handledResponse.message, response.body()!!)
                else if (handledResponse.code == 401)
                    return
                else
                    defaultResponseListeners?.onFailError(WebServicesTags.GET_MATERIAL_PDF, handledResponse.code, handledResponse.message)
            }

            override fun onFailure(call: Call<MaterialPDFResponse>, t: Throwable) {
                onFailMethod(call, WebServicesTags.GET_MATERIAL_PDF, t)
                defaultResponseListeners?.onWebServiceEnd()
            }
        })
        return call!!
    }

    /**
     * First of seven game-detail methods that differ only in service method and response model.
     * All seven report GET_GAMES_BY_ID, so a listener that may have more than one in flight must
     * branch on the runtime class of the object, here GameByIdResponse, not on the tag.
     */
    fun getGameDataById(collaborator_id: Int, game_id: Int): Call<GameByIdResponse> {
        val call = service?.getGameById(collaborator_id, game_id)
        defaultResponseListeners?.onWebServiceStart()
        call?.enqueue(object : Callback<GameByIdResponse> {
            override fun onResponse(call: Call<GameByIdResponse>, response: Response<GameByIdResponse>) {
                defaultResponseListeners?.onWebServiceEnd()

                val handledResponse = handleResponse(call, response)
                if (handledResponse.isNoAnError)
                    defaultResponseListeners?.onResponse(WebServicesTags.GET_GAMES_BY_ID, handledResponse.message, response.body()!!)
                else if (handledResponse.code == 401)
                    return
                else
                    defaultResponseListeners?.onFailError(WebServicesTags.GET_GAMES_BY_ID, handledResponse.code, handledResponse.message)
            }

            // A failure report carries only tag, status and message. When several game-detail
            // calls share GET_GAMES_BY_ID, onFailError cannot show which one failed.
            override fun onFailure(call: Call<GameByIdResponse>, t: Throwable) {
                onFailMethod(call, WebServicesTags.GET_GAMES_BY_ID, t)
                defaultResponseListeners?.onWebServiceEnd()
            }
        })
        return call!!
    }

    /**
     * Variant yielding GameByIdResponseInformation under the shared game tag. Only the object's
     * class distinguishes its successes from the other variants.
     */
    fun getGameDataByIdInformation(collaborator_id: Int, game_id: Int): Call<GameByIdResponseInformation> {
        val call = service?.getGameByIdInformation(collaborator_id, game_id)
        defaultResponseListeners?.onWebServiceStart()
        call?.enqueue(object : Callback<GameByIdResponseInformation> {
            override fun onResponse(call: Call<GameByIdResponseInformation>, response: Response<GameByIdResponseInformation>) {
                defaultResponseListeners?.onWebServiceEnd()

                val handledResponse = handleResponse(call, response)
                if (handledResponse.isNoAnError)
                    defaultResponseListeners?.onResponse(WebServicesTags.GET_GAMES_BY_ID, handledResponse.message, response.body()!!)
                else if (handledResponse.code == 401)
                    return
                else
                    defaultResponseListeners?.onFailError(WebServicesTags.GET_GAMES_BY_ID, handledResponse.code, handledResponse.message)
            }

            override fun onFailure(call: Call<GameByIdResponseInformation>, t: Throwable) {
                onFailMethod(call, WebServicesTags.GET_GAMES_BY_ID, t)
                defaultResponseListeners?.onWebServiceEnd()
            }
        })
        return call!!
    }

    /**
     * Variant yielding GetGameDescarteResponse with the same collaborator and game id arguments
     * and the shared GET_GAMES_BY_ID tag.
     */
    fun getGameDataByIdDescarte(collaborator_id: Int, game_id: Int): Call<GetGameDescarteResponse> {
        val call = service?.getGameByIdDescarte(collaborator_id, game_id)
        defaultResponseListeners?.onWebServiceStart()
        call?.enqueue(object : Callback<GetGameDescarteResponse> {
            override fun onResponse(call: Call<GetGameDescarteResponse>, response: Response<GetGameDescarteResponse>) {
                defaultResponseListeners?.onWebServiceEnd()

                val handledResponse = handleResponse(call, response)
                if (handledResponse.isNoAnError)
                    defaultResponseListeners?.onResponse(WebServicesTags.GET_GAMES_BY_ID, handledResponse.message, response.body()!!)
                else if (handledResponse.code == 401)
                    return
                else
                    defaultResponseListeners?.onFailError(WebServicesTags.GET_GAMES_BY_ID, handledResponse.code, handledResponse.message)
            }

            override fun onFailure(call: Call<GetGameDescarteResponse>, t: Throwable) {
                onFailMethod(call, WebServicesTags.GET_GAMES_BY_ID, t)
                defaultResponseListeners?.onWebServiceEnd()
            }
        })
        return call!!
    }

    /**
     * Variant yielding GetGameTriviaResponse. It requires a body on success, like every
     * game-detail variant, so an empty 204 reply would throw at body()!!.
     */
    fun getGameDataByIdTrivia(collaborator_id: Int, game_id: Int): Call<GetGameTriviaResponse> {
        val call = service?.getGameByIdTrivia(collaborator_id, game_id)
        defaultResponseListeners?.onWebServiceStart()
        call?.enqueue(object : Callback<GetGameTriviaResponse> {
            override fun onResponse(call: Call<GetGameTriviaResponse>, response: Response<GetGameTriviaResponse>) {
                defaultResponseListeners?.onWebServiceEnd()

                val handledResponse = handleResponse(call, response)
                if (handledResponse.isNoAnError)
                    defaultResponseListeners?.onResponse(WebServicesTags.GET_GAMES_BY_ID, handledResponse.message, response.body()!!)
                else if (handledResponse.code == 401)
                    return
                else
                    defaultResponseListeners?.onFailError(WebServicesTags.GET_GAMES_BY_ID, handledResponse.code, handledResponse.message)
            }

            override fun onFailure(call: Call<GetGameTriviaResponse>, t: Throwable) {
                onFailMethod(call, WebServicesTags.GET_GAMES_BY_ID, t)
                defaultResponseListeners?.onWebServiceEnd()
            }
        })
        return call!!
    }

    /**
     * Variant yielding GetGameEnserieResponse under the shared game tag, with identical callback
     * handling.
     */
    fun getGameDataByIdEnserie(collaborator_id: Int, game_id: Int): Call<GetGameEnserieResponse> {
        val call = service?.getGameByIdEnserie(collaborator_id, game_id)
        defaultResponseListeners?.onWebServiceStart()
        call?.enqueue(object : Callback<GetGameEnserieResponse> {
            override fun onResponse(call: Call<GetGameEnserieResponse>, response: Response<GetGameEnserieResponse>) {
                defaultResponseListeners?.onWebServiceEnd()

                val handledResponse = handleResponse(call, response)
                if (handledResponse.isNoAnError)
                    defaultResponseListeners?.onResponse(WebServicesTags.GET_GAMES_BY_ID, handledResponse.message, response.body()!!)
                else if (handledResponse.code == 401)
                    return
                else
                    defaultResponseListeners?.onFailError(WebServicesTags.GET_GAMES_BY_ID, handledResponse.code, handledResponse.message)
            }

            override fun onFailure(call: Call<GetGameEnserieResponse>, t: Throwable) {
                onFailMethod(call, WebServicesTags.GET_GAMES_BY_ID, t)
                defaultResponseListeners?.onWebServiceEnd()
            }
        })
        return call!!
    }

    /**
     * Variant yielding GetGameInvasorResponse under the shared game tag. Its failures are
     * indistinguishable from those of the other variants.
     */
    fun getGameDataByIdInvasor(collaborator_id: Int, game_id: Int): Call<GetGameInvasorResponse> {
        val call = service?.getGameByIdInvasor(collaborator_id, game_id)
        defaultResponseListeners?.onWebServiceStart()
        call?.enqueue(object : Callback<GetGameInvasorResponse> {
            override fun onResponse(call: Call<GetGameInvasorResponse>, response: Response<GetGameInvasorResponse>) {
                defaultResponseListeners?.onWebServiceEnd()

                val handledResponse = handleResponse(call, response)
                if (handledResponse.isNoAnError)
                    defaultResponseListeners?.onResponse(WebServicesTags.GET_GAMES_BY_ID, handledResponse.message, response.body()!!)
                else if (handledResponse.code == 401)
                    return
                else
                    defaultResponseListeners?.onFailError(WebServicesTags.GET_GAMES_BY_ID, handledResponse.code, handledResponse.message)
            }

            override fun onFailure(call: Call<GetGameInvasorResponse>, t: Throwable) {
                onFailMethod(call, WebServicesTags.GET_GAMES_BY_ID, t)
                defaultResponseListeners?.onWebServiceEnd()
            }
        })
        return call!!
    }

    /**
     * Variant yielding GetGameMultipackResponse, the last of the seven methods reporting
     * GET_GAMES_BY_ID.
     */
    fun getGameDataByIdMultipack(collaborator_id: Int, game_id: Int): Call<GetGameMultipackResponse> {
        val call = service?.getGameByIdMultipack(collaborator_id, game_id)
        defaultResponseListeners?.onWebServiceStart()
        call?.enqueue(object : Callback<GetGameMultipackResponse> {
            override fun onResponse(call: Call<GetGameMultipackResponse>, response: Response<GetGameMultipackResponse>) {
                defaultResponseListeners?.onWebServiceEnd()

                val handledResponse = handleResponse(call, response)
                if (handledResponse.isNoAnError)
                    defaultResponseListeners?.onResponse(WebServicesTags.GET_GAMES_BY_ID, handledResponse.message, response.body()!!)
                else if (handledResponse.code == 401)
                    return
                else
                    defaultResponseListeners?.onFailError(WebServicesTags.GET_GAMES_BY_ID, handledResponse.code, handledResponse.message)
            }

            override fun onFailure(call: Call<GetGameMultipackResponse>, t: Throwable) {
                onFailMethod(call, WebServicesTags.GET_GAMES_BY_ID, t)
                defaultResponseListeners?.onWebServiceEnd()
            }
        })
        return call!!
    }

    /**
     * Lists games for a collaborator and a level id, reported under GET_GAMES_SCHOOL. A body is
     * required on success.
     */
    fun getGamesSchool(collaborator_id: Int, level_id: Int): Call<GetGamesSchoolResponse> {
        val call = service?.getGamesSchool(collaborator_id, level_id)
        defaultResponseListeners?.onWebServiceStart()
        call?.enqueue(object : Callback<GetGamesSchoolResponse> {
            override fun onResponse(call: Call<GetGamesSchoolResponse>, response: Response<GetGamesSchoolResponse>) {
                defaultResponseListeners?.onWebServiceEnd()

                val handledResponse = handleResponse(call, response)
                if (handledResponse.isNoAnError)
                    defaultResponseListeners?.onResponse(WebServicesTags.GET_GAMES_SCHOOL, handledResponse.message, response.body()!!)
                else if (handledResponse.code == 401)
                    return
                else
                    defaultResponseListeners?.onFailError(WebServicesTags.GET_GAMES_SCHOOL, handledResponse.code, handledResponse.message)
            }

            override fun onFailure(call: Call<GetGamesSchoolResponse>, t: Throwable) {
                onFailMethod(call, WebServicesTags.GET_GAMES_SCHOOL, t)
                defaultResponseListeners?.onWebServiceEnd()
            }
        })
        return call!!
    }

    /**
     * Takes no arguments and reports a GetGameHomeResponse under GET_GAMES_HOME.
     */
    fun getGamesHome(): Call<GetGameHomeResponse> {
        val call = service?.getGamesHome()
        defaultResponseListeners?.onWebServiceStart()
        call?.enqueue(object : Callback<GetGameHomeResponse> {
            override fun onResponse(call: Call<GetGameHomeResponse>, response: Response<GetGameHomeResponse>) {
                defaultResponseListeners?.onWebServiceEnd()

                val handledResponse = handleResponse(call, response)
                if (handledResponse.isNoAnError)
                    defaultResponseListeners?.onResponse(WebServicesTags.GET_GAMES_HOME, handledResponse.message, response.body()!!)
                else if (handledResponse.code == 401)
                    return
                else
                    defaultResponseListeners?.onFailError(WebServicesTags.GET_GAMES_HOME, handledResponse.code, handledResponse.message)
            }

            override fun onFailure(call: Call<GetGameHomeResponse>, t: Throwable) {
                onFailMethod(call, WebServicesTags.GET_GAMES_HOME, t)
                defaultResponseListeners?.onWebServiceEnd()
            }
        })
        return call!!
    }

    /**
     * Reports a SchoolsResponse for the given position id under GET_SCHOOLS.
     */
    fun getSchools(position_id: Int): Call<SchoolsResponse> {
        val call = service?.getSchools(position_id)
        defaultResponseListeners?.onWebServiceStart()
        call?.enqueue(object : Callback<SchoolsResponse> {
            override fun onResponse(call: Call<SchoolsResponse>, response: Response<SchoolsResponse>) {
                defaultResponseListeners?.onWebServiceEnd()

                val handledResponse = handleResponse(call, response)
                if (handledResponse.isNoAnError)
                    defaultResponseListeners?.onResponse(WebServicesTags.GET_SCHOOLS, handledResponse.message, response.body()!!)
                else if (handledResponse.code == 401)
                    return
                else
                    defaultResponseListeners?.onFailError(WebServicesTags.GET_SCHOOLS, handledResponse.code, handledResponse.message)
            }

            override fun onFailure(call: Call<SchoolsResponse>, t: Throwable) {
                onFailMethod(call, WebServicesTags.GET_SCHOOLS, t)
                defaultResponseListeners?.onWebServiceEnd()
            }
        })
        return call!!
    }

    /**
     * A null success body, as with 204, is replaced by Unit. Listeners for REDEEM_GOLDEN_TICKET
     * must therefore check the object's type before casting it to RedeemGoldenTicketResponse.
     */
    fun redeemGoldenTicket(golden_ticket_id: Int): Call<RedeemGoldenTicketResponse> {
        val call = service?.redeemGoldenTicket(golden_ticket_id)
        defaultResponseListeners?.onWebServiceStart()
        call?.enqueue(object : Callback<RedeemGoldenTicketResponse> {
            override fun onResponse(call: Call<RedeemGoldenTicketResponse>, response: Response<RedeemGoldenTicketResponse>) {
                defaultResponseListeners?.onWebServiceEnd()

                val handledResponse = handleResponse(call, response)
                if (handledResponse.isNoAnError)
                    defaultResponseListeners?.onResponse(WebServicesTags.REDEEM_GOLDEN_TICKET, handledResponse.message, response.body() ?: Unit)
                else if (handledResponse.code == 401)
                    return
                else
                    defaultResponseListeners?.onFailError(WebServicesTags.REDEEM_GOLDEN_TICKET, handledResponse.code, handledResponse.message)
            }

            override fun onFailure(call: Call<RedeemGoldenTicketResponse>, t: Throwable) {
                onFailMethod(call, WebServicesTags.REDEEM_GOLDEN_TICKET, t)
                defaultResponseListeners?.onWebServiceEnd()
            }
        })
        return call!!
    }

    /**
     * games is a prebuilt RequestBody sent as is: this class neither serializes nor checks it, so
     * content type and format are set by whoever builds it. Nothing retries on failure, so a
     * timeout yields onFailError with -1 even though the server may already have processed the
     * submission.
     */
    fun finishGame(collaborator_id: Int, game_id: Int, games: RequestBody): Call<EndGameResponse> {
        val call = service?.finishGame(collaborator_id, game_id, games)
        defaultResponseListeners?.onWebServiceStart()
        call?.enqueue(object : Callback<EndGameResponse> {
            override fun onResponse(call: Call<EndGameResponse>, response: Response<EndGameResponse>) {
                defaultResponseListeners?.onWebServiceEnd()

                val handledResponse = handleResponse(call, response)
                if (handledResponse.isNoAnError)
                    defaultResponseListeners?.onResponse(WebServicesTags.END_GAME, handledResponse.message, response.body()!!)
                else if (handledResponse.code == 401)
                    return
                else
                    defaultResponseListeners?.onFailError(WebServicesTags.END_GAME, handledResponse.code, handledResponse.message)
            }

            override fun onFailure(call: Call<EndGameResponse>, t: Throwable) {
                onFailMethod(call, WebServicesTags.END_GAME, t)
                defaultResponseListeners?.onWebServiceEnd()
            }
        })
        return call!!
    }

    /**
     * Same shape as finishGame but uses another service method and the END_GAME_HOME tag, so
     * listeners can tell the two submissions apart although both carry EndGameResponse.
     */
    fun finishGameHome(collaborator_id: Int, game_id: Int, games: RequestBody): Call<EndGameResponse> {
        val call = service?.finishGameHome(collaborator_id, game_id, games)
        defaultResponseListeners?.onWebServiceStart()
        call?.enqueue(object : Callback<EndGameResponse> {
            override fun onResponse(call: Call<EndGameResponse>, response: Response<EndGameResponse>) {
                defaultResponseListeners?.onWebServiceEnd()

                val handledResponse = handleResponse(call, response)
                if (handledResponse.isNoAnError)
                    defaultResponseListeners?.onResponse(WebServicesTags.END_GAME_HOME, handledResponse.message, response.body()!!)
                else if (handledResponse.code == 401)
                    return
                else
                    defaultResponseListeners?.onFailError(WebServicesTags.END_GAME_HOME, handledResponse.code, handledResponse.message)
            }

            override fun onFailure(call: Call<EndGameResponse>, t: Throwable) {
                onFailMethod(call, WebServicesTags.END_GAME_HOME, t)
                defaultResponseListeners?.onWebServiceEnd()
            }
        })
        return call!!
    }

    /**
     * Forwards category_id then positionId and reports a SubCategoriesResponse under
     * GET_SUBCATEGORIES. The benefit subcategory call uses its own tag.
     */
    fun getSubcategoriesMaterial(category_id: Int, positionId: Int): Call<SubCategoriesResponse> {
        val call = service?.getSubcategoriesMaterial(category_id, positionId)
        defaultResponseListeners?.onWebServiceStart()
        call?.enqueue(object : Callback<SubCategoriesResponse> {
            override fun onResponse(call: Call<SubCategoriesResponse>, response: Response<SubCategoriesResponse>) {
                defaultResponseListeners?.onWebServiceEnd()

                val handledResponse = handleResponse(call, response)
                if (handledResponse.isNoAnError)
                    defaultResponseListeners?.onResponse(WebServicesTags.GET_SUBCATEGORIES, handledResponse.message, response.body()!!)
                else if (handledResponse.code == 401)
                    return
                else
                    defaultResponseListeners?.onFailError(WebServicesTags.GET_SUBCATEGORIES, handledResponse.code, handledResponse.message)
            }

            override fun onFailure(call: Call<SubCategoriesResponse>, t: Throwable) {
                onFailMethod(call, WebServicesTags.GET_SUBCATEGORIES, t)
                defaultResponseListeners?.onWebServiceEnd()
            }
        })
        return call!!
    }

    /**
     * Sends a new name and phone for the collaborator and reports under PUT_CONTACT_INFO. It
     * receives the same response type as getCollaboratorById but does not update
     * app.collaboratorLevel, and a null success body becomes Unit.
     */
    fun editColab(collaborator_id: Int, name: String, phone: String): Call<CollaboratorByIdResponse> {
        val call = service?.putContactInfo(collaborator_id, name, phone)
        defaultResponseListeners?.onWebServiceStart()
        call?.enqueue(object : Callback<CollaboratorByIdResponse> {
            override fun onResponse(call: Call<CollaboratorByIdResponse>, response: Response<CollaboratorByIdResponse>) {
                defaultResponseListeners?.onWebServiceEnd()

                val handledResponse = handleResponse(call, response)
                if (handledResponse.isNoAnError)
                    defaultResponseListeners?.onResponse(WebServicesTags.PUT_CONTACT_INFO, handledResponse.message, response.body() ?: Unit)
                else if (handledResponse.code == 401)
                    return
                else
                    defaultResponseListeners?.onFailError(WebServicesTags.PUT_CONTACT_INFO, handledResponse.code, handledResponse.message)
            }

            override fun onFailure(call: Call<CollaboratorByIdResponse>, t: Throwable) {
                onFailMethod(call, WebServicesTags.PUT_CONTACT_INFO, t)
                defaultResponseListeners?.onWebServiceEnd()
            }
        })
        return call!!
    }

    /**
     * Subscribes to a level and reports under PUT_SUBSCRIBE with a LevelsResponse, or Unit when
     * the success body is null.
     */
    fun putSubscribe(level_id: Int): Call<LevelsResponse> {
        val call = service?.putSubscription(level_id)
        defaultResponseListeners?.onWebServiceStart()
        call?.enqueue(object : Callback<LevelsResponse> {
            override fun onResponse(call: Call<LevelsResponse>, response: Response<LevelsResponse>) {
                defaultResponseListeners?.onWebServiceEnd()

                val handledResponse = handleResponse(call, response)
                if (handledResponse.isNoAnError)
                    defaultResponseListeners?.onResponse(WebServicesTags.PUT_SUBSCRIBE, handledResponse.message, response.body() ?: Unit)
                else if (handledResponse.code == 401)
                    return
                else
                    defaultResponseListeners?.onFailError(WebServicesTags.PUT_SUBSCRIBE, handledResponse.code, handledResponse.message)
            }

            override fun onFailure(call: Call<LevelsResponse>, t: Throwable) {
                onFailMethod(call, WebServicesTags.PUT_SUBSCRIBE, t)
                defaultResponseListeners?.onWebServiceEnd()
            }
        })
        return call!!
    }

    /**
     * Reports under PUT_SUBSCRIBE, the tag putSubscribe uses. A listener receiving PUT_SUBSCRIBE
     * may get a StatementResponse, a LevelsResponse or Unit and must check the type before
     * casting.
     */
    fun markStatemnetReaded(statementsId: Int): Call<StatementResponse> {
        val call = service?.markStatemnetReaded(statementsId)
        defaultResponseListeners?.onWebServiceStart()
        call?.enqueue(object : Callback<StatementResponse> {
            override fun onResponse(call: Call<StatementResponse>, response: Response<StatementResponse>) {
                defaultResponseListeners?.onWebServiceEnd()

                val handledResponse = handleResponse(call, response)
                if (handledResponse.isNoAnError)
                    defaultResponseListeners?.onResponse(WebServicesTags.PUT_SUBSCRIBE, handledResponse.message, response.body() ?: Unit)
                else if (handledResponse.code == 401)
                    return
                else
                    defaultResponseListeners?.onFailError(WebServicesTags.PUT_SUBSCRIBE, handledResponse.code, handledResponse.message)
            }

            override fun onFailure(call: Call<StatementResponse>, t: Throwable) {
                onFailMethod(call, WebServicesTags.PUT_SUBSCRIBE, t)
                defaultResponseListeners?.onWebServiceEnd()
            }
        })
        return call!!
    }

    /**
     * accept_terms_and_conditions is an Int flag forwarded unchanged, with no range check here.
     * Results go out under UPDATED_TERMS as a LogInResponseTwo or as Unit.
     */
    fun updateTermsAndCoditions(collaborator_id: Int, accept_terms_and_conditions: Int): Call<LogInResponseTwo> {
        val call = service?.updateTermsAndCoditions(collaborator_id, accept_terms_and_conditions)
        defaultResponseListeners?.onWebServiceStart()
        call?.enqueue(object : Callback<LogInResponseTwo> {
            override fun onResponse(call: Call<LogInResponseTwo>, response: Response<LogInResponseTwo>) {
                defaultResponseListeners?.onWebServiceEnd()

                val handledResponse = handleResponse(call, response)
                if (handledResponse.isNoAnError)
                    defaultResponseListeners?.onResponse(WebServicesTags.UPDATED_TERMS, handledResponse.message, response.body() ?: Unit)
                else if (handledResponse.code == 401)
                    return
                else
                    defaultResponseListeners?.onFailError(WebServicesTags.UPDATED_TERMS, handledResponse.code, handledResponse.message)
            }

            override fun onFailure(call: Call<LogInResponseTwo>, t: Throwable) {
                onFailMethod(call, WebServicesTags.UPDATED_TERMS, t)
                defaultResponseListeners?.onWebServiceEnd()
            }
        })
        return call!!
    }

    /**
     * Marks one notification read under READ_NOTIFICATION, with Unit standing in for a null body.
     * It drives the same start and end hooks as page loads.
     */
    fun markNotification(notification_id: Int): Call<NotificationResponse> {
        val call = service?.markNotification(notification_id)
        defaultResponseListeners?.onWebServiceStart()
        call?.enqueue(object : Callback<NotificationResponse> {
            override fun onResponse(call: Call<NotificationResponse>, response: Response<NotificationResponse>) {
                defaultResponseListeners?.onWebServiceEnd()

                val handledResponse = handleResponse(call, response)
                if (handledResponse.isNoAnError)
                    defaultResponseListeners?.onResponse(WebServicesTags.READ_NOTIFICATION, handledResponse.message, response.body() ?: Unit)
                else if (handledResponse.code == 401)
                    return
                else
                    defaultResponseListeners?.onFailError(WebServicesTags.READ_NOTIFICATION, handledResponse.code, handledResponse.message)
            }

            override fun onFailure(call: Call<NotificationResponse>, t: Throwable) {
                onFailMethod(call, WebServicesTags.READ_NOTIFICATION, t)
                defaultResponseListeners?.onWebServiceEnd()
            }
        })
        return call!!
    }

    /**
     * Unlike markNotification, this method requires a body on success: a 204 reply throws at
     * body()!! instead of reaching DELETE_NOTIFICATION listeners.
     */
    fun deleteNotification(notification_id: Int): Call<NotificationResponse> {
        val call = service?.deleteNotification(notification_id)
        defaultResponseListeners?.onWebServiceStart()
        call?.enqueue(object : Callback<NotificationResponse> {
            override fun onResponse(call: Call<NotificationResponse>, response: Response<NotificationResponse>) {
                defaultResponseListeners?.onWebServiceEnd()

                val handledResponse = handleResponse(call, response)
                if (handledResponse.isNoAnError)
                    defaultResponseListeners?.onResponse(WebServicesTags.DELETE_NOTIFICATION, handledResponse.message, response.body()!!)
                else if (handledResponse.code == 401)
                    return
                else
                    defaultResponseListeners?.onFailError(WebServicesTags.DELETE_NOTIFICATION, handledResponse.code, handledResponse.message)
            }

            override fun onFailure(call: Call<NotificationResponse>, t: Throwable) {
                onFailMethod(call, WebServicesTags.DELETE_NOTIFICATION, t)
                defaultResponseListeners?.onWebServiceEnd()
            }
        })
        return call!!
    }

    /**
     * Reports an IsCertifiedResponse for the given user id under IS_USER_CERTIFIED. A body is
     * required on success.
     */
    fun checkUserIsCertified(userId: Int): Call<IsCertifiedResponse> {
        val call = service?.isUserCertified(userId)
        defaultResponseListeners?.onWebServiceStart()
        call?.enqueue(object : Callback<IsCertifiedResponse> {
            override fun onResponse(call: Call<IsCertifiedResponse>, response: Response<IsCertifiedResponse>) {
                defaultResponseListeners?.onWebServiceEnd()

                val handledResponse = handleResponse(call, response)
                if (handledResponse.isNoAnError)
                    defaultResponseListeners?.onResponse(WebServicesTags.IS_USER_CERTIFIED, handledResponse.message, response.body()!!)
                else if (handledResponse.code == 401)
                    return
                else
                    defaultResponseListeners?.onFailError(WebServicesTags.IS_USER_CERTIFIED, handledResponse.code, handledResponse.message)
            }

            override fun onFailure(call: Call<IsCertifiedResponse>, t: Throwable) {
                onFailMethod(call, WebServicesTags.IS_USER_CERTIFIED, t)
                defaultResponseListeners?.onWebServiceEnd()
            }
        })
        return call!!
    }

    /**
     * Unlike the methods above, returns nothing. Callers therefore cannot cancel it, and a late
     * reply reaches whatever listener is set at that time. Its body model is ApiResponse2, whereas
     * the category, subcategory, city and top-benefit listings use ApiResponse.
     */
    fun getBenefits(category_id: Int, subcategory_id: Int, city: Int) {
        val call = service?.getBenefits(category_id, subcategory_id, city)
        defaultResponseListeners?.onWebServiceStart()
        call?.enqueue(object : Callback<ApiResponse2<List<Benefit>>> {
            override fun onResponse(call: Call<ApiResponse2<List<Benefit>>>, response: Response<ApiResponse2<List<Benefit>>>) {
                defaultResponseListeners?.onWebServiceEnd()

                val handledResponse = handleResponse(call, response)
                if (handledResponse.isNoAnError)
                    defaultResponseListeners?.onResponse(WebServicesTags.GET_BENEFITS, handledResponse.message, response.body()!!)
                else if (handledResponse.code == 401)
                    return
                else
                    defaultResponseListeners?.onFailError(WebServicesTags.GET_BENEFITS, handledResponse.code, handledResponse.message)
            }

            override fun onFailure(call: Call<ApiResponse2<List<Benefit>>>, t: Throwable) {
                onFailMethod(call, WebServicesTags.GET_BENEFITS, t)
                defaultResponseListeners?.onWebServiceEnd()
            }
        })
    }

    /**
     * Requests one page of benefit categories, reported as ApiResponse of BenefitCategory under
     * GET_CATEGORIES_BENEFITS.
     */
    fun getCategoriesBenefit(page: Int) {
        val call = service?.getCategoriesBenefit(page)
        defaultResponseListeners?.onWebServiceStart()
        call?.enqueue(object : Callback<ApiResponse<List<BenefitCategory>>> {
            override fun onResponse(call: Call<ApiResponse<List<BenefitCategory>>>, response: Response<ApiResponse<List<BenefitCategory>>>) {
                defaultResponseListeners?.onWebServiceEnd()

                val handledResponse = handleResponse(call, response)
                if (handledResponse.isNoAnError)
                    defaultResponseListeners?.onResponse(WebServicesTags.GET_CATEGORIES_BENEFITS, handledResponse.message, response.body()!!)
                else if (handledResponse.code == 401)
                    return
                else
                    defaultResponseListeners?.onFailError(WebServicesTags.GET_CATEGORIES_BENEFITS, handledResponse.code, handledResponse.message)
            }

            override fun onFailure(call: Call<ApiResponse<List<BenefitCategory>>>, t: Throwable) {
                onFailMethod(call, WebServicesTags.GET_CATEGORIES_BENEFITS, t)
                defaultResponseListeners?.onWebServiceEnd()
            }
        })
    }

    /**
     * The public signature takes page first, but the service receives category_id first. Both are
     * Int, so the compiler would not catch a transposition here or at call sites.
     */
    fun getSubCategoriesBenefit(page: Int, category_id: Int) {
        // The reply shares the ApiResponse of BenefitCategory type with the category list, so the
        // tag is what separates the two.
        val call = service?.getSubCategoriesBenefit(category_id, page)
        defaultResponseListeners?.onWebServiceStart()
        call?.enqueue(object : Callback<ApiResponse<List<BenefitCategory>>> {
            override fun onResponse(call: Call<ApiResponse<List<BenefitCategory>>>, response: Response<ApiResponse<List<BenefitCategory>>>) {
                defaultResponseListeners?.onWebServiceEnd()

                val handledResponse = handleResponse(call, response)
                if (handledResponse.isNoAnError)
                    defaultResponseListeners?.onResponse(WebServicesTags.GET_SUBCATEGORIES_BENEFITS, handledResponse.message, response.body()!!)
                else if (handledResponse.code == 401)
                    return
                else
                    defaultResponseListeners?.onFailError(WebServicesTags.GET_SUBCATEGORIES_BENEFITS, handledResponse.code, handledResponse.message)
            }

            override fun onFailure(call: Call<ApiResponse<List<BenefitCategory>>>, t: Throwable) {
                onFailMethod(call, WebServicesTags.GET_SUBCATEGORIES_BENEFITS, t)
                defaultResponseListeners?.onWebServiceEnd()
            }
        })
    }

    /**
     * page comes first in this signature but last in the service call. category_id and
     * subcategory_id keep their relative order.
     */
    fun getCitiesSubCategoryBenefit(page: Int, category_id: Int, subcategory_id: Int) {
        val call = service?.getCitiesSubCategoriesBenefit(category_id, subcategory_id, page)
        defaultResponseListeners?.onWebServiceStart()
        call?.enqueue(object : Callback<ApiResponse<List<CityBenefit>>> {
            override fun onResponse(call: Call<ApiResponse<List<CityBenefit>>>, response: Response<ApiResponse<List<CityBenefit>>>) {
                defaultResponseListeners?.onWebServiceEnd()

                val handledResponse = handleResponse(call, response)
                if (handledResponse.isNoAnError)
                    defaultResponseListeners?.onResponse(WebServicesTags.GET_CITIES_SUBCATEGORY_BENEFITS, handledResponse.message, response.body()!!)
                else if (handledResponse.code == 401)
                    return
                else
                    defaultResponseListeners?.onFailError(WebServicesTags.GET_CITIES_SUBCATEGORY_BENEFITS, handledResponse.code, handledResponse.message)
            }

            override fun onFailure(call: Call<ApiResponse<List<CityBenefit>>>, t: Throwable) {
                onFailMethod(call, WebServicesTags.GET_CITIES_SUBCATEGORY_BENEFITS, t)
                defaultResponseListeners?.onWebServiceEnd()
            }
        })
    }

    /**
     * Requests one page of the collaborator's top benefits under GET_TOP_BENEFITS. It takes no
     * collaborator id, so the server chooses whose list this is.
     */
    fun getTopBenefitCollaborator(page: Int) {
        val call = service?.getTopBenefitsCollaborator(page)
        defaultResponseListeners?.onWebServiceStart()
        call?.enqueue(object : Callback<ApiResponse<List<Benefit>>> {
            override fun onResponse(call: Call<ApiResponse<List<Benefit>>>, response: Response<ApiResponse<List<Benefit>>>) {
                defaultResponseListeners?.onWebServiceEnd()

                val handledResponse = handleResponse(call, response)
                if (handledResponse.isNoAnError)
                    defaultResponseListeners?.onResponse(WebServicesTags.GET_TOP_BENEFITS, handledResponse.message, response.body()!!)
                else if (handledResponse.code == 401)
                    return
                else
                    defaultResponseListeners?.onFailError(WebServicesTags.GET_TOP_BENEFITS, handledResponse.code, handledResponse.message)
            }

            override fun onFailure(call: Call<ApiResponse<List<Benefit>>>, t: Throwable) {
                onFailMethod(call, WebServicesTags.GET_TOP_BENEFITS, t)
                defaultResponseListeners?.onWebServiceEnd()
            }
        })
    }

    /**
     * Adds the benefit with the given id and reports an ApiResponse2 of Benefit under
     * ADD_TOP_BENEFITS. A body is required, unlike deleteToTopBenefit.
     */
    fun addToTopBenefit(id: Int) {
        val call = service?.addTopBenefit(id)
        defaultResponseListeners?.onWebServiceStart()
        call?.enqueue(object : Callback<ApiResponse2<Benefit>> {
            override fun onResponse(call: Call<ApiResponse2<Benefit>>, response: Response<ApiResponse2<Benefit>>) {
                defaultResponseListeners?.onWebServiceEnd()

                val handledResponse = handleResponse(call, response)
                if (handledResponse.isNoAnError)
                    defaultResponseListeners?.onResponse(WebServicesTags.ADD_TOP_BENEFITS, handledResponse.message, response.body()!!)
                else if (handledResponse.code == 401)
                    return
                else
                    defaultResponseListeners?.onFailError(WebServicesTags.ADD_TOP_BENEFITS, handledResponse.code, handledResponse.message)
            }

            override fun onFailure(call: Call<ApiResponse2<Benefit>>, t: Throwable) {
                onFailMethod(call, WebServicesTags.ADD_TOP_BENEFITS, t)
                defaultResponseListeners?.onWebServiceEnd()
            }
        })
    }

    /**
     * Removes the benefit with the given id under DELETE_TOP_BENEFITS. Since nothing is returned,
     * the removal cannot be cancelled once issued.
     */
    fun deleteToTopBenefit(id: Int) {
        val call = service?.deleteTopBenefit(id)
        defaultResponseListeners?.onWebServiceStart()
        // A 204 reply has no body, and its listeners don't read it, so Unit stands in for it.
        call?.enqueue(object : Callback<ApiResponse2<Unit>> {
            override fun onResponse(call: Call<ApiResponse2<Unit>>, response: Response<ApiResponse2<Unit>>) {
                defaultResponseListeners?.onWebServiceEnd()

                val handledResponse = handleResponse(call, response)
                if (handledResponse.isNoAnError)
                    defaultResponseListeners?.onResponse(WebServicesTags.DELETE_TOP_BENEFITS, handledResponse.message, response.body() ?: Unit)
                else if (handledResponse.code == 401)
                    return
                else
                    defaultResponseListeners?.onFailError(WebServicesTags.DELETE_TOP_BENEFITS, handledResponse.code, handledResponse.message)
            }

            override fun onFailure(call: Call<ApiResponse2<Unit>>, t: Throwable) {
                onFailMethod(call, WebServicesTags.DELETE_TOP_BENEFITS, t)
                defaultResponseListeners?.onWebServiceEnd()
            }
        })
    }

    /**
     * Reports a ChangeGrowPathResponse for the user under CHANGE_GROW_ROUTE and returns the Call
     * for cancellation.
     */
    fun changeGrowRoute(userId: Int): Call<ChangeGrowPathResponse> {
        val call = service?.changeGrowPath(userId)
        defaultResponseListeners?.onWebServiceStart()
        call?.enqueue(object : Callback<ChangeGrowPathResponse> {
            override fun onResponse(call: Call<ChangeGrowPathResponse>, response: Response<ChangeGrowPathResponse>) {
                defaultResponseListeners?.onWebServiceEnd()

                val handledResponse = handleResponse(call, response)
                if (handledResponse.isNoAnError)
                    defaultResponseListeners?.onResponse(WebServicesTags.CHANGE_GROW_ROUTE, handledResponse.message, response.body()!!)
                else if (handledResponse.code == 401)
                    return
                else
                    defaultResponseListeners?.onFailError(WebServicesTags.CHANGE_GROW_ROUTE, handledResponse.code, handledResponse.message)
            }

            override fun onFailure(call: Call<ChangeGrowPathResponse>, t: Throwable) {
                onFailMethod(call, WebServicesTags.CHANGE_GROW_ROUTE, t)
                defaultResponseListeners?.onWebServiceEnd()
            }
        })
        return call!!
    }

    /**
     * Central transport-failure path. It logs first, then stops without notifying when the Call
     * was cancelled, so cancelling a returned Call leaves listeners with only onWebServiceEnd.
     * Other failures are reported with status -1, a value no HTTP reply produces, which lets
     * listeners tell a connection problem from a server error.
     */
    private fun onFailMethod(call: Call<*>, tag: WebServicesTags, t: Throwable?) {
        Log.v(logTag, "Fail")
        // Every caller passes Retrofit's non-null Throwable, so t!! does not throw on those paths;
        // the parameter is only declared nullable.
        Log.v(logTag, "message:" + t!!.message)
        // Checked after logging, so cancelled calls still leave a trace in the log.
        if (call.isCanceled) {
            return
        }

        // The message is computed now, so the connectivity check reflects the moment of failure.
        defaultResponseListeners?.onFailError(tag, -1, failMessage(t))
    }

    /**
     * Chooses one of three user-facing texts. A timeout always gets the interrupted-connection
     * text. Otherwise hasInternet chooses between the check-your-connection text and the generic
     * error. For example, an unknown host with no active network gives the second text, and a
     * refused connection while online gives the third.
     */
    private fun failMessage(t: Throwable?): String {
        when {
            // Tested first, so a timeout is never put down to missing connectivity, even if the
            // device has gone offline since.
            t is SocketTimeoutException -> return "La conexión de internet ha sido interrumpida, intentelo nuevamente."
            !hasInternet() -> return "Error de conexión. Revise su conexión a internet."
            else -> return "Error de conexión."
        }
    }

    /**
     * Reads the active network at the time of the call. A null active network counts as offline,
     * while a network still connecting counts as online.
     */
    private fun hasInternet(): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
        return activeNetwork?.isConnectedOrConnecting == true
    }

    /**
     * Turns any HTTP reply into a HandledResponse. Only 200, 201 and 204 count as success, keeping
     * response.code() and the HTTP reason phrase. Every other status, including 202 or 3xx, is an
     * error whose code and message come from parseErrorJson. For example, HTTP 404 with a JSON
     * body holding status 404 and error message x yields (false, 404, x), while HTTP 404 with an
     * HTML body yields (false, 400, fallback text).
     */
    private fun handleResponse(call: Call<*>, response: Response<*>): HandledResponse {
        // Second onWebServiceEnd for the same reply, because every onResponse callback already
        // called it before calling this method.
        defaultResponseListeners?.onWebServiceEnd()

        var isNoAnError = true
        var message = ""
        // This initial value survives only on the success branch; every error branch overwrites it
        // with the parsed status.
        var code: Int = response.code()

        Log.v(logTag, "Response")
        Log.v(logTag, "StatusCode: " + response.code())
        Log.v(logTag, "rawMessage: " + response.message())
        // Logs the full request URL, including any query values such as page numbers or search
        // text.
        Log.v(logTag, "call: " + call.request().url.toString())

        // All error branches, including else, run the same steps, so a status that is not listed
        // gets the same treatment as the listed ones.
        when (response.code()) {
            // 204 counts as success although Retrofit gives it a null body. Callers that use ?:
            // Unit pass such replies on, while callers that use body()!! throw.
            200, 201, 204 -> {
                isNoAnError = true
                message = response.message()
            }
            503 -> {
                isNoAnError = false
                // getErrorBody consumes the error stream and only the parsed result is kept, so
                // the raw text is not available afterwards, not even for logging.
                val parsedError = parseErrorJson(getErrorBody(response.errorBody()))
                message = parsedError.first
                code = parsedError.second
            }
            400 -> {
                isNoAnError = false
                val parsedError = parseErrorJson(getErrorBody(response.errorBody()))
                message = parsedError.first
                code = parsedError.second
            }
            401 -> {
                isNoAnError = false
                val parsedError = parseErrorJson(getErrorBody(response.errorBody()))
                message = parsedError.first
                code = parsedError.second
            }
            403 -> {
                isNoAnError = false
                val parsedError = parseErrorJson(getErrorBody(response.errorBody()))
                message = parsedError.first
                code = parsedError.second
            }
            404 -> {
                isNoAnError = false
                val parsedError = parseErrorJson(getErrorBody(response.errorBody()))
                message = parsedError.first
                code = parsedError.second
            }
            500 -> {
                isNoAnError = false
                val parsedError = parseErrorJson(getErrorBody(response.errorBody()))
                message = parsedError.first
                code = parsedError.second
            }
            else -> {
                isNoAnError = false
                val parsedError = parseErrorJson(getErrorBody(response.errorBody()))
                message = parsedError.first
                code = parsedError.second
            }
        }

        Log.v(logTag, "message: $message")
        // Fields follow the constructor order success flag, code, message, which callers read as
        // isNoAnError, code and message.
        return HandledResponse(isNoAnError, code, message)
    }

    /**
     * Expects an object with a numeric status and an error object holding message. Null or empty
     * input returns the fallback text with 400. For example, status 403 with error message Denied
     * gives (Denied, 403). A body holding only status 401 throws at getJSONObject and ends as
     * (fallback, 400), so callers report it instead of silently dropping it.
     */
    private fun parseErrorJson(errorBody: String?): Pair<String, Int> {
        var message = "Algo inesperado ocurrió"
        var status = 400

        if (!TextUtils.isEmpty(errorBody)) {
            try {
                // Text that is not a JSON object, such as an array, HTML or plain text, throws
                // JSONException here and keeps both fallbacks.
                val jsonObject = JSONObject(errorBody)
                // optInt also accepts a numeric string such as "401", and returns 400 when the key
                // is missing or not numeric.
                status = jsonObject.optInt("status", 400)
                val errorObject = jsonObject.getJSONObject("error")
                // A missing message key throws as well, and the catch block then discards the
                // status already parsed.
                message = errorObject.getString("message")
                Log.d(logTag, "message: $message")
                Log.d(logTag, "error: $status")
            } catch (e: JSONException) {
                e.printStackTrace()
                // A malformed error body falls back to the generic status
                status = 400
            }

        }
        // This is android.util.Pair, so callers read first and second as fields: message first,
        // status second.
        return Pair(message, status)
    }

    /**
     * Returns the raw error body text. It returns an empty string when there is no body or reading
     * fails with IOException, and parseErrorJson treats both cases as having no details. string()
     * reads the whole body into memory and closes it, so a second read of the same body is not
     * possible.
     */
    private fun getErrorBody(response: ResponseBody?): String {
        var errorBody = ""
        try {
            if (response != null)
                errorBody = response.string()
        } catch (e1: IOException) {
            e1.printStackTrace()
        }

        return errorBody
    }
}

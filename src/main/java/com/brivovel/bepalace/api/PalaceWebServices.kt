/*
 * Declares the backend's HTTP endpoints as a Retrofit service interface, and Retrofit generates
 * the implementation at runtime. Each method only builds a Call, and nothing reaches the network
 * until the caller executes or enqueues it. Path placeholders are filled from the matching @Path
 * arguments and @Query values are appended to the URL. @Field values are form-encoded into the
 * body of the methods marked @FormUrlEncoded. Several methods share one URL and differ only in the
 * type the response body is converted into.
 */
package com.brivovel.bepalace.api

import com.brivovel.bepalace.Entities.Benefit
import com.brivovel.bepalace.Entities.BenefitCategory
import com.brivovel.bepalace.Entities.CityBenefit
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

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Paths without a leading slash are resolved against the full base URL of the Retrofit instance.
 * The benefit paths further down start with a slash, so they replace any path the base URL carries
 * and keep only its scheme and host.
 */
interface PalaceWebServices {

    /**
     * The password parameter is sent under the form field birthday, so the Kotlin name and the
     * wire name differ.
     */
    @FormUrlEncoded
    @POST("collaborators/authenticate")
    fun logIn(@Field("collaborator_id") collaboratorId: String,
              @Field("birthday") password: String): Call<LogInResponseTwo>

    /**
     * The path carries no collaborator id; the only input sent is the token in the form body.
     */
    @FormUrlEncoded
    @PUT("collaborators/firebase")
    fun sendFirebaseToken(@Field("firebase_token") firebaseToken: String):Call<LogInResponseTwo>

    /**
     * The acceptance flag is sent as a form-encoded integer, not as a boolean.
     */
    @FormUrlEncoded
    @PUT("collaborators/{collaborator_id}/terms_and_conditions")
    fun updateTermsAndCoditions(@Path("collaborator_id")  collaborator_id: Int,
                                @Field("accept_terms_and_conditions") accept_terms_and_conditions: Int):Call<LogInResponseTwo>

    @GET("collaborators/{collaborator_id}/profile")
    fun getCollaboratorById(
        @Path("collaborator_id") collaboratorId: Int,
    ) :Call<CollaboratorByIdResponse>

    @FormUrlEncoded
    @PUT("collaborators/{collaborator_id}/contact")
    fun putContactInfo(@Path("collaborator_id") collaborator_id:Int,
                       @Field("contact_name") name: String,
                       @Field("contact_phone") phone: String):Call<CollaboratorByIdResponse>

    /**
     * The path sits under collaborators, but its placeholder takes a position id, not a
     * collaborator id.
     */
    @GET("collaborators/categories/{position_id}")
    fun getMaterials(
        @Path("position_id") positionId: Int,
    ) :Call<CategoryResponseTwo>

    /**
     * The arguments fill the placeholders in path order: collaborator, then subcategory, then
     * position.
     */
    @GET("collaborators/{collaborator_id}/materials/subcategories/{subcategory_id}/positions/{position_id}")
    fun getMaterialPdfs(
        @Path("collaborator_id") collaborator_id:Int,
        @Path("subcategory_id") subcategory_id:Int,
        @Path("position_id") positionId: Int,
    ) :Call<MaterialPDFResponse>

    @GET("materials/categories/{category_id}/positions/{position_id}/subcategories")
    fun getSubcategoriesMaterial(
        @Path("category_id") categoryId: Int,
        @Path("position_id") positionId: Int
    ): Call<SubCategoriesResponse>

    @GET("collaborators/{user_id}/is-certified")
    fun isUserCertified(
        @Path("user_id") userId: Int,
    ) :Call<IsCertifiedResponse>

    @GET("positions/{position_id}/schools")
    fun getSchools(
        @Path("position_id") position_id:Int
    ) :Call<SchoolsResponse>

    @POST("collaborators/{user_id}/change-grow-path")
    fun changeGrowPath(
        @Path("user_id") userId: Int,
    ) :Call<ChangeGrowPathResponse>

    /**
     * This PUT has no body parameters either; the level id in the path is the only input.
     */
    @PUT("levels/{level_id}/subscribe")
    fun putSubscription(@Path("level_id") level_id:Int):Call<LevelsResponse>

    @GET("areas/{area_id}/levels")
    fun getLevelsByArea(@Path("area_id") area_id:Int):Call<LevelsResponse>

    @GET("divisions/{division_id}/areas")
    fun getAreasByDivision(@Path("division_id") division_id:Int):Call<AreasResponse>

    @GET("collaborators/divisions")
    fun getAllDivisions():Call<DivisionsResponse>

    @GET("collaborators/{collaborator_id}/levels/{level_id}/games")
    fun getGamesSchool(
        @Path("collaborator_id") collaborator_id:Int,
        @Path("level_id") level_id:Int
    ) :Call<GetGamesSchoolResponse>

    /**
     * This method and the five variants from getGameByIdEnserie to getGameByIdMultipack request
     * the same URL. Each converts the response into a different model, so the caller picks the
     * variant whose model matches the game it expects.
     */
    @GET("collaborators/{collaborator_id}/games/{games_id}")
    fun getGameById(
        @Path("collaborator_id") collaborator_id:Int,
        @Path("games_id") games_id:Int
    ) :Call<GameByIdResponse>

    @GET("collaborators/{collaborator_id}/games/{games_id}/information")
    fun getGameByIdInformation(
        @Path("collaborator_id") collaborator_id:Int,
        @Path("games_id") games_id:Int
    ) :Call<GameByIdResponseInformation>

    @GET("collaborators/{collaborator_id}/games/{games_id}")
    fun getGameByIdEnserie(
        @Path("collaborator_id") collaborator_id:Int,
        @Path("games_id") games_id:Int
    ) :Call<GetGameEnserieResponse>

    @GET("collaborators/{collaborator_id}/games/{games_id}")
    fun getGameByIdInvasor(
        @Path("collaborator_id") collaborator_id:Int,
        @Path("games_id") games_id:Int
    ) :Call<GetGameInvasorResponse>

    @GET("collaborators/{collaborator_id}/games/{games_id}")
    fun getGameByIdDescarte(
        @Path("collaborator_id") collaborator_id:Int,
        @Path("games_id") games_id:Int
    ) :Call<GetGameDescarteResponse>

    @GET("collaborators/{collaborator_id}/games/{games_id}")
    fun getGameByIdTrivia(
        @Path("collaborator_id") collaborator_id:Int,
        @Path("games_id") games_id:Int
    ) :Call<GetGameTriviaResponse>

    @GET("collaborators/{collaborator_id}/games/{games_id}")
    fun getGameByIdMultipack(
        @Path("collaborator_id") collaborator_id:Int,
        @Path("games_id") games_id:Int
    ) :Call<GetGameMultipackResponse>

    @GET("home/games")
    fun getGamesHome() :Call<GetGameHomeResponse>

    @Headers("Content-Type:application/json")
    @POST("collaborators/{collaborator_id}/games/{game_id}")
    fun finishGame(@Path("collaborator_id") collaborator_id:Int,
                   @Path("game_id") game_id:Int,
                   @Body params: RequestBody) :Call<EndGameResponse>


    /**
     * This follows the same contract as finishGame, but under the home path, where the game id
     * follows a finish segment.
     */
    @Headers("Content-Type:application/json")
    @POST("home/{collaborator_id}/games/finish/{game_id}")
    fun finishGameHome(@Path("collaborator_id") collaborator_id:Int,
                   @Path("game_id") game_id:Int,
                   @Body params: RequestBody) :Call<EndGameResponse>

    /**
     * The page goes in the query string, so page 2 requests collaborators/notifications?page=2.
     */
    @GET("collaborators/notifications")
    fun getNotifications(@Query("page") page: Int): Call<NotificationResponse>

    @GET("collaborators/{collaborator_id}/statements/{statement_id}")
    fun getStatementById(@Path("collaborator_id") collaborator_id: Int,
                         @Path("statement_id") statement_id: Int): Call<StatementResponse>

    @PUT("collaborators/statements/{statement_id}/read")
    fun markStatemnetReaded(@Path("statement_id") statement_id:Int):Call<StatementResponse>

    @GET("collaborators/{collaborator_id}/statements")
    fun getStatements(
        @Path("collaborator_id") collaboratorId: Int,
        @Query("page") page: Int): Call<StatementsResponse>

    /**
     * This is the same endpoint as getStatements with an extra title query, and Retrofit
     * URL-encodes the title value before appending it.
     */
    @GET("collaborators/{collaborator_id}/statements")
    fun getStatementsByTitle(
        @Path("collaborator_id") collaboratorId: Int,
        @Query("page") page: Int,
        @Query("title") tittle:String): Call<StatementsResponse>

    @GET("collaborators/notifications/unread")
    fun getNotificationsUnread(): Call<HasUnreadNotificationsResponse>

    @PUT("collaborators/notifications/{notification_id}/read")
    fun markNotification(@Path("notification_id") notification_id:Int):Call<NotificationResponse>

    @DELETE("collaborators/notifications/{notification_id}")
    fun deleteNotification(@Path("notification_id") notification_id:Int):Call<NotificationResponse>


    /**
     * The response is typed as Any, so there is no model for the body and callers get whatever the
     * converter produces for Any.
     */
    @GET("collaborators/logout")
    fun logout():Call<Any>

    /**
     * The page number goes in the query, and the list comes wrapped in ApiResponse.
     */
    @GET("/benefitcategories")
    fun getCategoriesBenefit( @Query("page") page: Int): Call<ApiResponse<List<BenefitCategory>>>

    @GET("/benefits/subcategory/{id}")
    fun getSubCategoriesBenefit( @Path("id") categoryId: Int, @Query("page") page: Int): Call<ApiResponse<List<BenefitCategory>>>

    /**
     * Both ids are path segments while the page is a query; for example, category 3, subcategory 7
     * and page 1 give /benefits/city/3/7?page=1.
     */
    @GET("/benefits/city/{category}/{subCategory}")
    fun getCitiesSubCategoriesBenefit(@Path("category") categoryId: Int, @Path("subCategory") subcategory_id: Int, @Query("page") page: Int): Call<ApiResponse<List<CityBenefit>>>

    /**
     * This call takes no page: the three filters are query parameters, and the result is wrapped
     * in ApiResponse2 rather than ApiResponse.
     */
    @GET("/benefits/app")
    fun getBenefits(@Query("category_id") category_id: Int, @Query("subcategory_id") subcategory_id: Int, @Query("city") city: Int): Call<ApiResponse2<List<Benefit>>>

    @GET("/collaboratorbenefits/benefits")
    fun getTopBenefitsCollaborator(@Query("page") page: Int): Call<ApiResponse<List<Benefit>>>

    /**
     * addTopBenefit and deleteTopBenefit use the same URL and differ only in HTTP method. The add
     * returns a Benefit, while the delete declares Unit as its data type, so no payload model is
     * expected from it.
     */
    @POST("/collaboratorbenefits/benefits/{id}")
    fun addTopBenefit(@Path("id") id: Int): Call<ApiResponse2<Benefit>>

    @DELETE("/collaboratorbenefits/benefits/{id}")
    fun deleteTopBenefit(@Path("id") id: Int): Call<ApiResponse2<Unit>>

    /**
     * This PUT has no body; the ticket id in the path is the only input.
     */
    @PUT("collaborators/golden-tickets/{golden_ticket_id}/redeem")
    fun redeemGoldenTicket(@Path("golden_ticket_id") golden_ticket_id:Int):Call<RedeemGoldenTicketResponse>
}

/*
 * Tests RetrofitWebServices end to end against a real HTTP server on port 8089. request() builds a
 * RetrofitWebServices the way a screen would, with an Outcome as its listener. It then pumps the
 * main looper until onResponse or onFailError has run. body() adds a check that the call succeeded
 * and casts the result to the model the screen expects. WebServicesTest gets its data from
 * BackendStub through BackendRule. ErrorBodyTest has no BackendRule; each answering call binds its
 * own HttpServer on the same port to send replies BackendStub does not give.
 */
package com.brivovel.bepalace

import com.brivovel.bepalace.Entities.Benefit
import com.brivovel.bepalace.Entities.BenefitCategory
import com.brivovel.bepalace.responsemodels.ApiResponse
import com.brivovel.bepalace.responsemodels.ApiResponse2
import com.brivovel.bepalace.responsemodels.AreasResponse
import com.brivovel.bepalace.responsemodels.CategoryResponseTwo
import com.brivovel.bepalace.responsemodels.ChangeGrowPathResponse
import com.brivovel.bepalace.responsemodels.CollaboratorByIdResponse
import com.brivovel.bepalace.responsemodels.GameByIdResponse
import com.brivovel.bepalace.responsemodels.GetGameDescarteResponse
import com.brivovel.bepalace.responsemodels.GetGameEnserieResponse
import com.brivovel.bepalace.responsemodels.GetGameHomeResponse
import com.brivovel.bepalace.responsemodels.GetGameInvasorResponse
import com.brivovel.bepalace.responsemodels.GetGameTriviaResponse
import com.brivovel.bepalace.responsemodels.GetGamesSchoolResponse
import com.brivovel.bepalace.responsemodels.LevelsResponse
import com.brivovel.bepalace.responsemodels.LogInResponseTwo
import com.brivovel.bepalace.responsemodels.MaterialPDFResponse
import com.brivovel.bepalace.responsemodels.NotificationResponse
import com.brivovel.bepalace.responsemodels.SchoolsResponse
import com.brivovel.bepalace.responsemodels.StatementResponse
import com.brivovel.bepalace.responsemodels.SubCategoriesResponse
import com.brivovel.bepalace.utils.RetrofitWebServices
import com.brivovel.bepalace.utils.RetrofitWebServices.WebServicesTags
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Records what a screen's listener gets for one request: onResponse or onFailError. */
class Outcome : RetrofitWebServices.DefaultResponseListeners {
    /**
     * Filled by onResponse or onFailError. tag and message are set on both paths; body is set only
     * on success and status only on failure.
     */
    var tag: WebServicesTags? = null
    var body: Any? = null
    var status: Int? = null
    var message: String? = null
    /**
     * True once either callback has run, since onResponse stores a non-null body and onFailError a
     * non-null status.
     */
    val done get() = body != null || status != null

    /**
     * Start and end callbacks matter only to a screen's progress display, so they record nothing.
     */
    override fun onWebServiceStart() {}
    override fun onWebServiceEnd() {}
    override fun onResponse(id: WebServicesTags, message: String, `object`: Any) {
        tag = id; this.message = message; body = `object`
    }
    override fun onFailError(id: WebServicesTags, status: Int, message: String) {
        tag = id; this.message = message; this.status = status
    }
}

/** Starts one request through RetrofitWebServices, as a screen does, and waits for its outcome. */
fun request(start: (RetrofitWebServices) -> Unit): Outcome {
    val app = RuntimeEnvironment.getApplication() as AppController
    val outcome = Outcome()
    // The application serves as the context and as the AppController holding the token that signIn
    // or a test has set.
    start(RetrofitWebServices(app, "WebServicesTest", app, outcome))
    // Fails with an AssertionError if neither callback runs within waitUntil's default 10 s.
    waitUntil { outcome.done }
    return outcome
}

/** The body a request succeeded with, as the screen casts it. */
inline fun <reified T> body(noinline start: (RetrofitWebServices) -> Unit): T {
    val outcome = request(start)
    // A non-null status means onFailError ran; the assertion message then shows the status and the
    // server's message.
    assertNull("failed with ${outcome.status}: ${outcome.message}", outcome.status)
    return outcome.body as T
}

@RunWith(RobolectricTestRunner::class)
class WebServicesTest {
    @get:Rule val backend = BackendRule()

    @Test
    fun goodLoginReachesOnResponseWithTheToken() {
        // The seeded credentials of collaborator 1001; the birthday uses the app's d-M-yyyy form.
        val outcome = request { it.logIn("1001", "5-3-1990") }
        assertEquals(WebServicesTags.LOG_IN, outcome.tag)
        assertNull(outcome.status)
        val login = outcome.body as LogInResponseTwo
        assertEquals(1001, login.data!!.id)
        assertEquals(1, login.data!!.hotel.id)
        val token = login.data!!.token!!
        assertTrue(token.isNotEmpty())

        // The token identifies the collaborator in later calls, as the app's interceptor sends it.
        val app = RuntimeEnvironment.getApplication() as AppController
        app.setToken(token)
        // The token set just above is what authorises this call, so a missing token would make it
        // fail.
        val profile = body<CollaboratorByIdResponse> { it.getCollaboratorById(1001) }
        assertEquals("Carlos", profile.data.name)
    }

    @Test
    fun wrongBirthdayReachesOnFailErrorWithTheServersMessage() {
        // Only the day differs from the good login, so the birthday check alone rejects it.
        val outcome = request { it.logIn("1001", "6-3-1990") }
        assertEquals(WebServicesTags.LOG_IN, outcome.tag)
        assertNull(outcome.body)
        // The backend's 400 and its message reach the listener as they are.
        assertEquals(400, outcome.status)
        assertEquals("Tu número de colaborador o tu fecha de nacimiento no son correctos", outcome.message)
    }

    @Test
    fun everyModelParsesFromTheStandIn() {
        // signIn stores the token, hotel and collaborator id but no level, so the profile call
        // below is what sets app.collaboratorLevel to 13.
        val app = signIn()

        val profile = body<CollaboratorByIdResponse> { it.getCollaboratorById(1001) }.data
        assertEquals("Bartender", profile.position.name)
        assertEquals("Bares", profile.area.name)
        assertEquals(13, profile.level!!.id)
        assertEquals(1, profile.level!!.area.id)
        assertEquals(13, app.collaboratorLevel)

        val areas = body<AreasResponse> { it.getAreaByDivision(1) }.data!!
        assertEquals(listOf("Bares", "Restaurantes"), areas.map { it.name })
        assertTrue(areas[0].imageUrl!!.endsWith("/files/imagen.png"))

        val levels = body<LevelsResponse> { it.getLevelsByArea(1) }.data!!
        // Maps each level id to its status, so both the set of levels for area 1 and each one's
        // status are checked at once.
        assertEquals(mapOf(11 to 4, 12 to 4, 13 to 2, 14 to 1), levels.associate { it.id to it.status })
        assertEquals("Bares", levels[0].area.name)

        val categories = body<CategoryResponseTwo> { it.getMaterials(3) }.data!!
        assertEquals("Manuales", categories[0].name)
        assertNotNull(categories[0].imageUrl)
        val subcategories = body<SubCategoriesResponse> { it.getSubcategoriesMaterial(1, 3) }.data!!
        assertEquals(listOf("Bienvenida", "Protocolos"), subcategories.map { it.name })
        val files = body<MaterialPDFResponse> { it.getMaterialPdfs(1001, 2, 3) }.data!!
        assertEquals(2, files.files!!.size)
        assertEquals(listOf("Protocolo de servicio", "Protocolo de emergencias"), files.files!!.map { it.name })

        val school = body<SchoolsResponse> { it.getSchools(3) }.data!![0]
        assertEquals(2, school.sponsors.size)
        assertTrue(school.sponsors[0].imageUrl.endsWith("/files/imagen.png"))

        val games = body<GetGamesSchoolResponse> { it.getGamesSchool(1001, 13) }.data
        assertTrue(games.score.scorePercentage in 0..100)
        // Taken together, the categories must contain all six game types, so each type's model
        // below has data to parse.
        assertEquals(setOf("trivia", "true_false", "descarte", "enserie", "invasor", "multipack"),
            games.categories!!.flatMap { it.games!! }.map { it.gameType }.toSet())

        val vf = body<GameByIdResponse> { it.getGameDataById(1001, 2) }.data
        assertEquals("Bares", vf.position.area.name)
        assertEquals("Capitán de bar", vf.position.name)
        assertEquals("Coctelería", vf.category.name)
        assertEquals(20, vf.passingScore)
        val trivia = body<GetGameTriviaResponse> { it.getGameDataByIdTrivia(1001, 1) }.data
        assertEquals(20, trivia.passingScore)
        assertEquals("Bares", trivia.position.area.name)
        assertEquals("Coctelería", trivia.category.name)
        val descarte = body<GetGameDescarteResponse> { it.getGameDataByIdDescarte(1001, 3) }.data
        assertTrue(descarte.questions!![0].referenceTitle.isNotEmpty())
        assertTrue(descarte.questions!![0].answers!!.any { it.correctAnswer })
        assertEquals(20, descarte.passingScore)
        val enserie = body<GetGameEnserieResponse> { it.getGameDataByIdEnserie(1001, 4) }.data
        val orders = enserie.questions!![0].answers!!.map { it.correctOrder }.sorted()
        // The correctOrder values must be a permutation of 1..n; sorted, three answers give [1, 2,
        // 3].
        assertEquals((1..orders.size).toList(), orders)
        assertEquals(30, enserie.totalScore)
        val invasor = body<GetGameInvasorResponse> { it.getGameDataByIdInvasor(1001, 5) }.data
        val question = invasor.questions!![0]
        // answers_correct must equal the number of answers flagged correct.
        assertEquals(question.answers!!.count { it.correctAnswer }, question.answers_correct)
        assertEquals(20, invasor.passingScore)

        val home = body<GetGameHomeResponse> { it.getGamesHome() }.data!!
        assertEquals("Cultura Palace", home[0]!!.categories!![0].name)
        assertEquals(setOf(9, 10), home[0]!!.categories!![0].games!!.map { it.id }.toSet())

        val statement = body<StatementResponse> { it.getStatementById(1001, 2) }.data!!
        assertEquals("image", statement.resourceType)
        assertEquals(2, statement.sponsors.size)
        assertTrue(statement.resources!!.isNotEmpty())
        // createdAt must have the form yyyy-MM-dd HH:mm:ss, for example "2024-01-31 09:05:00".
        assertTrue(statement.createdAt.matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")))

        val notifications = body<NotificationResponse> { it.getNotifications(1) }.data
        assertEquals(5, notifications.data!!.size)
        // A first page of five with a non-null next link shows there are more pages.
        assertNotNull(notifications.nextPageUrl)

        // ApiResponse is generic, so the items come back as a raw List and are cast one by one, as
        // a screen would.
        val benefitCategories = body<ApiResponse<*>> { it.getCategoriesBenefit(1) }.data.data as List<*>
        assertEquals("Restaurantes", (benefitCategories[0] as BenefitCategory).name)
        val benefits = body<ApiResponse2<*>> { it.getBenefits(1, 1, 1) }.data as List<*>
        val benefit = benefits[0] as Benefit
        assertEquals("Restaurantes", benefit.category.name)
        assertEquals("Cancún", benefit.city.name)
        assertTrue(benefit.attachment_url.contains("/files/beneficio.pdf"))

        // changeGrowRoute changes state on the backend, so it runs last and the level-13 checks
        // above still see the seed. BackendRule starts a fresh backend for each test, so the
        // change does not carry over.
        body<ChangeGrowPathResponse> { it.changeGrowRoute(1001) }
        assertNull(body<CollaboratorByIdResponse> { it.getCollaboratorById(1001) }.data.level)
    }
}

/** Replies the stand-in doesn't give, from a server standing where base_url points. */
@RunWith(RobolectricTestRunner::class)
class ErrorBodyTest {
    private fun <T> answering(status: Int, body: String, run: () -> T): T {
        // Binds the port BackendStub would use, so the app's base_url reaches this server without
        // change. No BackendRule runs in this class, so the port is free.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 8089), 0)
        server.createContext("/") { ex ->
            val bytes = body.toByteArray()
            ex.responseHeaders.set("Content-Type", "application/json")
            // With HttpServer, -1 means no body and 0 would mean chunked, so an empty reply is
            // sent with no body at all.
            ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
        try {
            return run()
        } finally {
            // stop(0) runs in finally so the port is freed even when run() throws.
            server.stop(0)
        }
    }

    @Test
    fun anErrorBodyWithoutErrorFallsBackToStatus400AndTheGenericMessage() {
        // The 403 body has no "error" field, so both its status and its "Sin permiso" message are
        // dropped in favour of 400 and the generic text.
        val outcome = answering(403, """{"status":403,"message":"Sin permiso"}""") { request { it.logIn("1001", "5-3-1990") } }
        assertEquals(WebServicesTags.LOG_IN, outcome.tag)
        assertEquals(400, outcome.status)
        assertEquals("Algo inesperado ocurrió", outcome.message)
    }

    /** A 204 carries no body: a delete and a logout still reach onResponse. */
    @Test
    fun noContentRepliesReachTheListener() {
        // Each pair matches a call with the tag it should report, so a 204 answered under the
        // wrong tag would also fail.
        for ((tag, start) in listOf<Pair<WebServicesTags, (RetrofitWebServices) -> Unit>>(
            WebServicesTags.DELETE_TOP_BENEFITS to { it.deleteToTopBenefit(3) }, WebServicesTags.LOGOUT to { it.logout() })) {
            // Each call gets its own server on the same port, started and stopped by answering.
            val outcome = answering(204, "") { request(start) }
            assertEquals(tag, outcome.tag)
            // A null status means onResponse ran and onFailError did not, even though the 204
            // reply had no body.
            assertNull(outcome.status)
        }
    }
}

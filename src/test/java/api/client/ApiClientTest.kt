package api.client

import com.appboxo.log.exceptions.*
import com.appboxo.sdk.*
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockWebServer
import org.json.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.PartnerBackend

/** Runs ApiClient against PartnerBackend, the partner backend's stand-in. */
@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    private val backend = PartnerBackend("c1", mapOf("a1" to JSONObject().put("color", "red")))
    private val server = MockWebServer().apply { dispatcher = backend }
    private val client = ApiClient(OkHttpClient())

    @Before
    fun start() {
        Appboxo.config = Config("c1", server.url("").toString().trimEnd('/'))
    }

    @After
    fun stop() = server.shutdown()

    @Test
    fun loginPartner() {
        assertTrue(runBlocking { client.loginPartner("a1", "u1", mapOf("email" to "e")) }.startsWith("{\"token\":"))
        val request = server.takeRequest()
        assertEquals("POST /api/v1/partner/login/", request.method + " " + request.path)
        assertEquals("{\"client_id\":\"c1\",\"app_id\":\"a1\",\"payload\":\"u1\",\"additional_user_fields\":{\"email\":\"e\"}}",
            request.body.readUtf8())
        val error = assertThrows(AppboxoLoginException::class.java) { runBlocking { client.loginPartner("a1", " ", null) } }
        assertEquals("payload is required", error.message)
        assertFalse(server.takeRequest().body.readUtf8().contains("additional_user_fields"))
    }

    @Test
    fun fetchMiniappSettings() {
        assertEquals("red", runBlocking { client.fetchMiniappSettings("a1", "p1") }.settings["color"])
        val request = server.takeRequest()
        assertEquals("/api/v1/miniapps/a1/settings/?client_id=c1 p1", request.path + " " + request.getHeader("Authorization"))
        val error = assertThrows(AppboxoException::class.java) { runBlocking { client.fetchMiniappSettings("a2", " ") } }
        assertEquals("no miniapp a2", error.message)
        assertNull(server.takeRequest().getHeader("Authorization"))
    }

    @Test
    fun trackSession() {
        runBlocking { client.trackSession("a1", 10, 20, "d1") }
        val sent = backend.events.single()
        assertEquals("/api/v1/analytics/track/", server.takeRequest().path)
        assertEquals("session Android 1.3.29 {\"start_date\":10,\"end_date\":20,\"device_id\":\"d1\"}",
            "${sent["action"]} ${sent["platform"]} ${sent["sdk_version"]} ${sent["payload"]}")
    }

    @Test
    fun trackTransaction() {
        assertThrows(JSONException::class.java) { runBlocking { client.trackTransaction("a1", "[1]") } }
        assertEquals(0, server.requestCount)
        assertTrue(runBlocking { client.trackTransaction("a1", "{\"amount\":5}") })
        val sent = backend.events.single()
        assertEquals("transaction c1 {\"amount\":5}", "${sent["action"]} ${sent["client_id"]} ${sent["payload"]}")
        Appboxo.config = Config("c2", Appboxo.config.host)
        assertFalse(runBlocking { client.trackTransaction("a1", "{}") })
    }
}

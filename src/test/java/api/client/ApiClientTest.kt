/*
 * Tests ApiClient against PartnerBackend behind MockWebServer. Each test calls one client method
 * and then checks the result, the recorded request from takeRequest, or backend.events. The init
 * block points Config at the server with the backend's own client id "c1", so requests pass its
 * client_id check. After each test, exactly one idle pooled connection must remain. That holds
 * only if every call shared one connection and each response was closed.
 */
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

@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    private val backend = PartnerBackend("c1", mapOf("a1" to JSONObject().put("color", "red")))
    private val server = MockWebServer().apply { dispatcher = backend }
    private val client = ApiClient(OkHttpClient())

    init {
        Appboxo.config = Config("c1", server.url("").toString().trimEnd('/'))
    }

    @After
    fun stop() {
        assertEquals(1, client.okHttpClient.connectionPool.idleConnectionCount())
        server.shutdown()
    }

    @Test
    fun loginPartner() {
        assertTrue(runBlocking { client.loginPartner("a1", "u1", mapOf("email" to "e")) }.startsWith("{\"token\":"))
        assertTrue(server.takeRequest().body.readUtf8().contains("\"additional_user_fields\":{\"email\":\"e\"}"))
        // A blank user id makes the backend answer 400 "payload is required", and the client must
        // surface that body's message in an AppboxoLoginException.
        val error = assertThrows(AppboxoLoginException::class.java) { runBlocking { client.loginPartner("a1", " ", null) } }
        assertEquals("payload is required", error.message)
        // A null field map must leave the additional_user_fields key out entirely.
        assertFalse(server.takeRequest().body.readUtf8().contains("additional_user_fields"))
    }

    @Test
    fun fetchMiniappSettings() {
        assertEquals("red", runBlocking { client.fetchMiniappSettings("a1", "p1") }.settings["color"])
        // The token goes out unchanged as the Authorization header.
        assertEquals("p1", server.takeRequest().getHeader("Authorization"))
        // App "a2" is not in the backend map, so the backend answers 404 and the client must throw
        // with its message.
        val error = assertThrows(AppboxoException::class.java) { runBlocking { client.fetchMiniappSettings("a2", " ") } }
        assertEquals("no miniapp a2", error.message)
        // A blank token must send no Authorization header at all.
        assertNull(server.takeRequest().getHeader("Authorization"))
    }

    @Test
    fun trackSession() {
        runBlocking { client.trackSession("a1", 10, 20, "d1") }
        // single() fails unless exactly one event was tracked.
        val sent = backend.events.single()
        assertEquals("session Android {\"start_date\":10,\"end_date\":20,\"device_id\":\"d1\"}",
            "${sent["action"]} ${sent["platform"]} ${sent["payload"]}")
    }

    @Test
    fun trackTransaction() {
        // "[1]" is not a JSON object, so this must throw. It must also post nothing, because
        // single() below expects only the later event.
        assertThrows(JSONException::class.java) { runBlocking { client.trackTransaction("a1", "[1]") } }
        assertTrue(runBlocking { client.trackTransaction("a1", "{\"amount\":5}") })
        val sent = backend.events.single()
        assertEquals("transaction {\"amount\":5}", "${sent["action"]} ${sent["payload"]}")
        // Client id "c2" no longer matches the backend, which answers 403. trackTransaction must
        // then return false rather than throw.
        Appboxo.config = Config("c2", Appboxo.config.host)
        assertFalse(runBlocking { client.trackTransaction("a1", "{}") })
    }
}

/*
 * Runs the API client and the callback path end to end against the in-process PartnerBackend
 * served by MockWebServer. Appboxo.config must be set before any client call, and its client id
 * must match the backend's, or the backend answers 403. Each backend result is printed, then the
 * recorded analytics events. Finally a request id is posted through CallbackOwner, and the main
 * looper is idled so that this class's handleRequestId prints it.
 */
package example

import android.os.Looper
import api.client.ApiClient
import callback.tasks.*
import com.appboxo.sdk.*
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import stubs.PartnerBackend

@RunWith(RobolectricTestRunner::class)
class Example : RequestIdListener {
    override fun handleRequestId(requestId: String) = println("request id: $requestId")

    @Test
    fun run() = runBlocking {
        val backend = PartnerBackend("demo", mapOf("shop" to JSONObject().put("theme", "dark")))
        val server = MockWebServer().apply { dispatcher = backend }
        // server.url("") ends in a slash, so trimming it leaves a host with no trailing slash.
        Appboxo.config = Config("demo", server.url("").toString().trimEnd('/'))
        val client = ApiClient(OkHttpClient())
        println("login: " + client.loginPartner("shop", "user-42", null))
        println("settings: " + client.fetchMiniappSettings("shop", "").settings)
        client.trackSession("shop", 1000, 2000, "phone-1")
        println("transaction: " + client.trackTransaction("shop", "{\"amount\":9.5}"))
        backend.events.forEach { println("event: $it") }
        CallbackOwner(this@Example).handleRequestId("{\"request_id\":\"req-7\"}")
        // The posted task runs only when the main looper is idled; without this nothing prints for
        // req-7.
        Shadows.shadowOf(Looper.getMainLooper()).idle()
        server.shutdown()
    }
}

// Stands in for the partner backend, which can't be had here: it computes each answer from the request.
package stubs

import okhttp3.mockwebserver.*
import okio.ByteString.Companion.encodeUtf8
import org.json.JSONObject

class PartnerBackend(private val clientId: String, private val miniapps: Map<String, JSONObject>) : Dispatcher() {
    val events = mutableListOf<JSONObject>()

    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        val body = JSONObject(request.body.peek().readUtf8().ifEmpty { "{}" })
        val path = url.pathSegments
        val payload = body.optString("payload")
        return when {
            (url.queryParameter("client_id") ?: body.optString("client_id")) != clientId -> error(403, "unknown client_id")
            path[2] == "analytics" -> answer(201, JSONObject().put("tracked", events.add(body)))
            path[2] == "miniapps" -> miniapps[path[3]]?.let { answer(200, it) } ?: error(404, "no miniapp " + path[3])
            path[2] != "partner" -> error(404, "no such endpoint")
            payload.isBlank() -> error(400, "payload is required")
            else -> answer(200, JSONObject().put("token", (body["app_id"].toString() + ":" + payload).encodeUtf8().sha256().hex()))
        }
    }

    private fun error(code: Int, message: String) = answer(code, JSONObject().put("message", message))

    private fun answer(code: Int, json: JSONObject) = MockResponse().setResponseCode(code).setBody(json.toString())
}

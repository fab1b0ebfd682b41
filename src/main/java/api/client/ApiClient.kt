/*
 * Wraps the SDK's HTTP endpoints in suspend calls on a shared OkHttpClient: partner login, miniapp
 * settings, and analytics tracking of sessions and transactions. Each call builds its URL from the
 * configured host, adds the configured client id, awaits the response and treats any status below
 * 400 as success. Login and settings raise exceptions built from the error body's message field.
 * Both tracking calls add device fields through addDeviceInfo and never parse the reply.
 */
package api.client

import sdk.core.api.util.MiniappSettings
import sdk.core.api.util.awaitResponse
import sdk.core.api.util.parseMiniappSettings

import android.os.Build

import com.appboxo.log.exceptions.AppboxoException
import com.appboxo.log.exceptions.AppboxoLoginException
import com.appboxo.sdk.Appboxo

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

class ApiClient(@JvmField val okHttpClient: OkHttpClient) {
    /**
     * Returns the raw response text for the caller to parse; a null additionalUserFields leaves
     * that key out of the body entirely.
     */
    suspend fun loginPartner(appId: String, data: String, additionalUserFields: Map<String, String>?): String {
        val request = Request.Builder().url(Appboxo.config.host + "/api/v1/partner/login/")
        val json = JSONObject()
        json.put("client_id", Appboxo.config.clientId)
        json.put("app_id", appId)
        json.put("payload", data)
        if (additionalUserFields != null) {
            json.put("additional_user_fields", JSONObject(additionalUserFields))
        }
        val body = json.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        val call = okHttpClient.newCall(request.post(body).build())
        val response = call.awaitResponse()
        // A missing body falls back to empty JSON object text.
        val content = response.body?.string() ?: "{}"
        val code = response.code
        // For example, a 302 reply returns its body here, while a 404 reaches the error branch.
        if (code < 400) {
            return content
        } else {
            // The error body must be JSON with a message field; its full text also travels on the
            // exception.
            JSONObject(content).let { error -> throw AppboxoLoginException(error.getString("message"), error.toString()) }
        }

    }

    suspend fun fetchMiniappSettings(appId: String, preview: String): MiniappSettings {
        val request = Request.Builder()
        // A blank preview string sends no Authorization header.
        if (preview.isNotBlank()) {
            request.addHeader("Authorization", preview)
        }
        val call = okHttpClient.newCall(request.url(Appboxo.config.host + "/api/v1/miniapps/" + appId + "/settings/?client_id=" + Appboxo.config.clientId).build())
        val response = call.awaitResponse()
        val content = response.body?.string() ?: "{}"
        val code = response.code
        if (code < 400) {
            return parseMiniappSettings(content)
        } else {
            throw AppboxoException(JSONObject(content).getString("message"))
        }
    }

    suspend fun trackSession(appId: String, start_date: Long, end_date: Long, device_id: String) {
        val data = JSONObject()
        data.put("app_id", appId)
        data.put("client_id", Appboxo.config.clientId)
        data.put("action", "session")
        val payload = JSONObject()
        payload.put("start_date", start_date)
        payload.put("end_date", end_date)
        payload.put("device_id", device_id)
        data.put("payload", payload)
        addDeviceInfo(data)
        val request = Request.Builder()
        val call = okHttpClient.newCall(request.post(data.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())).url(Appboxo.config.host + "/api/v1/analytics/track/").build())
        // The response is closed at once because only the request's side effect matters here.
        call.awaitResponse().close()
    }

    suspend fun trackTransaction(appId: String, data: String): Boolean {
        val info = JSONObject()
        info.put("app_id", appId)
        info.put("client_id", Appboxo.config.clientId)
        info.put("action", "transaction")
        info.put("payload", JSONObject(data))
        addDeviceInfo(info)
        val request = Request.Builder()
        val call = okHttpClient.newCall(request.post(info.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())).url(Appboxo.config.host + "/api/v1/analytics/track/").build())
        val response = call.awaitResponse()
        // use closes the response once the status has been read.
        val code = response.use { it.code }
        return code < 400
    }

    /**
     * Mutates the given object in place, putting the device fields at top level beside the
     * payload.
     */
    fun addDeviceInfo(data: JSONObject) {
        data.put("platform", "Android")
        data.put("version", "Android " + Build.VERSION.RELEASE)
        data.put("model", "${Build.BRAND} ${Build.MODEL}")
        data.put("sdk_version", "1.3.29")
    }
}

/*
 * Runnable that parses data as JSON and passes its request_id to the owner's listener.
 */
package callback.tasks

import org.json.JSONObject

internal class RequestIdCallbackTask(private val owner: CallbackOwner, private val data: String) : Runnable {
    override fun run() {
        JSONObject(data).let { payload ->
            owner.listener.handleRequestId(payload.getString("request_id"))
        }
    }
}

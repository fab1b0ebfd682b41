/*
 * Runnable that parses data as JSON and passes its request_id to cancelRequestId.
 */
package callback.tasks

import org.json.JSONObject

internal class RequestIdCancelTask(private val owner: CallbackHolder, private val data: String) : Runnable {
    override fun run() {
        JSONObject(data).let { payload ->
            owner.callbacks.cancelRequestId(payload.getString("request_id"))
        }
    }
}

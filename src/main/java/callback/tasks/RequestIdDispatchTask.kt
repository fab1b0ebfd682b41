/*
 * Runnable that parses data as JSON and passes request_id to dispatchRequestId, so a missing key
 * throws from run.
 */
package callback.tasks

import org.json.JSONObject

internal class RequestIdDispatchTask(private val owner: CallbackHolder, private val data: String) : Runnable {
    override fun run() {
        JSONObject(data).let { payload ->
            owner.callbacks.dispatchRequestId(payload.getString("request_id"))
        }
    }
}

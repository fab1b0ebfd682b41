/*
 * Runnable that parses the JSON data and hands its request_id and confirmModalText to the holder's
 * confirmRequest callback.
 */
package callback.tasks

import org.json.JSONObject

internal class ConfirmRequestTask(private val owner: CallbackHolder, private val data: String) : Runnable {
    override fun run() {
        JSONObject(data).let { payload ->
            owner.callbacks.confirmRequest(payload.getString("request_id"),
                payload.getString("confirmModalText"))
        }
    }
}

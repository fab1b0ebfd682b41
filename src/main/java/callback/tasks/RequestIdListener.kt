/*
 * Receives the request_id that CallbackOwner's posted task reads from JSON data.
 */
package callback.tasks

interface RequestIdListener {
    fun handleRequestId(requestId: String)
}

package callback.tasks

/** The caller's callbacks, called on the main thread. */
interface RequestCallbacks {
    fun confirmRequest(requestId: String, confirmModalText: String)
    fun deliverRequestId(data: String)
    fun cancelRequestId(requestId: String)
    fun dispatchRequestId(requestId: String)
}

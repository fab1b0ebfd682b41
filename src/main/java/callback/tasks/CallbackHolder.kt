package callback.tasks

import android.os.Handler
import android.os.Looper

/** Runs each task, built from the raw data string, on the main thread. */
class CallbackHolder(val callbacks: RequestCallbacks) {
    private val handler = Handler(Looper.getMainLooper())

    fun confirmRequest(data: String) {
        handler.post(ConfirmRequestTask(this, data))
    }

    fun deliverRequestId(data: String) {
        handler.post(RawRequestIdTask(this, data))
    }

    fun cancelRequestId(data: String) {
        handler.post(RequestIdCancelTask(this, data))
    }

    fun dispatchRequestId(data: String) {
        handler.post(RequestIdDispatchTask(this, data))
    }
}

package callback.tasks

import android.os.Handler
import android.os.Looper

/** Runs RequestIdCallbackTask, built from the raw data string, on the main thread. */
class CallbackOwner(val listener: RequestIdListener) {
    private val handler = Handler(Looper.getMainLooper())

    fun handleRequestId(data: String) {
        handler.post(RequestIdCallbackTask(this, data))
    }
}

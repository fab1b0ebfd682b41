/*
 * Checks that each CallbackHolder and CallbackOwner method posts a task instead of calling back at
 * once, and that the task turns its data into the matching callback. The test class implements
 * both callback interfaces and records each call as text in got. expect posts the task, asserts
 * nothing has run yet, idles the main looper, then asserts that the single expected entry
 * appeared.
 */
package callback.tasks

import android.os.Looper
import org.json.JSONException
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CallbackTasksTest : RequestCallbacks, RequestIdListener {
    private val got = mutableListOf<String>()

    override fun confirmRequest(requestId: String, confirmModalText: String) { got += "confirm $requestId $confirmModalText" }
    override fun deliverRequestId(data: String) { got += "deliver $data" }
    override fun cancelRequestId(requestId: String) { got += "cancel $requestId" }
    override fun dispatchRequestId(requestId: String) { got += "dispatch $requestId" }
    override fun handleRequestId(requestId: String) { got += "handle $requestId" }

    private fun expect(call: String, post: (CallbackHolder) -> Unit) {
        post(CallbackHolder(this))
        assertTrue(got.isEmpty())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(call), got)
    }

    @Test
    fun confirmRequest() = expect("confirm r1 Pay?") { it.confirmRequest("{\"request_id\":\"r1\",\"confirmModalText\":\"Pay?\"}") }

    @Test
    fun deliverRequestId() = expect("deliver raw") { it.deliverRequestId("raw") }

    @Test
    fun cancelRequestId() = expect("cancel r3") { it.cancelRequestId("{\"request_id\":\"r3\"}") }

    @Test
    fun dispatchRequestId() = expect("dispatch r4") { it.dispatchRequestId("{\"request_id\":\"r4\"}") }

    @Test
    fun handleRequestId() = expect("handle r5") { CallbackOwner(this).handleRequestId("{\"request_id\":\"r5\"}") }

    @Test
    fun dataWithoutRequestIdThrowsAndCallsNothing() {
        CallbackHolder(this).cancelRequestId("{\"id\":\"r6\"}")
        // A missing request_id key throws JSONException inside the task, and idle() rethrows it;
        // no callback has run.
        assertThrows(JSONException::class.java) { shadowOf(Looper.getMainLooper()).idle() }
        assertTrue(got.isEmpty())
    }
}

/*
 * Runnable passing the data string unparsed to deliverRequestId.
 */
package callback.tasks

internal class RawRequestIdTask(private val owner: CallbackHolder, private val data: String) : Runnable {
    override fun run() {
        owner.callbacks.deliverRequestId(data)
    }
}

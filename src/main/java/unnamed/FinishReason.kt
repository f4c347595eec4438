/*
 * Maps integer codes to how a navigation ended; ofRaw gives null when no code matches.
 */
package unnamed

enum class FinishReason(val raw: Int) {
    /**
     * Canceled by user
     */
    CANCELEDBYUSER(0),
    /**
     * Navigation finished
     */
    NAVIGATIONFINISHED(1);

    companion object {
        fun ofRaw(raw: Int) = values().firstOrNull { it.raw == raw }
    }
}

/*
 * Immutable forwarding status whose defaults describe a stopped state; @JvmOverloads gives Java
 * callers constructors that omit trailing defaulted parameters.
 */
package app.push.service

data class ForwardingStatus @JvmOverloads constructor(
    val phase: ForwardingPhase = ForwardingPhase.STOPPED,
    val detail: String = "Forwarding is not started",
    val accepted: Int? = null,
    val lastSuccessAt: Long? = null,
) {
    override fun toString() =
        "Status(phase=$phase, detail=$detail, accepted=$accepted, lastSuccessAt=$lastSuccessAt)"
}

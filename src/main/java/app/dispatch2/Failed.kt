package app.dispatch2

/** An operation that failed, with the [reason]. */
data class Failed(
    val reason: String,
) : OperationState

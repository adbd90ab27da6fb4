package app.dispatch2

/** Outcome of an operation such as saving settings; [Failed] carries the reason. */
sealed interface OperationState

package app.dispatch2

/** Base of the results of an API call; [Failed2] is the failure with its message. */
abstract class Api

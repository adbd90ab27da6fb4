package app.ui

/** Hands the result of a request (null on success, else the error) on to [done]; kind 1 is a channel made from a group. */
class DoneCallback(private val done: (String?) -> Unit, private val kind: Int) : (String?) -> Unit {
    override fun invoke(error: String?) = done(error)
}

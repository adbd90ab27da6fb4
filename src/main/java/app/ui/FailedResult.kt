package app.ui

/**
 * A map source that failed to load: the label is the source name, the reason says why.
 */
data class FailedResult(val sourceName: String, val reason: String) : LabelProvider {
    override fun getLabel(): String =
        sourceName
}

/*
 * Holds a source name and returns it unchanged as its label.
 */
package app.ui

data class Ready(val sourceName: String) : LabelProvider {
    override fun getLabel(): String =
        sourceName
}

/*
 * Creates a mail folder or label by posting its name, then reloads the mail threads whatever the
 * outcome.
 */
package app.dispatch2

import app.push.events.ApiClient
import app.tasks2.MailThreadsLoadTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class MailFolderCreator(
    private val kind: Int,  // 0 = CreateFolder, 1 = CreateLabel
    private val name: String
) {
    /** Creates the folder or label, refreshes on the main dispatcher whatever the
     * outcome, and returns the error message or null. */
    suspend operator fun invoke(): String? {
        // Any kind other than 0 creates a label, which also sends a fixed color.
        val result = if (kind == 0) {
            createFolder()
        } else {
            createLabel()
        }

        // The reload starts on the main dispatcher after the request finishes, so a failed create
        // still refreshes the list.
        withContext(Dispatchers.Main) {
            MailThreadsLoadTask(true)
        }
        // Null means the post succeeded, but a failure whose exception has no message also yields
        // null.
        return result.exceptionOrNull()?.message
    }

    private suspend fun createFolder() = runCatching {
        ApiClient.postResource(
            "/mail/folders",
            buildJsonObject { put("name", name) }.toString()
        )
    }

    private suspend fun createLabel() = runCatching {
        ApiClient.postResource(
            "/mail/labels",
            buildJsonObject {
                put("name", name)
                put("color", "#FF7A00")
            }.toString()
        )
    }
}

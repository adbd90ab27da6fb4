/*
 * Maps a case index and a key onto one ApiClient request: accepting a contact, acknowledging or
 * clearing an emergency, declining an org invite, deleting mail or phone resources, marking a
 * thread read, posting to a bridge endpoint, or fetching voicemail audio. Each request runs inside
 * runCatching, so failures never escape. What it returns depends on the case, so callers must know
 * which case they asked for.
 */
package app.dispatch2

import app.push.events.ApiClient
import kotlinx.coroutines.invoke
import tt.push.app.R

/**
 * Any index above 10 or below 0 falls through to the voicemail audio fetch.
 */
internal suspend fun apiActionCoroutine(caseIndex: Int, targetKey: String): Any? {
    when (caseIndex) {
        0 -> {
            runCatching {
                ApiClient.postResource("/contacts/$targetKey/accept", "{}")
            }
            // The contact sync runs even if the accept failed, because the runCatching result is
            // discarded.
            AppHub.syncContacts()
            return Unit
        }

        1 -> {
            runCatching {
                // Only a failure posts a status; it uses the exception message, or the localized
                // fallback when the message is null.
                ApiClient.postResource("/emergency/$targetKey/ack", "{}")
            }.onFailure { x ->
                AppHub.postStatus(1800L, x.message ?: AppHub.appContext.getString(R.string.emergency_ack_failed))
            }
            return Unit
        }

        2 -> {
            runCatching {
                ApiClient.postResource("/emergency/$targetKey/clear", "{}")
            }.onFailure { x ->
                AppHub.postStatus(1800L, x.message ?: AppHub.appContext.getString(R.string.emergency_clear_failed))
            }
            return Unit
        }

        3 -> {
            runCatching {
                ApiClient.postResource("/me/org-invites/$targetKey/decline", "{}")
            }
            // Invoking a dispatcher switches context, so the invite sync runs on Main after the
            // decline, whatever its outcome.
            kotlinx.coroutines.Dispatchers.Main {
                AppHub.syncOrgInvitesFromServer()
            }
            return Unit
        }

        4 -> {
            // Returns the Result itself, so callers must unwrap it.
            return runCatching {
                ApiClient.deleteResource("/mail/filters/$targetKey")
            }
        }

        5 -> {
            // Only success or failure survives, as a Boolean.
            return runCatching {
                ApiClient.deleteResource("/phone/voicemail/$targetKey")
            }.isSuccess
        }

        6 -> {
            // A successful first attempt is reported; otherwise only the second one is reported.
            val first = runCatching {
                ApiClient.deleteResource("/mail/messages/$targetKey")
            }
            if (first.isSuccess) {
                return first
            }
            return runCatching {
                ApiClient.deleteResource("/mail/messages/$targetKey")
            }
        }

        7 -> {
            runCatching {
                // Here the key is sent as a token rather than as part of the path.
                ApiClient.postWithToken("/bridge/missed", "{}", targetKey)
            }
            return Unit
        }

        8 -> {
            return runCatching {
                ApiClient.postResource("/mail/threads/$targetKey/read", "{}")
            }
        }

        9 -> {
            return runCatching {
                ApiClient.deleteResource("/mail/attachments/$targetKey")
            }
        }

        10 -> {
            val result = runCatching {
                ApiClient.deleteResource("/phone/caller-ids/$targetKey")
            }
            if (result.isSuccess) {
                AppHub.startRefresh()
            }
            // Null means success, or a failure whose message is null.
            return result.exceptionOrNull()?.message
        }

        else -> {
            return runCatching {
                // Fetches on IO; any failure yields null instead of bytes.
                kotlinx.coroutines.Dispatchers.IO {
                    ApiClient.fetchBytes("/phone/voicemail/$targetKey/audio")
                }
            }.getOrNull()
        }
    }
}

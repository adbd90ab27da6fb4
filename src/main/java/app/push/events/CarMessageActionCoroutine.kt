package app.push.events

import app.dispatch2.AppHub
import kotlinx.coroutines.sync.withLock
import push.app.core.CarMessageActionService

/** Sends the reply, if any, and records the read under the service's lock, then stops this start. */
suspend fun CarMessageActionService.runCarMessageAction(startId: Int, action: ParsedAction) =
        try {
          // The receipt and the pending read are written together under the lock, so concurrent
          // actions do not interleave.
          actionQueue.withLock {
            action.reply?.let { AppHub.submitReceipt(action.conversation.convoKey, it) }
            AppHub.savePendingRead(action.conversation, action.readAt)
          }
        } finally {
          // Runs even when sending fails, so each start is always stopped by its own id.
          stopSelfResult(startId)
        }

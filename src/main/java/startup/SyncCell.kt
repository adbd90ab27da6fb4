package startup

import app.push.events.RealtimeSocketClient

/**
 * Runs after a ready names the cell ([path], the server's cell id; null when it names none): keeps
 * it as the client's note, then lets the next ready run this again.
 */
suspend fun syncCell(path: String?, client: RealtimeSocketClient) {
    if (path != null) client.note = path
    client.connecting = false
}

package app.tasks2

import androidx.compose.ui.platform.UriHandler

/** Opens the wallet top-up's checkout page in the phone's browser (through the screen's [UriHandler]). */
class TopUpClient(private val uriHandler: UriHandler) {
    fun open(url: String) = uriHandler.openUri(url)
}

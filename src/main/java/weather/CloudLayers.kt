package weather

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import app.compose.compose
import push.app.core.MailAttachment

/** The opened mail's attachments under its body (app.ui.ContentLambda2's last kind). */
object CloudLayers {
    /** One line an attachment: its file name and size. */
    @JvmStatic
    fun attachmentList(attachments: List<MailAttachment>, composer: Composer, changed: Int) = composer.compose(changed) {
        for (attachment in attachments) Text("📎 ${attachment.filename} (${(attachment.sizeBytes + 1023) / 1024} KB)")
    }
}

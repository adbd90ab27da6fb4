package app.menu

/** What a [ReceiverMenuBase] registers its change receiver with. */
interface MenuHost {
    val context: android.content.Context
}

package localestore

import android.content.Context

/** The locales the app was set to, kept in its preferences as language tags. */
object LocaleStorage {
    fun readTags(context: Context): String =
        context.getSharedPreferences("locales", Context.MODE_PRIVATE).getString("tags", "") ?: ""
}

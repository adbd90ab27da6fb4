/*
 * File filter that keeps files whose names end in ".json"; the match is case-sensitive, so
 * "a.JSON" is rejected.
 */
package app.push.events

import java.io.File
import java.io.FileFilter

class JsonFileFilter : FileFilter {
    override fun accept(file: File): Boolean {
        return file.name.endsWith(".json") }
}

package app.log

import androidx.compose.runtime.snapshots.SnapshotStateList

/** The lines of a job's log as its screen shows them: a snapshot list, so the screen follows each added line. */
typealias ItemList = SnapshotStateList<String>

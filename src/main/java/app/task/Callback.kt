package app.task

import androidx.profileinstaller.ProfileInstaller

/** Holds the receiver of profile installer results; DispatchTask kind 0 hands it a result code and data. */
class Callback(val receiver: ProfileInstaller.DiagnosticsCallback)

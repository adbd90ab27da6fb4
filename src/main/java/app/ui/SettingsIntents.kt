package app.ui

import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * The system settings screen [target] names, for the app [packageName] (ScheduleAction kind 4
 * tries them in turn): the battery-optimisation exemption request, the app's details, the list of
 * battery optimisations, else the settings app itself.
 */
fun settingsIntent(target: SettingsIntentTarget, packageName: String): Intent = when (target) {
    SettingsIntentTarget.RequestExemption ->
        Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:$packageName"))
    SettingsIntentTarget.AppDetails ->
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName"))
    SettingsIntentTarget.BatteryOptimizationList -> Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
    SettingsIntentTarget.AndroidSettings -> Intent(Settings.ACTION_SETTINGS)
}.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

/*
 * Creates observable state initialised from one stored preference, chosen by kind. Each invoke
 * reads the SharedPreferences value with its default, wraps it in mutableStateOf under structural
 * equality and returns it, so callers get a fresh state holding the current stored value. Boolean
 * kinds read flags; string kinds read unit or model names and fall back to the default if
 * getString gives null.
 */
package app.ui;

import android.content.SharedPreferences;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.SnapshotStateKt;

public final class PreferenceReader implements Function0 {

    /**
     * 0 to 9 pick a named key and any other value reads the wind unit; kinds 0 and 6 read the same
     * key.
     */
    public final int kind;

    public final SharedPreferences preferences;

    public PreferenceReader(SharedPreferences sharedPreferences, int kind) {
        this.kind = kind;
        this.preferences = sharedPreferences;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Structural equality means writing an equal value later does not count as a
                // change.
                return SnapshotStateKt.mutableStateOf(Boolean.valueOf(this.preferences.getBoolean("globe-projection", false)), SnapshotStateKt.structuralEqualityPolicy());
            case 1:
                // With no pressure-unit entry stored, getString returns the default and the state
                // holds HECTOPASCALS.
                String string = this.preferences.getString("pressure-unit", "HECTOPASCALS");
                // The null check gives the same default if getString still returns null.
                if (string == null) {
                    string = "HECTOPASCALS";
                }
                return SnapshotStateKt.mutableStateOf(string, SnapshotStateKt.structuralEqualityPolicy());
            case 2:
                String string2 = this.preferences.getString("precipitation-unit", "MILLIMETRES");
                return SnapshotStateKt.mutableStateOf(string2 != null ? string2 : "MILLIMETRES", SnapshotStateKt.structuralEqualityPolicy());
            case 3:
                return SnapshotStateKt.mutableStateOf(Boolean.valueOf(this.preferences.getBoolean("24-hour-clock", false)), SnapshotStateKt.structuralEqualityPolicy());
            case 4:
                // Unlike the other flags, smooth-playback defaults to true when absent.
                return SnapshotStateKt.mutableStateOf(Boolean.valueOf(this.preferences.getBoolean("smooth-playback", true)), SnapshotStateKt.structuralEqualityPolicy());
            case 5:
                return SnapshotStateKt.mutableStateOf(Boolean.valueOf(this.preferences.getBoolean("three-d", false)), SnapshotStateKt.structuralEqualityPolicy());
            case 6:
                return SnapshotStateKt.mutableStateOf(Boolean.valueOf(this.preferences.getBoolean("globe-projection", false)), SnapshotStateKt.structuralEqualityPolicy());
            case 7:
                return SnapshotStateKt.mutableStateOf(Boolean.valueOf(this.preferences.getBoolean("light-map-v2", false)), SnapshotStateKt.structuralEqualityPolicy());
            case 8:
                String string3 = this.preferences.getString("forecast-model", "GFS");
                return SnapshotStateKt.mutableStateOf(string3 != null ? string3 : "GFS", SnapshotStateKt.structuralEqualityPolicy());
            case 9:
                String string4 = this.preferences.getString("temperature-unit", "CELSIUS");
                return SnapshotStateKt.mutableStateOf(string4 != null ? string4 : "CELSIUS", SnapshotStateKt.structuralEqualityPolicy());
            default:
                String string5 = this.preferences.getString("wind-unit", "KILOMETRES_PER_HOUR");
                return SnapshotStateKt.mutableStateOf(string5 != null ? string5 : "KILOMETRES_PER_HOUR", SnapshotStateKt.structuralEqualityPolicy());
        }
    }
}

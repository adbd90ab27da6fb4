/*
 * Cycles one weather display unit to the next enum constant and saves the choice, with kind
 * picking pressure, precipitation, temperature or wind. The new value is the constant's name. It
 * is written first to the shared Compose state and then to SharedPreferences under a key for that
 * unit.
 */
package app.ui;

import android.content.SharedPreferences;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import androidx.compose.runtime.MutableState;

public final class UnitCycler implements Function0 {
    /**
     * 0 cycles pressure, 1 precipitation and 2 temperature; any other value cycles wind.
     */
    public final int kind;
    public final WeatherDisplayUnits settings;
    public final SharedPreferences preferences;
    public final MutableState unitState;

    public UnitCycler(WeatherDisplayUnits weatherDisplayUnits, SharedPreferences sharedPreferences, MutableState mutableState, int kind) {
        this.kind = kind;
        this.settings = weatherDisplayUnits;
        this.preferences = sharedPreferences;
        this.unitState = mutableState;
    }

    // Advances one unit setting to its next value, wrapping around, and stores it.
    @Override // functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Starts from the unit reported by settings, not from unitState. If settings does
                // not change between calls, repeated calls write the same next value.
                PressureUnit pressureUnit = this.settings.getPressure();
                PressureUnit[] pressureUnits = PressureUnit.values();
                // Wraps with modulo: with three constants and a current ordinal of 2, (2 + 1) % 3
                // = 0 selects the first constant again.
                String pressureName = pressureUnits[(pressureUnit.ordinal() + 1) % pressureUnits.length].name();
                MutableState state = this.unitState;
                state.setValue(pressureName);
                // The stored string is read back from the state just set, so the preference and
                // the state hold the same name. apply updates memory at once and writes to disk in
                // the background.
                this.preferences.edit().putString("pressure-unit", (String) state.getValue()).apply();
                break;
            case 1:
                LengthUnit precipitationUnit = this.settings.getPrecipitation();
                LengthUnit[] precipitationUnits = LengthUnit.values();
                String precipitationName = precipitationUnits[(precipitationUnit.ordinal() + 1) % precipitationUnits.length].name();
                MutableState state2 = this.unitState;
                state2.setValue(precipitationName);
                this.preferences.edit().putString("precipitation-unit", (String) state2.getValue()).apply();
                break;
            case 2:
                TemperatureUnit temperatureUnit = this.settings.getTemperature();
                TemperatureUnit[] temperatureUnits = TemperatureUnit.values();
                String temperatureName = temperatureUnits[(temperatureUnit.ordinal() + 1) % temperatureUnits.length].name();
                MutableState state3 = this.unitState;
                state3.setValue(temperatureName);
                this.preferences.edit().putString("temperature-unit", (String) state3.getValue()).apply();
                break;
            default:
                SpeedUnit windUnit = this.settings.getWind();
                SpeedUnit[] windUnits = SpeedUnit.values();
                String windName = windUnits[(windUnit.ordinal() + 1) % windUnits.length].name();
                MutableState state4 = this.unitState;
                state4.setValue(windName);
                this.preferences.edit().putString("wind-unit", (String) state4.getValue()).apply();
                break;
        }
        return Unit.INSTANCE;
    }
}

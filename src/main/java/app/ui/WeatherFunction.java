package app.ui;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import push.app.core.WeatherResponse;

public final class WeatherFunction implements Function2 {
    public final int kind;
    public final WeatherResponse response;

    /**
     * changed is accepted but never stored, so only kind and response are kept.
     */
    public WeatherFunction(WeatherResponse response, int changed, int kind) {
        this.kind = kind;
        this.response = response;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        int kind = this.kind;
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) first;
        ((Number) second).intValue();
        // Both branches make the same call, so kind does not change the result.
        switch (kind) {
            case 0: {
                    int $dirty = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                    WeatherScreensKt.showCurrentConditions(response, composer, $dirty);
                    break;
                }
            default: {
                    int $dirty2 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                    WeatherScreensKt.showCurrentConditions(response, composer, $dirty2);
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}

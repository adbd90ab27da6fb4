package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import app.compat.util.ResultUtils;
import app.push.events.NetworkQualityMonitor;
import app.push.events.SignalQuality;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import tt.push.app.voice.PhoneCall;
import tt.push.app.voice.PttService;

public final class ActionHandler2 implements Function0 {

    public final int kind;
    public final Context context;

    public ActionHandler2(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        // Stays null unless the context is an Activity, so finishAffinity is skipped for other
        // contexts.
        Activity activity = null;
        switch (i) {
            case 0:
                // Unlike kind 5, this startActivity is not guarded, so a failure here throws to
                // the caller.
                Intent action = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", this.context.getPackageName(), null));
                this.context.startActivity(action);
                return Unit.INSTANCE;
            case 1:
                PhoneCall.INSTANCE.decline(this.context);
                return Unit.INSTANCE;
            case 2:
                PttService.Companion companion = PttService.Companion;
                Context context = this.context;
                // The service is stopped before the task is finished.
                companion.stop(context);
                if (context instanceof Activity) {
                    activity = (Activity) context;
                }
                if (activity != null) {
                    activity.finishAffinity();
                }
                return Unit.INSTANCE;
            case 3:
                SheetScaffoldKt.openPackage(this.context, "eu.ebctech.dump1090");
                return Unit.INSTANCE;
            case 4:
                SheetScaffoldKt.openPackage(this.context, "marto.rtl_tcp_andro");
                return Unit.INSTANCE;
            case 5:
                Context context2 = this.context;
                Unit unit = Unit.INSTANCE;
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", context2.getPackageName(), null));
                Object obj;
                try {
                    context2.startActivity(intent);
                    obj = unit;
                } catch (Throwable th) {
                    // A failure is stored as a result instead of being thrown, so the fallback
                    // below can run.
                    obj = ResultUtils.failure(th);
                }
                // Fall back to the general settings screen when the app details screen can't be opened.
                if (ResultUtils.exceptionOrNull(obj) != null) {
                    try {
                        context2.startActivity(new Intent("android.settings.SETTINGS"));
                    } catch (Throwable th2) {
                        // A failure of the fallback is also swallowed, so this action never
                        // throws.
                        ResultUtils.failure(th2);
                    }
                }
                return unit;
            default:
                Context context3 = this.context;
                NetworkQualityMonitor networkQualityMonitor = NetworkQualityMonitor.INSTANCE;
                SignalQuality quality = NetworkQualityMonitor.stableQuality;
                String text;
                // Only a disconnected state skips the quality word, and any value not listed maps
                // to "poor".
                switch (quality) {
                    case OFFLINE:
                        text = "Not connected — reconnecting…";
                        break;
                    default: {
                        String level;
                        switch (NetworkQualityMonitor.stableQuality) {
                            case EXCELLENT:
                                level = "excellent";
                                break;
                            case GOOD:
                                level = "good";
                                break;
                            case FAIR:
                                level = "fair";
                                break;
                            default:
                                level = "poor";
                                break;
                        }
                        Integer num = NetworkQualityMonitor.lastRtt;
                        // The delay line is added only when a last RTT is known.
                        text = num == null ? "Connection quality is ".concat(level) : "Connection quality is " + level + "\nNetwork delay is " + num + " ms";
                        break;
                    }
                }
                // A duration of 0 is the short Toast length.
                Toast.makeText(context3, text, 0).show();
                return Unit.INSTANCE;
        }
    }
}

/*
 * Bundles many small no-argument factories and actions behind one Function0, with kind picking the
 * branch at each invoke. Some branches create Compose state holders with fixed starting values.
 * Others toggle push-to-talk learning flags, or show or hide the push-to-talk control through
 * AppHub. Others return kotlinx serialization serializers for the list and map fields of several
 * response classes, and one builds a walkie-talkie vector icon. Nothing is cached: every call
 * redoes its branch's work, so the state branches give a new holder each time.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.DoubleSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.LinkedHashMapSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.StringSerializer;

import androidx.camera.core.impl.q1;
import functions.Function0;
import graphics.ColorDefaults;
import graphics.SolidColor;
import helpers.ComposeHelpers;
import app.dispatch2.AppHub;
import lang.Unit;
import regex.RegexPattern;
import runtime.ComposerEmpty2;
import runtime.ComposerKt;
import push.app.ui.FleetPoint;
import push.app.ui.TaxiFareRow;
import push.app.ui.TaxiFaresResponse;
import push.app.ui.TaxiFaresResponseCompanion;
import push.app.ui.TaxiLinkRow;
import push.app.ui.TaxiLinksResponse;
import push.app.ui.TaxiLinksResponseCompanion;
import push.app.ui.TrailResponse;
import push.app.ui.TrailResponseCompanion;
import push.app.ui.UnitState;
import push.app.ui.UnitsResponse;
import push.app.ui.UnitsResponseCompanion;
import push.app.ui.WeatherCityPoint;
import push.app.ui.WeatherNativeWindField;
import push.app.ui.WeatherNativeWindFieldCompanion;
import push.app.ui.WeatherTemperatureSample;
import push.app.ui.WeatherTemperatureSampleRequest;
import push.app.ui.WeatherTemperatureSampleRequestCompanion;
import push.app.ui.WeatherTemperatureSampleResponse;
import push.app.ui.WeatherTemperatureSampleResponseCompanion;
import push.app.ui.WeatherWindSample;
import push.app.ui.WeatherWindSampleRequest;
import push.app.ui.WeatherWindSampleRequestCompanion;
import push.app.ui.WeatherWindSampleResponse;
import push.app.ui.WeatherWindSampleResponseCompanion;
import tt.push.app.ui.talk.ChannelMember;
import tt.push.app.ui.talk.MembersResponse;
import tt.push.app.ui.talk.MembersResponseCompanion;
import tt.push.app.voice.PttButtons;
import vector.CloseNode;
import vector.IconDefaults;
import vector.ImageVectorBuilder;
import vector.LineNode;
import vector.MoveNode;
import vector.QuadNode;

public final class ScreenDefaults implements Function0 {
    /**
     * Chooses the branch in invoke. Values 0 to 28 have explicit cases; any other value, negatives
     * included, falls to the default, which returns a state holding null.
     */
    public final int kind;

    public ScreenDefaults(int kind) {
        this.kind = kind;
    }

    @Override // functions.Function0
    public final Object invoke() {
        int variant = this.kind;
        Unit unit = Unit.INSTANCE;
        switch (variant) {
            case 0:
                // Cases 0 and 2 both start at true, and cases 1 and 3 both start at 20f. They use
                // the same policy object as the other state branches.
                return ComposerKt.createState(Boolean.TRUE, ComposerEmpty2.policy);
            case 1:
                return ComposerKt.createState(Float.valueOf(20.0f), ComposerEmpty2.policy);
            case 2:
                return ComposerKt.createState(Boolean.TRUE, ComposerEmpty2.policy);
            case 3:
                return ComposerKt.createState(Float.valueOf(20.0f), ComposerEmpty2.policy);
            case 4:
                PttButtons pttButtons = PttButtons.INSTANCE;
                // Flips the current flag, so two calls bring it back to where it started; case 5
                // does the same for the SOS flag.
                pttButtons.setLearning(!pttButtons.getLearning());
                return unit;
            case 5:
                PttButtons pttButtons2 = PttButtons.INSTANCE;
                pttButtons2.setLearningSos(!pttButtons2.getLearningSos());
                return unit;
            case 6:
                PttButtons.INSTANCE.resetToDefaults();
                return unit;
            case 7:
                TaxiFaresResponseCompanion companion = TaxiFaresResponse.Companion;
                // Reading the static Companion field makes the JVM initialize the response class
                // if that has not happened yet. The returned serializer handles a list of
                // TaxiFareRow elements.
                return new ArrayListSerializer(TaxiFareRow.$serializer.INSTANCE);
            case 8:
                TaxiFaresResponseCompanion companion2 = TaxiFaresResponse.Companion;
                // Maps String keys to Long values; LinkedHashMapSerializer decodes into a
                // LinkedHashMap, so key order from the input is kept.
                return new LinkedHashMapSerializer(StringSerializer.INSTANCE, LongSerializer.INSTANCE);
            case 9:
                TaxiLinksResponseCompanion companion3 = TaxiLinksResponse.Companion;
                return new ArrayListSerializer(TaxiLinkRow.$serializer.INSTANCE);
            case 10:
                // Only reads the static field, which initializes RideScreens on first use, then
                // returns Unit; case 13 does the same with MapLayerUtils.
                List list = RideScreens.modeOptions;
                return unit;
            case 11:
                TrailResponseCompanion companion4 = TrailResponse.Companion;
                return new ArrayListSerializer(FleetPoint.$serializer.INSTANCE);
            case 12:
                UnitsResponseCompanion companion5 = UnitsResponse.Companion;
                return new ArrayListSerializer(UnitState.$serializer.INSTANCE);
            case 13:
                RegexPattern regexPattern = MapLayerUtils.gfsPathPattern;
                return unit;
            case 14:
                WeatherNativeWindFieldCompanion companion6 = WeatherNativeWindField.Companion;
                // Elements are nullable Double, so a list such as [1.5, null, 2.0] decodes with
                // the null kept. Case 15 returns an equivalent serializer.
                return new ArrayListSerializer(BuiltinSerializersKt.getNullable(DoubleSerializer.INSTANCE));
            case 15:
                WeatherNativeWindFieldCompanion companion7 = WeatherNativeWindField.Companion;
                return new ArrayListSerializer(BuiltinSerializersKt.getNullable(DoubleSerializer.INSTANCE));
            case 16:
                WeatherTemperatureSampleRequestCompanion companion8 = WeatherTemperatureSampleRequest.Companion;
                // Cases 16 and 19 serialize lists of Int, and cases 17 and 20 lists of
                // WeatherCityPoint, for the two request classes.
                return new ArrayListSerializer(IntSerializer.INSTANCE);
            case 17:
                WeatherTemperatureSampleRequestCompanion companion9 = WeatherTemperatureSampleRequest.Companion;
                return new ArrayListSerializer(WeatherCityPoint.$serializer.INSTANCE);
            case 18:
                WeatherTemperatureSampleResponseCompanion companion10 = WeatherTemperatureSampleResponse.Companion;
                return new ArrayListSerializer(WeatherTemperatureSample.$serializer.INSTANCE);
            case 19:
                WeatherWindSampleRequestCompanion companion11 = WeatherWindSampleRequest.Companion;
                return new ArrayListSerializer(IntSerializer.INSTANCE);
            case 20:
                WeatherWindSampleRequestCompanion companion12 = WeatherWindSampleRequest.Companion;
                return new ArrayListSerializer(WeatherCityPoint.$serializer.INSTANCE);
            case 21:
                WeatherWindSampleResponseCompanion companion13 = WeatherWindSampleResponse.Companion;
                return new ArrayListSerializer(WeatherWindSample.$serializer.INSTANCE);
            case 22:
                AppHub appHub = AppHub.INSTANCE;
                // Case 22 passes false and case 23 passes true, so the two form a show and hide
                // pair.
                AppHub.setPttHidden(false);
                return unit;
            case 23:
                AppHub appHub2 = AppHub.INSTANCE;
                AppHub.setPttHidden(true);
                return unit;
            case 24:
                MembersResponseCompanion companion14 = MembersResponse.Companion;
                return new ArrayListSerializer(ChannelMember.$serializer.INSTANCE);
            case 25:
                // Builds a 24 by 24 icon named WalkieTalkie from two filled paths in the same
                // default color.
                ImageVectorBuilder builder = new ImageVectorBuilder("WalkieTalkie", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 224);
                long color = ColorDefaults.defaultColor;
                SolidColor antennaFill = new SolidColor(color);
                int fillType = IconDefaults.defaultFillType;
                // Antenna
                ArrayList antenna = new ArrayList(32);
                // Traces the antenna up from (7.5, 7) to (7.5, 3.2). The two quads form a rounded
                // top that peaks at y 2.2, and the path comes back down to (9.5, 7), giving a bar
                // 2 units wide.
                antenna.add(new MoveNode(7.5f, 7.0f));
                antenna.add(new LineNode(7.5f, 3.2f));
                antenna.add(new QuadNode(7.5f, 2.2f, 8.5f, 2.2f));
                antenna.add(new QuadNode(9.5f, 2.2f, 9.5f, 3.2f));
                antenna.add(new LineNode(9.5f, 7.0f));
                antenna.add(CloseNode.INSTANCE);
                ImageVectorBuilder.addPath(builder, antenna, 0, antennaFill, 0.0f, 0, 4.0f);
                // Body with display and speaker lines
                SolidColor bodyFill = new SolidColor(color);
                // The body outline starts at (8, 6). Each QuadNode rounds a corner by 2 units, for
                // example from (16, 6) through control (18, 6) to (18, 8), so the outline spans x
                // 6 to 18 and y 6 to 22.
                q1 body = ComposeHelpers.pathFrom(8.0f, 6.0f, 16.0f, 6.0f);
                ArrayList bodyNodes = body.A;
                bodyNodes.add(new QuadNode(18.0f, 6.0f, 18.0f, 8.0f));
                body.r(18.0f, 20.0f);
                bodyNodes.add(new QuadNode(18.0f, 22.0f, 16.0f, 22.0f));
                body.r(8.0f, 22.0f);
                bodyNodes.add(new QuadNode(6.0f, 22.0f, 6.0f, 20.0f));
                body.r(6.0f, 8.0f);
                bodyNodes.add(new QuadNode(6.0f, 6.0f, 8.0f, 6.0f));
                // The calls that follow add inner shapes within x 8.5 to 15.5, at y 9.5 to 13,
                // 15.5 to 17 and 19 to 20.5.
                ComposeHelpers.curveTo(body, 8.5f, 9.5f, 15.5f, 9.5f);
                ComposeHelpers.curveBy(body, 15.5f, 13.0f, 8.5f, 13.0f);
                body.t(8.5f, 15.5f);
                body.r(15.5f, 15.5f);
                ComposeHelpers.curveBy(body, 15.5f, 17.0f, 8.5f, 17.0f);
                body.t(8.5f, 19.0f);
                body.r(15.5f, 19.0f);
                ComposeHelpers.curveBy(body, 15.5f, 20.5f, 8.5f, 20.5f);
                // Adds bodyNodes as the second path, after the antenna path, with its own
                // SolidColor of the same color.
                ImageVectorBuilder.addPath(builder, bodyNodes, 1, bodyFill, 0.0f, 0, 4.0f);
                // build produces the ImageVector from both paths in the order they were added.
                return builder.build();
            case 26:
                // Cases 26 to 28 start at false, -1 and 1f; the -1 is boxed to an Integer.
                return ComposerKt.createState(Boolean.FALSE, ComposerEmpty2.policy);
            case 27:
                return ComposerKt.createState(-1, ComposerEmpty2.policy);
            case 28:
                return ComposerKt.createState(Float.valueOf(1.0f), ComposerEmpty2.policy);
            default:
                return ComposerKt.createState(null, ComposerEmpty2.policy);
        }
    }
}

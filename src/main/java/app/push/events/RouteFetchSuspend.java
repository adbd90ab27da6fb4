/*
 * Builds a car routing request between two coordinate pairs, posts it as JSON to a routing service
 * and parses the reply with TripParser. The four coordinates are fixed at construction; invoke
 * makes a copy through create, which also records the scope, then runs invokeSuspend at once. Any
 * network, status or parsing failure ends as a null result rather than an exception; only a failed
 * incoming result throws, and it does so before the request is made.
 */
package app.push.events;

import androidx.camera.core.impl.e_2;
import app.compat.util.ListUtils;
import app.compat.util.ResultUtils;
import app.nearby.HttpRequest;
import basics.Failure;
import basics.Pair;
import basics.Unit;
import collect.CollectionUtils;
import coroutineimpl.SuspendLambda;
import coroutines.Continuation;
import functions.Function2;
import http.HttpClient;
import http.HttpMediaType;
import http.HttpResponse;
import http.HttpResponseBody;
import http.RequestBodies;
import httpcall.HttpCallExecutor;
import intrinsics.CoroutineSingletons;
import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonPrimitive;
import scope.CoroutineScope;

import java.util.List;
import java.util.Map;

public final class RouteFetchSuspend extends SuspendLambda implements Function2 {
    /**
     * Start and end latitude and longitude; create copies all four into each new instance.
     */
    public final double fromLat;
    public final double fromLon;
    public final double toLat;
    public final double toLon;
    public Object scope;

    public RouteFetchSuspend(double fromLat, double fromLon, double toLat, double toLon, Continuation continuation) {
        this.fromLat = fromLat;
        this.fromLon = fromLon;
        this.toLat = toLat;
        this.toLon = toLon;
        super(2, continuation);
    }

    /** Asks the routing service for a car route; any failure yields null. */
    @Override
    public final Object invokeSuspend(Object object) {
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwOnFailure(object);
        double d = this.fromLat;
        double d2 = this.fromLon;
        double d3 = this.toLat;
        double d4 = this.toLon;
        Object outcome;
        try {
            // The body has the form {costing:'auto', directions_options:{units:'kilometers'},
            // locations:[start, end]}, with each location built by TripParser.breakPoint.
            JsonPrimitive costing = JsonElementKt.JsonPrimitive("auto");
            Pair costingPair = new Pair("costing", costing);
            JsonPrimitive units = JsonElementKt.JsonPrimitive("kilometers");
            Map unitsMap = CollectionUtils.singletonMapOf(new Pair("units", units));
            JsonObject options = new JsonObject(unitsMap);
            Pair optionsPair = new Pair("directions_options", options);
            JsonObject[] locations = new JsonObject[2];
            HttpMediaType mediaType = TripParser.jsonMediaType;
            // Start goes first and end second; swapping them would request the reverse route.
            locations[0] = TripParser.breakPoint(d, d2);
            locations[1] = TripParser.breakPoint(d3, d4);
            List locationList = ListUtils.listOf(locations);
            JsonArray locationArray = new JsonArray(locationList);
            Map bodyMap = CollectionUtils.mapOf(costingPair, optionsPair, new Pair("locations", locationArray));
            String json = new JsonObject(bodyMap).toString();
            e_2 builder = new e_2(3);
            builder.b0("https://valhalla1.openstreetmap.de/route");
            builder.L("User-Agent", "courier.example Android/0.4.152");
            builder.L("X-Client-Id", "YOUR_CLIENT_ID");
            // Sends the JSON as a POST body with the shared JSON media type.
            builder.N("POST", RequestBodies.create(json, TripParser.jsonMediaType));
            HttpRequest request = builder.r();
            HttpClient client = (HttpClient) TripParser.httpDelegate.getValue();
            // execute blocks the current thread until the response arrives.
            HttpResponse response = new HttpCallExecutor(client, request, false).execute();
            String text = null;
            boolean hasBody = false;
            try {
                // A non-success status or a missing body leaves hasBody false, which later returns
                // null without parsing.
                if (response.isSuccessful()) {
                    HttpResponseBody body = response.body;
                    if (body != null) {
                        text = body.string();
                        hasBody = true;
                    }
                }
            } catch (Throwable e) {
                // Closes the response before rethrowing; the outer catch then turns the error into
                // a failure value.
                try {
                    throw e;
                } finally {
                    ResultUtils.closeFinally(response, e);
                }
            }
            response.close();
            if (!hasBody) {
                return null;
            }
            // Parsing receives only the start point and the reply text; its exceptions land in the
            // catch below.
            outcome = TripParser.parseRoute(d, d2, text);
        } catch (Throwable e) {
            outcome = ResultUtils.createFailure(e);
        }
        // Any caught error becomes a Failure and is mapped to null, so callers see either the
        // parse result or null.
        return outcome instanceof Failure ? null : outcome;
    }

    @Override
    public final Continuation create(Object object, Continuation continuation) {
        // Each new lambda keeps the same coordinates and stores the scope object it was given.
        double d = this.toLat;
        double d2 = this.toLon;
        RouteFetchSuspend lambda = new RouteFetchSuspend(this.fromLat, this.fromLon, d, d2, continuation);
        lambda.scope = object;
        return lambda;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        return ((RouteFetchSuspend) this.create((CoroutineScope) object, (Continuation) object2)).invokeSuspend(Unit.INSTANCE);
    }
}

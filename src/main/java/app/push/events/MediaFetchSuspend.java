package app.push.events;

import androidx.camera.core.impl.e_2;
import app.compat.util.ResultUtils;
import app.dispatch2.AppHub;
import app.dispatch2.FilterPredicate;
import app.nearby.HttpRequest;
import basics.Unit;
import collect.IterableUtils;
import coroutineimpl.SuspendLambda;
import coroutines.Continuation;
import functions.Function2;
import http.HttpClient;
import http.HttpResponse;
import http.HttpResponseBody;
import httpcall.HttpCallExecutor;
import intrinsics.CoroutineSingletons;
import scope.CoroutineScope;
import text.StringUtils;

/** Several small suspend lambdas in one class; {@code stateId} picks which body runs. */
public final class MediaFetchSuspend extends SuspendLambda implements Function2 {
    public final String path;
    public final int stateId;

    /**
     * stateId must be fixed before create() copies it; values above 5 all run the last body.
     */
    public MediaFetchSuspend(int stateId, String path, Continuation continuation) {
        this.stateId = stateId;
        this.path = path;
        super(2, continuation);
    }

    @Override
    public final Continuation create(Object coroutineScope, Continuation target) {
        // Each state rebuilds a fresh lambda with the same path and new continuation; any unknown
        // id falls to state 6.
        switch (stateId) {
            case 0:
                return new MediaFetchSuspend(0, path, target);
            case 1:
                return new MediaFetchSuspend(1, path, target);
            case 2:
                return new MediaFetchSuspend(2, path, target);
            case 3:
                return new MediaFetchSuspend(3, path, target);
            case 4:
                return new MediaFetchSuspend(4, path, target);
            case 5:
                return new MediaFetchSuspend(5, path, target);
            default:
                return new MediaFetchSuspend(6, path, target);
        }
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        int state = stateId;
        CoroutineScope coroutineScope = (CoroutineScope) object;
        Continuation continuation = (Continuation) object2;
        // States 0 and 1 return the body's result (media or bytes); the rest always return Unit.
        switch (state) {
            case 0:
                return ((MediaFetchSuspend) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((MediaFetchSuspend) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 2:
                {
                    MediaFetchSuspend lambda = (MediaFetchSuspend) create(coroutineScope, continuation);
                    Unit unit = Unit.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 3:
                {
                    MediaFetchSuspend lambda = (MediaFetchSuspend) create(coroutineScope, continuation);
                    Unit unit = Unit.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 4:
                {
                    MediaFetchSuspend lambda = (MediaFetchSuspend) create(coroutineScope, continuation);
                    Unit unit = Unit.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 5:
                {
                    MediaFetchSuspend lambda = (MediaFetchSuspend) create(coroutineScope, continuation);
                    Unit unit = Unit.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            default:
                {
                    MediaFetchSuspend lambda = (MediaFetchSuspend) create(coroutineScope, continuation);
                    Unit unit = Unit.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
        }
    }

    @Override
    public final Object invokeSuspend(Object object) {
        try {
            int state = stateId;
            String contentType = null;
            Unit unit = Unit.INSTANCE;
            String pathValue = path;
            switch (state) {
                case 0:
                    {
                        // Body 0 fetches "/media/" plus path and wraps the bytes with the content
                        // type minus any parameters.
                        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                        ResultUtils.throwOnFailure(object);
                        ApiClient apiClient = ApiClient.INSTANCE;
                        HttpClient httpClient = ApiClient.httpClient;
                        e_2 builder = ApiClient.newRequest("/media/" + pathValue);
                        builder.D();
                        HttpRequest request = builder.r();
                        // The call runs synchronously on the current thread; nothing here
                        // suspends.
                        HttpResponse response = new HttpCallExecutor(httpClient, request, false).execute();
                        ComposeContainer media;
                        try {
                            // A non-2xx status becomes HttpError carrying the code, and the
                            // response is still closed by the catch below.
                            if (!response.isSuccessful()) {
                                int code = response.code;
                                throw new HttpError(code, "media fetch failed");
                            }
                            HttpResponseBody body = response.body;
                            // A missing body yields an empty array, not null.
                            byte[] bytes = body != null ? body.bytes() : new byte[0];
                            String header = HttpResponse.headerOf(response, "content-type");
                            if (header != null) {
                                // For "image/png; charset=x" this keeps "image/png"; no header
                                // gives an empty type string.
                                contentType = StringUtils.trim(StringUtils.substringBefore(header, ';')).toString();
                            }
                            String type = contentType == null ? "" : contentType;
                            media = new ComposeContainer(type, bytes);
                        } catch (Throwable e) {
                            // Rethrows after closeFinally closes the response, attaching any close
                            // failure to the original error.
                            try {
                                throw e;
                            } finally {
                                ResultUtils.closeFinally(response, e);
                            }
                        }
                        // Close on the success path; the failure path was closed in the catch.
                        response.close();
                        return media;
                    }
                case 1:
                    {
                        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                        ResultUtils.throwOnFailure(object);
                        ApiClient apiClient = ApiClient.INSTANCE;
                        HttpClient httpClient = ApiClient.httpClient;
                        // Body 1 uses path as given, without a "/media/" prefix, and returns raw
                        // bytes.
                        e_2 builder = ApiClient.newRequest(pathValue);
                        builder.D();
                        HttpRequest request = builder.r();
                        HttpResponse response = new HttpCallExecutor(httpClient, request, false).execute();
                        byte[] bytes;
                        try {
                            if (!response.isSuccessful()) {
                                int code = response.code;
                                String message = "fetch failed (" + code + ")";
                                throw new HttpError(code, message);
                            }
                            HttpResponseBody body = response.body;
                            bytes = body != null ? body.bytes() : new byte[0];
                        } catch (Throwable e) {
                            try {
                                throw e;
                            } finally {
                                ResultUtils.closeFinally(response, e);
                            }
                        }
                        response.close();
                        return bytes;
                    }
                case 2:
                    {
                        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                        ResultUtils.throwOnFailure(object);
                        // Body 2 drops every outbox entry matched by the filter for this path.
                        IterableUtils.removeAll(AppHub.outbox, new FilterPredicate(pathValue, 5));
                        return unit;
                    }
                case 3:
                    {
                        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                        ResultUtils.throwOnFailure(object);
                        AppHub hub = AppHub.INSTANCE;
                        AppHub.open(pathValue);
                        return unit;
                    }
                case 4:
                    {
                        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                        ResultUtils.throwOnFailure(object);
                        AppHub hub = AppHub.INSTANCE;
                        AppHub.start();
                        // Connects only when a user is signed in and the path resolves to a
                        // conversation target.
                        if (AppHub.getCurrentUser() != null && AppHub.resolveConvoTarget(pathValue) != null) {
                            AppHub.connect();
                        }
                        return unit;
                    }
                case 5:
                    {
                        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                        ResultUtils.throwOnFailure(object);
                        // Body 5 resets the hub before selecting path and clears detail and status
                        // so no stale values stay shown.
                        AppHub.reset(true);
                        AppHub.selection.setValue(pathValue);
                        AppHub.selectionDetail.setValue(null);
                        AppHub.selectionStatus.setValue(null);
                        return unit;
                    }
                default:
                    {
                        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                        ResultUtils.throwOnFailure(object);
                        AppHub.INSTANCE.isSubscribed(pathValue);
                        return unit;
                    }
            }
        } catch (Throwable thrown) {
            // Rethrows checked and unchecked throwables unchanged.
            throw sneakyThrow(thrown);
        }
    }

    /** Rethrows any throwable, checked ones included, without wrapping it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Runs one of seven path-driven jobs as a coroutine body: fetching media or raw bytes over HTTP,
 * or acting on AppHub state for the given path. stateId and path are fixed at construction; invoke
 * builds a fresh copy through create and runs invokeSuspend on it at once. The HTTP states use
 * OkHttp's blocking execute, so they hold the calling thread until the body is read, and they
 * close the response on both success and failure.
 */
package app.push.events;

import app.dispatch2.AppHub;
import app.dispatch2.FilterPredicate;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Several small suspend lambdas in one class; {@code stateId} picks which body runs. */
public final class MediaFetchSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * The one string every state works on: a URL suffix, a full request path or an AppHub key,
     * depending on stateId.
     */
    public final String path;
    /**
     * Values 0 to 5 pick a specific body; any other value reaches the last branch, which calls
     * isSubscribed.
     */
    public final int stateId;

    public MediaFetchSuspend(int stateId, String path, Continuation continuation) {
        super(2, continuation);
        this.stateId = stateId;
        this.path = path;
    }

    @Override
    public final Continuation create(Object coroutineScope, Continuation target) {
        // Each copy keeps the same stateId and path but binds the new continuation; the scope
        // argument is not stored. An unknown stateId such as 9 becomes 6 here, which still reaches
        // the default branch.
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
        switch (state) {
            case 0:
                // States 0 and 1 return what invokeSuspend produces (a ComposeContainer or a byte
                // array); states 2 and up discard it and return Unit.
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

    /**
     * Each branch calls throwOnFailure first, so a failed resume throws before any request or
     * AppHub call. No branch suspends; each one finishes and returns directly.
     */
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
                        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                        ResultKt.throwOnFailure(object);
                        ApiClient apiClient = ApiClient.INSTANCE;
                        OkHttpClient httpClient = apiClient.getHttpClient();
                        // The path gets a '/media/' prefix, so path 'a1' requests '/media/a1'.
                        Request.Builder builder = apiClient.newRequest("/media/" + pathValue);
                        builder.get();
                        Request request = builder.build();
                        Response response = httpClient.newCall(request).execute();
                        ComposeContainer media;
                        try {
                            // A non-2xx status becomes an HttpError with that code, for example
                            // 404; the catch below closes the response before rethrowing.
                            if (!response.isSuccessful()) {
                                int code = response.code();
                                throw new HttpError(code, "media fetch failed", "media fetch failed");
                            }
                            ResponseBody body = response.body();
                            // A missing body is treated as zero bytes, not as an error.
                            byte[] bytes = body != null ? body.bytes() : new byte[0];
                            String header = response.header("content-type");
                            if (header != null) {
                                // Keeps only the media type before any parameters, so 'image/png;
                                // charset=x' becomes 'image/png'; a header without ';' is kept
                                // whole, then trimmed.
                                contentType = StringsKt.trim((CharSequence) StringsKt.substringBefore(header, ';', header)).toString();
                            }
                            // Without a content-type header the container gets an empty type
                            // string, not null.
                            String type = contentType == null ? "" : contentType;
                            media = new ComposeContainer(type, bytes);
                        } catch (Throwable e) {
                            // closeFinally closes the response and adds any close error as
                            // suppressed, so the original throwable propagates.
                            try {
                                throw e;
                            } finally {
                                CloseableKt.closeFinally(response, e);
                            }
                        }
                        // Only the success path reaches this close; the failure path has already
                        // closed the response in the catch.
                        response.close();
                        return media;
                    }
                case 1:
                    {
                        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                        ResultKt.throwOnFailure(object);
                        ApiClient apiClient = ApiClient.INSTANCE;
                        OkHttpClient httpClient = apiClient.getHttpClient();
                        // Unlike state 0, path is used as the full request path, with no prefix.
                        Request.Builder builder = apiClient.newRequest(pathValue);
                        builder.get();
                        Request request = builder.build();
                        Response response = httpClient.newCall(request).execute();
                        byte[] bytes;
                        try {
                            if (!response.isSuccessful()) {
                                int code = response.code();
                                // The message includes the status, so a 503 reads 'fetch failed
                                // (503)'.
                                String message = "fetch failed (" + code + ")";
                                throw new HttpError(code, message, message);
                            }
                            ResponseBody body = response.body();
                            bytes = body != null ? body.bytes() : new byte[0];
                        } catch (Throwable e) {
                            try {
                                throw e;
                            } finally {
                                CloseableKt.closeFinally(response, e);
                            }
                        }
                        response.close();
                        return bytes;
                    }
                case 2:
                    {
                        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                        ResultKt.throwOnFailure(object);
                        // Removes in place every shared outbox entry that the FilterPredicate
                        // built from path matches.
                        CollectionsKt.removeAll(AppHub.outbox, new FilterPredicate(pathValue, 5));
                        return unit;
                    }
                case 3:
                    {
                        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                        ResultKt.throwOnFailure(object);
                        AppHub hub = AppHub.INSTANCE;
                        AppHub.open(pathValue);
                        return unit;
                    }
                case 4:
                    {
                        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                        ResultKt.throwOnFailure(object);
                        AppHub hub = AppHub.INSTANCE;
                        AppHub.start();
                        // start always runs; connect follows only when getCurrentUser is non-null
                        // and resolveConvoTarget(path) returns non-null.
                        if (hub.getCurrentUser() != null && AppHub.resolveConvoTarget(pathValue) != null) {
                            AppHub.connect();
                        }
                        return unit;
                    }
                case 5:
                    {
                        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                        ResultKt.throwOnFailure(object);
                        // After the reset, selection is set to path and detail and status are
                        // cleared, so nothing from the previous selection remains.
                        AppHub.reset(true);
                        AppHub.selection.setValue(pathValue);
                        AppHub.selectionDetail.setValue(null);
                        AppHub.selectionStatus.setValue(null);
                        return unit;
                    }
                default:
                    {
                        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                        ResultKt.throwOnFailure(object);
                        // The return value of isSubscribed is discarded.
                        AppHub.INSTANCE.isSubscribed(pathValue);
                        return unit;
                    }
            }
        } catch (Throwable thrown) {
            // Rethrows the same throwable, checked IOException included, without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    /** Rethrows any throwable, checked ones included, without wrapping it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, which lets a checked throwable pass through a method
        // that declares only T.
        throw (T) thrown;
    }
}

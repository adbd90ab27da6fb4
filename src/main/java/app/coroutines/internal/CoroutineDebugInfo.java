/*
 * Fixes DEBUG_MODE at 0 and, while the class initializes, builds a stack frame from its own call
 * site and resolves the canonical names of BaseContinuationImpl and this class, each with a fixed
 * fallback name.
 */
package app.coroutines.internal;

import app.compat.util.ResultUtils;
import app.coroutines.jvm.BaseContinuationImpl;
import app.lang.Result;
import app.packing.OffsetPacker;

public abstract class CoroutineDebugInfo {
    public static final int DEBUG_MODE;

    static {
        DEBUG_MODE = 0;
        Throwable e = new Exception();
        String simpleName = OffsetPacker.class.getSimpleName();
        // Element 0 of a freshly made exception's trace is the frame that created it, here this
        // static initializer, which supplies the file name and line number.
        StackTraceElement caller = e.getStackTrace()[0];
        new StackTraceElement("_COROUTINE.".concat(simpleName), "_",
                caller.getFileName(), caller.getLineNumber());
        // Resolved class names, with fixed fallbacks if the lookup fails.
        Object tmp;
        try {
            tmp = BaseContinuationImpl.class.getCanonicalName();
        } catch (Throwable e1) {
            tmp = ResultUtils.createFailure(e1);
        }
        String baseContinuationName = (String) (Result.exceptionOrNull(tmp) != null
                ? "kotlin.coroutines.jvm.internal.BaseContinuationImpl"
                : tmp);
        Object tmp1;
        try {
            tmp1 = CoroutineDebugInfo.class.getCanonicalName();
        } catch (Throwable e1) {
            tmp1 = ResultUtils.createFailure(e1);
        }
        String recoveryName = (String) (Result.exceptionOrNull(tmp1) != null
                ? "kotlinx.coroutines.internal.StackTraceRecoveryKt"
                : tmp1);
    }
}

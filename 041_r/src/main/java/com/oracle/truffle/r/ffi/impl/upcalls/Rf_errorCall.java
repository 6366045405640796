/*
 * Lets native code raise an R error from a message string through an executable interop object.
 * `execute` unwraps the single native argument into a Java string and passes it to the `Rf_error`
 * method of the `UpCallsRFFI` implementation. That call is bracketed by `beforeUpcall` and
 * `afterUpcall` on the context's RFFI state. Every exception thrown by `Rf_error` is handed to
 * `handleExceptionNode` rather than propagating directly, and the object returns 0 to its caller.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.Cached;
import com.oracle.truffle.api.dsl.CachedContext;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.ExportLibrary;
import com.oracle.truffle.api.library.ExportMessage;
import com.oracle.truffle.api.nodes.ControlFlowException;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapString;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class Rf_errorCall extends UpCallBase {
    /**
     * The implementation must be non-null; the assertion checks this only when assertions are
     * enabled.
     */
    Rf_errorCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    protected final UpCallsRFFI upCallsImpl;

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapString msgUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Exactly one argument, the native message, is expected; a different count is caught only
        // when assertions are enabled.
        assert arguments.length == 1 : "wrong number of arguments passed to Rf_error";

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_error", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume one concrete class for the RFFI state and for
        // the implementation, avoiding virtual dispatch.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);

        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // Unwrapping runs after `beforeUpcall` but outside the try, so an exception here
        // propagates without reaching the handler or `afterUpcall`.
        Object msg = msgUnwrap.execute(arguments[0]);
        try {
            // The cast sits inside the try, so a message that did not unwrap to a `String` fails
            // with a `ClassCastException` that lands in the `Throwable` branch.
            impl.Rf_error((java.lang.String) msg);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        // There is no finally, so `afterUpcall` runs only when `Rf_error` or the exception handler
        // returns normally.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_error", null);
        }
        return 0;
    }
}

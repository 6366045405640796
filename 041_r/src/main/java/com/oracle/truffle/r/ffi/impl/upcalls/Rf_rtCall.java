/*
 * Exposes Rf_rt as an interop-executable object. Its one argument must hold a boxed Double, which
 * is unboxed and passed through a random-function node to an Rt node, and that result is returned.
 * The call is bracketed by beforeUpcall and afterUpcall on the context's RFFI state, and it logs
 * the call and the return when RFFI logging is on. Every exception is handed to the
 * exception-handler node and turned into a result of -1.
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
import com.oracle.truffle.r.ffi.impl.nodes.RandFunctionsNodes;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;
import com.oracle.truffle.r.runtime.nmath.distr.Rt;

@ExportLibrary(InteropLibrary.class)
final class Rf_rtCall extends UpCallBase {

    /**
     * Source of the RFFI type reported around each call and of the exception handler, in both its
     * cached and uncached forms.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_rtCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @SuppressWarnings({"static-method", "unused"})
    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @SuppressWarnings("unused") @Cached RandFunctionsNodes.RandFunction1Node node,
                    @SuppressWarnings("unused") @Cached Rt function,
                    @SuppressWarnings("unused") @Cached(value = "createClassProfile()") ValueProfile upCallProfile,
                    @SuppressWarnings("unused") @Cached(value = "createClassProfile()") ValueProfile ctxProfile,
                    @SuppressWarnings("unused") @Cached BranchProfile controlFlowExBranch,
                    @SuppressWarnings("unused") @Cached BranchProfile errorExBranch,
                    @SuppressWarnings("unused") @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // The argument count is checked only when assertions are enabled. Without them, an empty
        // array fails at arguments[0] and a longer array is read only at index 0.
        assert arguments.length == 1 : "wrong number of arguments passed to Rf_rt";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_rt", arguments);
        }
        RContext ctx = ctxRef.get();
        // The class profiles let compiled code assume a single concrete class for the RFFI state
        // and for the upcall implementation.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object result;
        Object input;
        input = arguments[0];
        try {
            // Casting an Object to double unboxes a Double. Any other boxed type, for example an
            // Integer 3, throws ClassCastException, which the Throwable branch below handles.
            result = node.executeObject(function, (double) input);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // A handled failure returns the boxed Integer -1, not a double, so callers see a
            // different type from the normal result.
            result = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (Throwable ex) {
            // Unexpected exceptions leave compiled code. reportException runs only when assertions
            // are on, and the exception is always logged before it reaches the handler.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = -1;
        }
        // Because every exception is caught above, afterUpcall runs both after success and after a
        // handled failure, matching the earlier beforeUpcall.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_rt", result);
        }
        return result;
    }
}

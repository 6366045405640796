/*
 * Implements the PRSEEN upcall as an always-executable interop object. Execute unwraps its single
 * argument and calls upCallsImpl.PRSEEN between the RFFI context's beforeUpcall and afterUpcall,
 * returning the result, or -1 when the call throws; logging wraps this only when RFFI logging is
 * enabled.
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
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

/**
 * Implementation of the {@code PRSEEN} upcall.
 *
 */
@ExportLibrary(InteropLibrary.class)
@SuppressWarnings("static-method")
final class PRSEENCall extends UpCallBase {

    /**
     * Asserted non-null. Supplies both the PRSEEN implementation and the exception-handling nodes
     * built for each library.
     */
    protected final UpCallsRFFI upCallsImpl;

    PRSEENCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {

        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode xUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        assert arguments.length == 1 : "wrong number of arguments passed to PRSEEN";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("PRSEEN", arguments);
        }
        // The RFFI state is read from the current context on every call. Both it and the
        // implementation are class-profiled, so compiled code can assume one concrete type for
        // each.
        RContext ctx = ctxRef.get();
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object resultRObj;
        // Unwrapped before the try block, so a failure here is not turned into -1 and skips
        // afterUpcall.
        Object arg0 = xUnwrap.execute(arguments[0]);
        try {
            resultRObj = impl.PRSEEN(arg0);
        } catch (ControlFlowException ex) {
            // The branch profiles keep each exception path out of compiled code until it is first
            // taken.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // TODO - should we really swallow unexpected exceptions?
            CompilerDirectives.transferToInterpreter();
            // reportException runs only when assertions are enabled; logging and the handler
            // always run.
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        // Reached on both the normal and the caught-exception paths, so the before/after bracket
        // stays balanced unless the handler itself throws.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("PRSEEN", resultRObj);
        }
        return resultRObj;
    }
}

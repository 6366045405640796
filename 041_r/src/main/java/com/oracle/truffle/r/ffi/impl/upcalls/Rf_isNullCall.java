/*
 * Bridges the native Rf_isNull upcall into the R runtime. execute unwraps its single argument and
 * calls Rf_isNull on the UpCallsRFFI implementation between the RFFI context's beforeUpcall and
 * afterUpcall. When RFFI logging is on, it logs the call and its result. An exception from the
 * implementation goes to the handler node, and -1 becomes the result, so afterUpcall is still
 * reached unless the handler itself throws.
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

@ExportLibrary(InteropLibrary.class)
final class Rf_isNullCall extends UpCallBase {

    /**
     * Must be non-null; Rf_isNullCallGen also reads it to create the cached or uncached exception
     * handler.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_isNullCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    @SuppressWarnings("static-method")
    boolean isExecutable() {
        return true;
    }

    /**
     * Every parameter after args is supplied by the cached or uncached library in
     * Rf_isNullCallGen, in this order.
     */
    @ExportMessage
    @SuppressWarnings("unused")
    Object execute(Object[] args,
                    @Cached FFIUnwrapNode xUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile, @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch, @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Exactly one argument is expected; this is checked only when assertions are enabled.
        assert args.length == 1 : "wrong number of arguments passed to Rf_isNull";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_isNull", args);
        }
        RContext ctx = ctxRef.get();
        // Profiling the class of the RFFI state and of the implementation lets compiled code call
        // them without virtual dispatch.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Must be paired with the afterUpcall below; the catch blocks make sure that call is
        // reached even when Rf_isNull throws.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());

        Object xUnwrapped = xUnwrap.execute(args[0]);
        Object resultRObj;
        try {
            resultRObj = impl.Rf_isNull(xUnwrapped);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // -1 signals the failure back to the native caller
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Any other throwable is unexpected, so it is handled in the interpreter and logged;
            // reportException runs only when assertions are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_isNull", resultRObj);
        }
        return resultRObj;
    }
}

/*
 * Exposes the native SET_TYPEOF upcall as an executable interop object that forwards to the
 * UpCallsRFFI implementation given at construction. execute unwraps x, casts v to int and makes
 * the call between beforeUpcall and afterUpcall on the context's RFFI state, logging the call and
 * its return when RFFI logging is on. Control-flow exceptions, RError and any other Throwable from
 * the call go to a HandleUpCallExceptionNode instead of propagating. Unless that handler rethrows,
 * the caller gets the integer 0, since the C function is void.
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
 * {@code void SET_TYPEOF(SEXP x, int v);}
 */
@ExportLibrary(InteropLibrary.class)
final class SET_TYPEOFCall extends UpCallBase {

    /**
     * Performs the actual SET_TYPEOF, and also supplies the RFFI type given to beforeUpcall and
     * afterUpcall and the exception handler node.
     */
    protected final UpCallsRFFI upCallsImpl;

    SET_TYPEOFCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @SuppressWarnings({"static-method", "unused"})
    @ExportMessage
    boolean isExecutable() {
        // Unconditionally true, so interop callers may always send execute to this object.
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
        // The arguments are x and v; the count is checked only when assertions are enabled.
        assert arguments.length == 2 : "wrong number of arguments passed to SET_TYPEOF";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("SET_TYPEOF", arguments);
        }
        RContext ctx = ctxRef.get();
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Opens the upcall bracket on the RFFI state; afterUpcall below receives the same false
        // flag and RFFI type, so the two calls stay matched.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object arg0 = xUnwrap.execute(arguments[0]);
        // v is not unwrapped, and the int cast in the try needs a boxed Integer; any other value
        // fails inside the try and reaches the Throwable branch.
        Object arg1 = arguments[1];
        try {
            impl.SET_TYPEOF(arg0, (int) arg1);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // Unexpected exceptions leave compiled code. reportException sits inside an assert, so
            // it only runs when assertions are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        // Also reached after the handler returns normally, so the bracket is closed even when the
        // call failed.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("SET_TYPEOF", null);
        }
        Object ret = 0;
        return ret;
    }
}

/*
 * Exposes the native SET_VECTOR_ELT upcall as an executable interop object and follows the same
 * sequence as SET_TYPEOFCall: log, open the RFFI upcall bracket, unwrap, call, close, log the
 * return. execute unwraps both the vector x and the element v through separate FFIUnwrapNode
 * instances and passes the index through as a long. Control-flow exceptions and RError from the
 * call have their own branch profiles, and every caught exception goes to
 * HandleUpCallExceptionNode. Unless that handler rethrows, the caller receives 0, because the C
 * function is void.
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
 * Upcall for {@code SET_VECTOR_ELT(SEXP x, R_xlen_t i, SEXP v)}.
 */
@ExportLibrary(InteropLibrary.class)
final class SET_VECTOR_ELTCall extends UpCallBase {

    /**
     * Performs the actual SET_VECTOR_ELT, and also supplies the RFFI type for the upcall bracket
     * and the exception handler node.
     */
    protected final UpCallsRFFI upCallsImpl;

    SET_VECTOR_ELTCall(UpCallsRFFI upCallsImpl) {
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
                    @Cached FFIUnwrapNode xUnwrap,
                    @Cached FFIUnwrapNode vUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // The arguments are x, i and v; the count is checked only when assertions are enabled.
        assert arguments.length == 3 : "wrong number of arguments passed to SET_VECTOR_ELT";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("SET_VECTOR_ELT", arguments);
        }
        RContext ctx = ctxRef.get();
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Opens the upcall bracket; afterUpcall below must receive the same false flag and RFFI
        // type.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object arg0 = xUnwrap.execute(arguments[0]);
        // The index is not unwrapped, and the long cast needs a boxed Long, so an Integer index
        // fails inside the try and is sent to the handler.
        Object arg1 = arguments[1];
        // x and v each have their own unwrap node, so each position keeps its own cached
        // specialization. Both are unwrapped before the try, so only exceptions from the call
        // itself reach the handler.
        Object arg2 = vUnwrap.execute(arguments[2]);
        try {
            impl.SET_VECTOR_ELT(arg0, (long) arg1, arg2);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // reportException runs only when assertions are enabled, because it sits inside an
            // assert.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        // Also reached after the handler returns normally, so a failed call still closes the
        // bracket.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("SET_VECTOR_ELT", null);
        }
        Object ret = 0;
        return ret;
    }
}

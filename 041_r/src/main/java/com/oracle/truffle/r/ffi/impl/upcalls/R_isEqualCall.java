/*
 * Exposes the R_isEqual upcall to native callers as an interop-executable object that takes two
 * arguments and returns the result of UpCallsRFFI.R_isEqual. Each call first brackets the work
 * between beforeUpcall and afterUpcall on the context's RFFI state. It unwraps both arguments and
 * delegates to the implementation. Any exception is turned into a handled error and a result of
 * -1. The cached nodes and profiles are supplied by the caller of execute, so one instance can
 * serve both specialized and uncached call paths.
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
final class R_isEqualCall extends UpCallBase {
    /**
     * Performs the actual comparison and also supplies the exception-handling node; the
     * constructor requires it to be non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    R_isEqualCall(UpCallsRFFI upCallsImpl) {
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
            @Cached FFIUnwrapNode yUnwrap,
            @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
            @Cached("createClassProfile()") ValueProfile upCallProfile,
            @Cached("createClassProfile()") ValueProfile ctxProfile,
            @Cached BranchProfile controlFlowExBranch,
            @Cached BranchProfile errorExBranch,
            @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Exactly two arguments, x then y, are expected; this is only checked when assertions are
        // enabled.
        assert arguments.length == 2 : "wrong number of arguments passed to R_isEqual";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_isEqual", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume the single concrete class seen for the RFFI
        // state and the implementation.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Must come before unwrapping and pairs with afterUpcall below; both receive the same
        // false flag and RFFI type.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // Each raw argument passes through its own unwrap node before reaching the implementation.
        Object arg0 = xUnwrap.execute(arguments[0]);
        Object arg1 = yUnwrap.execute(arguments[1]);
        Object resultRObj;
        try {
            resultRObj = impl.R_isEqual(arg0, arg1);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Unexpected throwables leave compiled code before being reported, logged and handled.
            CompilerDirectives.transferToInterpreter();
            // Because reportException sits inside assert, it runs only when assertions are
            // enabled.
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        // Reached both after a normal return and after any catch branch, so the before/after
        // pairing holds when an error is handled.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("R_isEqual", resultRObj);
        }
        return resultRObj;
    }
}

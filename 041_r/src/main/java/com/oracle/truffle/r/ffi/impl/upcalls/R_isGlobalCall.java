/*
 * Exposes the one-argument R_isGlobal upcall to native callers as an interop-executable object. It
 * brackets the call with beforeUpcall and afterUpcall on the context's RFFI state. It unwraps the
 * argument, delegates to UpCallsRFFI.R_isGlobal, and returns its result. If an exception is
 * thrown, it is passed to the handler node and -1 is returned in its place. The nodes and profiles
 * come in as execute parameters, so the same code serves cached and uncached callers.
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
final class R_isGlobalCall extends UpCallBase {
    /**
     * Does the actual check and also provides the exception-handling node; the constructor
     * requires it to be non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    R_isGlobalCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        // Always executable, so interop may call execute on any instance.
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
            @Cached FFIUnwrapNode cUnwrap,
            @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
            @Cached("createClassProfile()") ValueProfile upCallProfile,
            @Cached("createClassProfile()") ValueProfile ctxProfile,
            @Cached BranchProfile controlFlowExBranch,
            @Cached BranchProfile errorExBranch,
            @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Exactly one argument is expected; this is enforced only when assertions are enabled.
        assert arguments.length == 1 : "wrong number of arguments passed to R_isGlobal";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_isGlobal", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume the one concrete class observed for the RFFI
        // state and the implementation.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Must come before unwrapping; it is paired with afterUpcall using the same false flag and
        // RFFI type.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object arg0 = cUnwrap.execute(arguments[0]);
        Object resultRObj;
        try {
            resultRObj = impl.R_isGlobal(arg0);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Unexpected throwables leave compiled code first; reportException runs only when
            // assertions are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        // Reached after a normal return and after each catch branch, so the before/after pairing
        // holds for handled errors.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("R_isGlobal", resultRObj);
        }
        return resultRObj;
    }
}

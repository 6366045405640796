/*
 * Exposes SET_ENCLOS as an executable interop object that takes two wrapped arguments from native
 * code. execute logs the call and profiles the RFFI state and the up-call implementation. It
 * brackets the work between beforeUpcall and afterUpcall, unwraps both arguments and forwards them
 * to the implementation's own SET_ENCLOS method rather than to a separate node. Caught exceptions
 * go to the handle-exception node. The method returns 0.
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
final class SET_ENCLOSCall extends UpCallBase {
    /**
     * Does both the work and the bookkeeping: it performs SET_ENCLOS, supplies the RFFI type for
     * the hooks and creates the exception-handling node.
     */
    protected final UpCallsRFFI upCallsImpl;

    SET_ENCLOSCall(UpCallsRFFI upCallsImpl) {
        // Rejected here when assertions are on, because execute and the exception-node factory
        // dereference it.
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    @SuppressWarnings("static-method")
    boolean isExecutable() {
        // Always true, so interop callers may invoke this object through execute.
        return true;
    }

    // Checkstyle: stop
    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode xUnwrap,
                    @Cached FFIUnwrapNode encUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Checkstyle: resume
        assert arguments.length == 2 : "wrong number of arguments passed to SET_ENCLOS";
        // The log check comes first so the argument array is not passed to the logger when logging
        // is off.
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("SET_ENCLOS", arguments);
        }
        RContext ctx = ctxRef.get();
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        // The profiled reference is used both for the RFFI type and for the SET_ENCLOS call, so
        // compiled code can treat the implementation as one concrete class.
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // Both arguments are unwrapped after beforeUpcall, so unwrapping happens inside the
        // up-call state.
        Object xArg = xUnwrap.execute(arguments[0]);
        Object encArg = encUnwrap.execute(arguments[1]);
        try {
            // The result of the call is discarded. The native side sees only the 0 returned below.
            impl.SET_ENCLOS(xArg, encArg);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // Unexpected throwables leave compiled code before being reported, logged and handled.
            // The report runs only with assertions enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        // Matches beforeUpcall with the same RFFI type. It is skipped if the exception handler
        // throws.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("SET_ENCLOS", null);
        }
        // The result is a fixed 0, because the operation itself returns nothing.
        return 0;
    }
}

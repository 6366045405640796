/*
 * Exposes the R_BindingIsLocked upcall to native code as an executable interop object. execute
 * unwraps its symbol and environment arguments and brackets the call to UpCallsRFFI between
 * beforeUpcall and afterUpcall on the context's RFFI state. An exception from the implementation
 * goes to the handler node, and -1 is returned in its place. The call and its return value are
 * logged only while RFFILog logging is enabled.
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
final class R_BindingIsLockedCall extends UpCallBase {

    /**
     * Target of every call and also the source of the exception-handler node that the execute
     * parameters are built from.
     */
    protected final UpCallsRFFI upCallsImpl;

    R_BindingIsLockedCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode symUnwrap,
                    @Cached FFIUnwrapNode envUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Expects the symbol at index 0 and the environment at index 1; the count is checked only
        // when assertions are on.
        assert arguments.length == 2 : "wrong number of arguments passed to R_BindingIsLocked";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_BindingIsLocked", arguments);
        }
        RContext ctx = ctxRef.get();
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Must come before unwrapping and the call. Because each catch assigns result, afterUpcall
        // below also runs when the implementation throws and the handler returns.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object sym = symUnwrap.execute(arguments[0]);
        Object env = envUnwrap.execute(arguments[1]);
        Object result;
        try {
            result = impl.R_BindingIsLocked(sym, env);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // A control-flow exception, for example a non-local exit, is passed to the handler,
            // and the native caller sees -1.
            result = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            // An R error follows the same path, with its own branch profile so compiled code
            // treats the two exception kinds separately.
            result = -1;
        } catch (Throwable ex) {
            // Unexpected throwables leave compiled code. They are reported through an assert-only
            // hook and logged before the handler runs.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("R_BindingIsLocked", result);
        }
        return result;
    }
}

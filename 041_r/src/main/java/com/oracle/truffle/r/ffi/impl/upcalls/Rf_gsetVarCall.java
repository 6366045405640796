/*
 * Lets native code call UpCallsRFFI.Rf_gsetVar through interop. It unwraps the three arguments and
 * runs the call between beforeUpcall and afterUpcall, sending any exception it throws to a handler
 * node. It returns 0 whenever the handler returns normally.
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
 * Up-call to {@link UpCallsRFFI#Rf_gsetVar(Object, Object, Object)}.
 */
@ExportLibrary(InteropLibrary.class)
final class Rf_gsetVarCall extends UpCallBase {
    /**
     * Never null, as the constructor asserts; it is used both to make the call and to create the
     * exception handler.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_gsetVarCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @SuppressWarnings("unused")
    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode symbolUnwrap,
                    @Cached FFIUnwrapNode valueUnwrap,
                    @Cached FFIUnwrapNode rhoUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // The arity is checked only when assertions are on; the arguments must come in the order
        // symbol, value, rho.
        assert arguments.length == 3 : "wrong number of arguments passed to Rf_gsetVar";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_gsetVar", arguments);
        }

        RContext ctx = ctxRef.get();
        // The class profiles let compiled code assume the concrete types of the RFFI state and the
        // up-call implementation.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // beforeUpcall runs before any argument is unwrapped, so a failing unwrap leaves
        // afterUpcall unreached.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());

        Object symbol = symbolUnwrap.execute(arguments[0]);
        Object value = valueUnwrap.execute(arguments[1]);
        Object rho = rhoUnwrap.execute(arguments[2]);
        try {
            impl.Rf_gsetVar(symbol, value, rho);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // Any other exception leaves compiled code and is logged; reportException runs only
            // when assertions are on.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        // Reached after success or after the handler returns normally; if the handler throws, this
        // call is skipped.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_gsetVar", null);
        }
        // Rf_gsetVar produces no result, so the up-call always returns integer 0, also after a
        // handled exception.
        return 0;
    }
}

/*
 * Implements the Rf_sign upcall: execute takes exactly one argument, casts it to double, and
 * returns the result of SignNode for it. The call is bracketed by beforeUpcall and afterUpcall on
 * the RFFI context. Entry and return are logged when RFFI logging is enabled. Any exception is
 * caught and passed to the exception handler, and the call then returns -1 instead of rethrowing
 * it.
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
import com.oracle.truffle.r.ffi.impl.nodes.MathFunctionsNodes;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

/**
 * Upcall implementation for the {@code Rf_sign} entry.
 */
@ExportLibrary(InteropLibrary.class)
final class Rf_signCall extends UpCallBase {

    /**
     * Must not be null; the library export also reads it to obtain the cached or uncached
     * exception handler.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_signCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached MathFunctionsNodes.SignNode node, @Cached("createClassProfile()") ValueProfile upCallProfile, @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch, @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        assert arguments.length == 1 : "wrong number of arguments passed to Rf_sign";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_sign", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume a single concrete type for the RFFI state and
        // the upcalls implementation.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(upCallsImpl);
        // Every exception is caught below, so the matching afterUpcall always runs once
        // beforeUpcall has returned.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object resultRObj;
        Object arg0 = arguments[0];
        try {
            // A non-Double argument makes the cast throw ClassCastException, which the Throwable
            // branch handles, so execute returns -1.
            Object a = node.executeObject((double) arg0);
            resultRObj = a;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // After the handler has run, -1 is the result handed back to the native caller.
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Leaves compiled code for this rare catch-all path. reportException runs only when
            // assertions are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_sign", resultRObj);
        }
        return resultRObj;
    }
}

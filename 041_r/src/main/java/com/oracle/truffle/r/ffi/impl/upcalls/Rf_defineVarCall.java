/*
 * Exposes Rf_defineVar to native code as an executable interop object. Its execute checks for
 * three arguments, logs when logging is enabled, and wraps the call in beforeUpcall and
 * afterUpcall on the context's RFFI state. Each argument is unwrapped by its own FFIUnwrapNode,
 * and the results go to UpCallsRFFI.Rf_defineVar in the order symbol, value, environment.
 * Exceptions from that call go to the exception-handling node, and the call returns 0 whether or
 * not one occurred.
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
 * Implementation for call to {@link UpCallsRFFI#Rf_defineVar}.
 */
@SuppressWarnings("unused")
@ExportLibrary(InteropLibrary.class)
final class Rf_defineVarCall extends UpCallBase {
    protected final UpCallsRFFI upCallsImpl;
    Rf_defineVarCall(UpCallsRFFI upCallsImpl) {
            assert upCallsImpl != null;
            this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    /**
     * Three separate unwrap nodes give each argument position its own cached specialization.
     */
    @SuppressWarnings("static-method")
    @ExportMessage
    Object execute(Object[] arguments, @Cached FFIUnwrapNode symbolArgUnwrap, @Cached FFIUnwrapNode valueUnwrap, @Cached FFIUnwrapNode envArgUnwrap, @CachedContext(TruffleRLanguage.class)
    TruffleLanguage.ContextReference<RContext> ctxRef, @Cached("createClassProfile()")
    ValueProfile upCallProfile, @Cached("createClassProfile()")
    ValueProfile ctxProfile, @Cached
    BranchProfile controlFlowExBranch, @Cached
    BranchProfile errorExBranch, @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()")
    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        assert arguments.length == 3 : "wrong number of arguments passed to Rf_defineVar";
        Object _retObj;
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_defineVar", arguments);
        }
        RContext ctx = ctxRef.get();
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(this.upCallsImpl);
        // afterUpcall below must use the same RFFI type as this call; it runs once the try block
        // finishes, normally or through a catch.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object symbolArgUnwrapped = arguments[0];
        // Unwrapping runs outside the try block, so only exceptions thrown by Rf_defineVar itself
        // reach the handlers below.
        symbolArgUnwrapped = symbolArgUnwrap.execute(symbolArgUnwrapped);
        Object symbolArg = symbolArgUnwrapped;
        Object valueUnwrapped = arguments[1];
        valueUnwrapped = valueUnwrap.execute(valueUnwrapped);
        Object valueArg = valueUnwrapped;
        Object envArgUnwrapped = arguments[2];
        envArgUnwrapped = envArgUnwrap.execute(envArgUnwrapped);
        Object envArg = envArgUnwrapped;
        // Arguments cast and unwrapped!
        try {
            // Nothing is taken from this call; the result to return is fixed after the try.
            impl.Rf_defineVar(symbolArgUnwrapped, valueUnwrapped, envArgUnwrapped);
        } catch (ControlFlowException ex) {
            // Control-flow exceptions and R errors each get a branch profile so compiled code
            // keeps them off the fast path; neither changes the result.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // Any other throwable leaves compiled code, is reported when assertions are on, and is
            // logged before it reaches the handler.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        // Set after the try, so the caller gets 0 both on success and after any handled exception,
        // unlike Rf_dchisq's -1.
        _retObj = 0;
        // State_transition
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            // null is logged as the return value, even though 0 is what the caller receives.
            RFFILog.logUpCallReturn("Rf_defineVar", null);
        }
        return _retObj;
    }
}

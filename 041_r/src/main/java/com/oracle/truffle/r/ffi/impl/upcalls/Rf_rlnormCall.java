/*
 * Implements the Rf_rlnorm upcall as an interop-executable object. execute takes two boxed Double
 * arguments and evaluates LogNormal.RLNorm on them through a RandFunction2Node. The call is
 * bracketed by beforeUpcall and afterUpcall on the RFFI context state, and it is logged when
 * RFFILog logging is on. Exceptions caught in execute go to the upcall exception node, and -1 is
 * returned in place of a result.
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
import com.oracle.truffle.r.ffi.impl.nodes.RandFunctionsNodes;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;
import com.oracle.truffle.r.runtime.nmath.distr.LogNormal;

/**
 * Rf_rlnorm(double, double).
 *
 */
@ExportLibrary(InteropLibrary.class)
final class Rf_rlnormCall extends UpCallBase {
    /**
     * Set once and asserted non-null; it supplies the RFFI type passed to the before and after
     * hooks, as well as the exception node.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_rlnormCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments, @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached RandFunctionsNodes.RandFunction2Node node,
                    @Cached LogNormal.RLNorm function,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // The argument count is checked only when assertions are enabled.
        assert arguments.length == 2 : "wrong number of arguments passed to Rf_rlnorm";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_rlnorm", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume the concrete classes of the RFFI state and of
        // upCallsImpl.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Paired with afterUpcall below; each catch branch falls through to that call instead of
        // rethrowing.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object result;
        Object firstOperand = arguments[0];
        Object secondOperand = arguments[1];
        try {
            // Arguments are unboxed by casting to Double. Any other type throws ClassCastException
            // inside the try, so the Throwable branch handles it and the result is -1.
            Object returnResult = node.executeObject(function, ((double) (Double) firstOperand), ((double) (Double) secondOperand));
            result = returnResult;
        } catch (ControlFlowException ex) {
            // Separate branch profiles keep each handler out of compiled code until that exception
            // has actually occurred.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // -1 is boxed as an Integer, so on this path the caller receives an Integer rather
            // than the node's result.
            result = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (Throwable ex) {
            // An unexpected exception leaves compiled code. reportException runs only with
            // assertions enabled, while the log call and the handler always run.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_rlnorm", result);
        }
        return result;
    }
}

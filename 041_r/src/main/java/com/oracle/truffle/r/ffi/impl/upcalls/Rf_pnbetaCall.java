/*
 * Exposes the noncentral beta distribution function `PNBeta` as an executable interop object named
 * `Rf_pnbeta`. Each `execute` logs the call if logging is on and profiles the R context and upcall
 * implementation. It opens the upcall on the RFFI context, then unboxes the six arguments and runs
 * them through `RandFunction4_2Node`. It closes the upcall again before returning. Any exception
 * from the computation goes to the handler node and the result becomes -1, so `afterUpcall` still
 * runs.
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
import com.oracle.truffle.r.runtime.nmath.distr.PNBeta;

@ExportLibrary(InteropLibrary.class)
final class Rf_pnbetaCall extends UpCallBase {

    /**
     * Supplies the RFFI type passed to `beforeUpcall`/`afterUpcall` and the factory for the
     * exception-handler node used in `execute`.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_pnbetaCall(final UpCallsRFFI upCallsImpl) {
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
                    @Cached RandFunctionsNodes.RandFunction4_2Node node,
                    @Cached PNBeta function,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Expected order is x, shape1, shape2, ncp, lowerTail, logP; this check only runs when
        // assertions are enabled.
        assert arguments.length == 6 : "wrong number of arguments passed to Rf_pnbeta";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_pnbeta", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume the single concrete class seen so far for the
        // RFFI context and the upcall implementation.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Must be balanced by `afterUpcall` below; every exception from the computation is caught
        // so control always reaches it.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object x = arguments[0];
        Object shape1 = arguments[1];
        Object shape2 = arguments[2];
        Object ncp = arguments[3];
        Object lowerTail = arguments[4];
        Object logP = arguments[5];
        Object result;
        try {
            // The numeric arguments must arrive boxed as `Double` and the two flags as `Integer`;
            // any other type raises a `ClassCastException`, which the `Throwable` branch turns
            // into -1.
            result = node.executeObject(function, (double) x, (double) shape1, (double) shape2, (double) ncp, (int) lowerTail, (int) logP);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // The error result is the boxed integer -1, not a double.
            result = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (Throwable ex) {
            // Keeps this unexpected-failure path out of compiled code.
            CompilerDirectives.transferToInterpreter();
            // Placed in an assert so the report only happens when assertions are enabled.
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_pnbeta", result);
        }
        return result;
    }
}

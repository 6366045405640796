/*
 * Exposes the native upcall Rf_bessel_j as an executable interop object. execute checks for two
 * arguments, logs the call if logging is on, and brackets the work with beforeUpcall and
 * afterUpcall on the context's RFFI state. Both arguments are unboxed as Double and passed to a
 * cached BesselJNode called directly, with no separate call target in between. Exceptions go to
 * the handler node and are replaced by a result of -1.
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

@ExportLibrary(InteropLibrary.class)
final class Rf_bessel_jCall extends UpCallBase {

    /**
     * Supplies the RFFI type reported around each upcall and the node that handles exceptions
     * raised during it.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_bessel_jCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] args,
                   @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                   @Cached MathFunctionsNodes.BesselJNode node,
                   @Cached("createClassProfile()") ValueProfile upCallProfile,
                   @Cached("createClassProfile()") ValueProfile ctxProfile,
                   @Cached BranchProfile controlFlowExBranch,
                   @Cached BranchProfile errorExBranch,
                   @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()")
                            UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Assertion-only check; with assertions off, a shorter array fails on indexing instead.
        assert args.length == 2 : "wrong number of arguments passed to Rf_bessel_j";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_bessel_j", args);
        }
        RContext ctx = ctxRef.get();
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Must come before the node runs. Because each catch below assigns a result rather than
        // rethrowing, afterUpcall is reached once the handler returns.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object x = args[0];
        Object xValue = x;
        Object alpha = args[1];
        Object alphaValue = alpha;

        Object result;
        try {
            // A non-Double argument raises ClassCastException, which is caught by the Throwable
            // branch and handled like any other failure.
            result = node.executeObject(((Double) x).doubleValue(), ((Double) alpha).doubleValue());
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // The literal -1 autoboxes to an Integer, so the error result is an integer, not a
            // double.
            result = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (Throwable ex) {
            // Keeps the generic failure branch out of compiled code. reportException runs only
            // with assertions enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = -1;
        }
        // Closes the bracket opened by beforeUpcall, with the same flag and RFFI type.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_bessel_j", result);
        }
        return result;
    }
}

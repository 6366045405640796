/*
 * Implements the Rf_sinpi upcall as an executable interop object. execute logs the call when RFFI
 * logging is on and wraps the work between the RFFI context's beforeUpcall and afterUpcall. Inside
 * that bracket it passes the single double argument to SinpiNode. If the node throws, the
 * exception goes to the upcall implementation's handler node and the call returns -1.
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
final class Rf_sinpiCall extends UpCallBase {
    /**
     * Supplies the RFFI type passed to beforeUpcall/afterUpcall and creates the exception handler
     * node used by execute.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_sinpiCall(UpCallsRFFI upCallsImpl) {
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
                    @Cached MathFunctionsNodes.SinpiNode node,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()",
                                    uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Only checked when assertions are enabled; otherwise extra arguments are ignored and an
        // empty array fails at arguments[0].
        assert arguments.length == 1 : "wrong number of arguments passed to Rf_sinpi";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_sinpi", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume one concrete RFFIContext and UpCallsRFFI type
        // after the first call.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);

        // Paired with afterUpcall below; each catch assigns result instead of rethrowing, so
        // afterUpcall is reached whether the node returns or throws.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());

        Object result;

        Object arg = arguments[0];
        try {
            // The cast is inside the try, so a non-Double argument throws ClassCastException into
            // the Throwable branch and the call returns -1.
            result = node.executeObject(((Double) arg).doubleValue());
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (Throwable ex) {
            // Unexpected exceptions leave compiled code here; reportException only runs when
            // assertions are enabled, then the exception is logged and handed on.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_sinpi", result);
        }
        return result;
    }
}

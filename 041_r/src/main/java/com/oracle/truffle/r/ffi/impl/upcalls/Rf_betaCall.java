/*
 * Exposes a two-argument beta function from MathFunctionsNodes.BetaNode to native code as an
 * executable interop object. execute casts both arguments to Double and passes them to the node.
 * The call is bracketed between beforeUpcall and afterUpcall on the context's RFFI state, and is
 * logged on entry and return when RFFI logging is on. Any exception is passed to the handler node
 * and the result becomes -1.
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
final class Rf_betaCall extends UpCallBase {

    /**
     * Supplies the RFFI type for the before/after calls and the exception handler node; it is
     * never null.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_betaCall(UpCallsRFFI upCallsImpl) {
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
                    @Cached MathFunctionsNodes.BetaNode node,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // The argument count is checked only by this assertion. The reads below sit outside the
        // try, so a short array throws straight to the caller.
        assert arguments.length == 2 : "wrong number of arguments passed to Rf_beta";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_beta", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume the concrete classes of the RFFI state and of
        // the upcall implementation.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(upCallsImpl);
        // Each of the three catch branches falls through, so this beforeUpcall is always matched
        // by the afterUpcall below.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object a0 = arguments[0];
        Object a1 = arguments[1];
        Object resultRObj;
        try {
            // The casts require boxed Doubles. An Integer argument fails with ClassCastException,
            // is caught by the Throwable branch and yields -1.
            Object resultRObj0 = node.executeObject((Double) a0, (Double) a1);
            resultRObj = resultRObj0;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // After the handler has been given the exception, -1 is returned to the native caller
            // in place of a result.
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Unexpected exceptions leave compiled code. reportException sits inside an assert, so
            // it runs only when assertions are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_beta", resultRObj);
        }
        return resultRObj;
    }
}

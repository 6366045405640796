/*
 * Exposes the R FFI upcall Rf_pgeom as an executable interop object. execute unpacks four
 * arguments, hands them with a Geom.PGeom function to a RandFunction2_2Node, and returns that
 * node's result. Each call is bracketed by the RFFI context's beforeUpcall and afterUpcall, and
 * when logging is on, the call and its result are recorded. Any caught exception is passed to the
 * exception-handling node and turned into the result -1.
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
import com.oracle.truffle.r.runtime.nmath.distr.Geom;

@ExportLibrary(InteropLibrary.class)
final class Rf_pgeomCall extends UpCallBase {

    /**
     * Gives the RFFI type for the before/after hooks and builds the exception-handling node used
     * by execute.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_pgeomCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @SuppressWarnings("static-method")
    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @SuppressWarnings("unused")
    @ExportMessage
    Object execute(Object[] arguments,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached RandFunctionsNodes.RandFunction2_2Node node,
                    @Cached Geom.PGeom function,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Native callers must pass exactly four values, though this is checked only when
        // assertions are enabled.
        assert arguments.length == 4 : "wrong number of arguments passed to Rf_pgeom";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_pgeom", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles on the RFFI state and on upCallsImpl let compiled code treat each as a
        // single concrete class.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // The false flag and RFFI type given here are given again to afterUpcall, so the two calls
        // must stay paired.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object resultRObj;
        Object aUnwrapped = arguments[0];
        Object arg0 = aUnwrapped;
        Object bUnwrapped = arguments[1];
        Object arg1 = bUnwrapped;
        Object cUnwrapped = arguments[2];
        Object arg2 = cUnwrapped;
        Object dUnwrapped = arguments[3];
        Object arg3 = dUnwrapped;

        try {
            // The first two arguments must be Double and the last two Integer. Any other type
            // throws ClassCastException, which the Throwable branch turns into -1.
            Double aCast = (Double) aUnwrapped;
            Double bCast = (Double) bUnwrapped;
            Integer cCast = (Integer) cUnwrapped;
            Integer dCast = (Integer) dUnwrapped;
            resultRObj = node.executeObject(function, aCast, bCast, cCast, dCast);

        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // The native caller receives -1 as the error result once the handler has dealt with
            // the exception.
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Unexpected exceptions leave compiled code, and reportException runs only when
            // assertions are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }

        // Reached after a normal result and after each handled exception, so the state set by
        // beforeUpcall is ended in both cases.
        rffiCtx.afterUpcall(false, impl.getRFFIType());

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_pgeom", resultRObj);
        }
        return resultRObj;
    }
}

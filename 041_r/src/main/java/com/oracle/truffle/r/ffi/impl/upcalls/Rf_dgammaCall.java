/*
 * Makes the Rf_dgamma upcall callable through interop. `execute` unpacks x, m and n as doubles and
 * log as an int, then hands them with a cached `DGamma` instance to `RandFunction3_1Node`, whose
 * result is returned. The computation runs between `beforeUpcall` and `afterUpcall` on the current
 * context's RFFI state, and entry and return are logged when logging is on. Exceptions caught
 * during the computation are passed to the handler node, and the call then returns -1.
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
import com.oracle.truffle.r.runtime.nmath.distr.DGamma;

@ExportLibrary(InteropLibrary.class)
final class Rf_dgammaCall extends UpCallBase {

    /**
     * Provides the RFFI type for the before and after upcall bracket, and creates both the cached
     * and uncached exception-handling nodes.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_dgammaCall(UpCallsRFFI upCallsImpl) {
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
                    @Cached RandFunctionsNodes.RandFunction3_1Node node,
                    @Cached DGamma function,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // The argument count is checked only by this assertion. Positions 0 to 2 must hold boxed
        // `Double` values and position 3 a boxed `Integer`.
        assert arguments.length == 4 : "wrong number of arguments passed to Rf_dgamma";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_dgamma", arguments);
        }
        RContext ctx = ctxRef.get();
        // Both class profiles record the one concrete type seen, letting compiled code
        // devirtualize the RFFI context and implementation calls.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Opens the bracket that `afterUpcall` closes below with the same flag and RFFI type.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object x = arguments[0];
        Object m = arguments[1];
        Object n = arguments[2];
        Object log = arguments[3];
        Object resultRObj = null;
        try {
            // The unboxing happens inside the try, so a mistyped argument, such as a `Long` passed
            // for log, throws `ClassCastException` and ends in the `Throwable` branch with -1.
            Object _resultRObj = node.executeObject(function, ((Double) x).doubleValue(), ((Double) m).doubleValue(), ((Double) n).doubleValue(), ((Integer) log).intValue());
            resultRObj = _resultRObj;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // The failure value autoboxes to an `Integer` -1, not the object that `executeObject`
            // would have returned.
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Leaves compiled code for unexpected errors. The assert keeps `reportException` out
            // of runs without assertions.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        // Runs on success and after any caught exception alike, so every successful `beforeUpcall`
        // is matched.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_dgamma", resultRObj);
        }
        return resultRObj;
    }
}

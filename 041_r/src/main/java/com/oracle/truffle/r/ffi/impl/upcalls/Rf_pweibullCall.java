/*
 * Exposes the Weibull distribution function to native code as an object that can be executed
 * through interop. Native code passes five arguments, and `execute` converts them to three doubles
 * and two ints for `RandFunction3_2Node` running `Weibull.PWeibull`. The work is bracketed by the
 * RFFI context's `beforeUpcall` and `afterUpcall`. Any exception goes to the upcall
 * exception-handling node, and -1 is returned in its place. Entry and return are logged when RFFI
 * logging is on.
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
import com.oracle.truffle.r.runtime.nmath.distr.Weibull;

@ExportLibrary(InteropLibrary.class)
final class Rf_pweibullCall extends UpCallBase {
    /**
     * Source of the RFFI type passed to the context hooks and of the exception-handling node used
     * by `execute`.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_pweibullCall(UpCallsRFFI upCallsImpl) {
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
                    @Cached("create()") RandFunctionsNodes.RandFunction3_2Node node,
                    @Cached("create()") Weibull.PWeibull function,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Checked only with assertions enabled. Otherwise a shorter array fails at the reads
        // below, which sit outside the try and so bypass the exception handling.
        assert arguments.length == 5 : "wrong number of arguments passed to " + "Rf_pweibull";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_pweibull", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code treat the context and implementation as the single
        // concrete class seen so far.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(this.upCallsImpl);
        // Must be paired with `afterUpcall` below. Every catch branch assigns a result instead of
        // rethrowing, so that call is reached on both success and failure.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object arg0 = arguments[0];
        Object arg1 = arguments[1];
        Object arg2 = arguments[2];
        Object arg3 = arguments[3];
        Object arg4 = arguments[4];
        Object result;
        try {
            // The first three arguments must be boxed `Double` and the last two boxed `Integer`.
            // Any other box type throws `ClassCastException`, which the final catch handles.
            result = node.executeObject(function, (double) arg0, (double) arg1, (double) arg2, (int) arg3, (int) arg4);
        } catch (ControlFlowException ex) {
            // Branch profiles keep these rarely taken paths out of compiled code until they
            // actually occur.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // After the handler has recorded the exception, -1 (a boxed `Integer`) is returned as
            // the failure value in place of a result.
            result = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (Throwable ex) {
            // Leaves compiled code for this path. `reportException` runs only when assertions are
            // enabled because it sits inside the assert.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_pweibull", result);
        }
        return result;
    }
}

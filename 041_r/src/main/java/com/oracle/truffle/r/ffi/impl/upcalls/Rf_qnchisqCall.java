/*
 * Wraps QNChisq in an interop-executable object so native code can call it through the R FFI. Each
 * execute call asserts five arguments and logs the call when logging is on. It then enters the
 * RFFI context with beforeUpcall and passes three Doubles and two Integers to a
 * RandFunction3_2Node that applies QNChisq. Any thrown exception is given to the upcall exception
 * handler and replaced by a result of -1, so afterUpcall always runs before returning.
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
import com.oracle.truffle.r.runtime.nmath.distr.QNChisq;

@ExportLibrary(InteropLibrary.class)
@SuppressWarnings({"static-method", "unused"})
final class Rf_qnchisqCall extends UpCallBase {
    // Supplies the RFFI type for the context hooks and builds the exception handler; the
    // constructor rejects null under assertions.
    protected final UpCallsRFFI upCallsImpl;

    Rf_qnchisqCall(UpCallsRFFI upCallsImpl) {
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
                   @Cached RandFunctionsNodes.RandFunction3_2Node node,
                   @Cached QNChisq function,
                   @Cached("createClassProfile()") ValueProfile upCallProfile,
                   @Cached("createClassProfile()") ValueProfile ctxProfile,
                   @Cached BranchProfile controlFlowExBranch,
                   @Cached BranchProfile errorExBranch,
                   @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        assert args.length == 5 : "wrong number of arguments passed to Rf_qnchisq";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_qnchisq", args);
        }
        final RContext ctx = ctxRef.get();
        // Profiling the concrete classes lets compiled code call beforeUpcall and afterUpcall
        // without virtual dispatch.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object arg0 = args[0];
        Object arg1 = args[1];
        Object arg2 = args[2];
        Object arg3 = args[3];
        Object arg4 = args[4];

        Object result;
        try {
            // Wrong box types in any slot throw ClassCastException, which only the Throwable
            // branch catches, producing -1.
            result = node.executeObject(function, (Double) arg0, (Double) arg1, (Double) arg2, (Integer) arg3, (Integer) arg4);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (Throwable ex) {
            // Leaves compiled code for unforeseen errors; the reportException call happens only
            // with assertions enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = -1;
        }

        // Runs after both normal and exceptional paths, because no catch block rethrows.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_qnchisq", result);
        }
        return result;
    }
}

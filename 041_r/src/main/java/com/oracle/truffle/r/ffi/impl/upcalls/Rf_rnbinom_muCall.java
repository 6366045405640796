/*
 * Exposes an object that native code can call through interop with two arguments. execute casts
 * both arguments to double and passes them, together with an RNBinomMu node, to RandFunction2Node,
 * then returns that node's result. The call is wrapped in beforeUpcall and afterUpcall on the
 * context's RFFI state, and the arguments and result are logged when logging is on. Any exception
 * is handed to the exception-handling node from UpCallsRFFI, and the call returns -1.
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
import com.oracle.truffle.r.runtime.nmath.distr.RNBinom;

@ExportLibrary(InteropLibrary.class)
final class Rf_rnbinom_muCall extends UpCallBase {

    /**
     * Supplies the RFFI type for the before and after calls and builds the exception-handling
     * node.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_rnbinom_muCall(UpCallsRFFI upCallsImpl) {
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
            @Cached RandFunctionsNodes.RandFunction2Node boundaryCallNode,
            @Cached RNBinom.RNBinomMu function,
            @Cached("createClassProfile()") ValueProfile upCallProfile,
            @Cached("createClassProfile()") ValueProfile ctxProfile,
            @Cached BranchProfile controlFlowExBranch,
            @Cached BranchProfile errorExBranch,
            @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // This check runs only when assertions are enabled; without it, a shorter array throws
        // from the reads below, which sit outside the try.
        assert arguments.length == 2 : "wrong number of arguments passed to Rf_rnbinom_mu";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_rnbinom_mu", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume the concrete classes first seen for the RFFI
        // state and the upcalls implementation.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(this.upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());

        Object firstArg = arguments[0];
        Object secondArg = arguments[1];
        Object resultRObj;
        try {
            // If an argument is not a Double, the cast throws ClassCastException inside the try,
            // so the Throwable branch returns -1.
            resultRObj = boundaryCallNode.executeObject(function, (double) arguments[0], (double) arguments[1]);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // The -1 is boxed as an Integer, not a Double.
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // This rare generic branch is left to the interpreter; reportException runs only when
            // assertions are on.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_rnbinom_mu", resultRObj);
        }
        return resultRObj;
    }
}

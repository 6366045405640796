/*
 * Lets native code call, through interop, an executable object that takes two arguments. The
 * arguments are cast to double and run through RandFunction2Node with an RNchisq node. The
 * computation sits between beforeUpcall and afterUpcall on the current RFFI state, and the call
 * and its result are logged when RFFILog is enabled. Exceptions are handed to the handler node
 * that UpCallsRFFI creates, and -1 is returned in their place.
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
import com.oracle.truffle.r.runtime.nmath.distr.RNchisq;

@ExportLibrary(InteropLibrary.class)
final class Rf_rnchisqCall extends UpCallBase {

    /**
     * Provides the RFFI type given to the upcall brackets and the factory for the exception
     * handler node.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_rnchisqCall(UpCallsRFFI upCallsImpl) {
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
            @Cached RNchisq function,
            @Cached("createClassProfile()") ValueProfile upCallProfile,
            @Cached("createClassProfile()") ValueProfile ctxProfile,
            @Cached BranchProfile controlFlowExBranch,
            @Cached BranchProfile errorExBranch,
            @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // The argument count is checked only with assertions enabled; a shorter array fails on the
        // reads below, before the try.
        assert arguments.length == 2 : "wrong number of arguments passed to Rf_rnchisq";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_rnchisq", arguments);
        }
        RContext ctx = ctxRef.get();
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        // Profiling the class of the upcalls implementation lets compiled code inline getRFFIType
        // on the one implementation it has seen.
        UpCallsRFFI impl = upCallProfile.profile(this.upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());

        Object firstArg = arguments[0];
        Object secondArg = arguments[1];
        Object resultRObj;
        try {
            // A non-Double argument throws ClassCastException here, which the Throwable branch
            // turns into -1.
            resultRObj = boundaryCallNode.executeObject(function, (double) arguments[0], (double) arguments[1]);
        } catch (ControlFlowException ex) {
            // Separate branch profiles keep the control-flow and RError paths out of compiled code
            // until each has actually occurred.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Unexpected exceptions drop to the interpreter and are logged; reportException runs
            // only when assertions are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        // This runs after success and after every caught exception, so it pairs with beforeUpcall
        // in both cases.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_rnchisq", resultRObj);
        }
        return resultRObj;
    }
}

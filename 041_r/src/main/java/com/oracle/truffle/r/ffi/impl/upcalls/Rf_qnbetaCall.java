/*
 * Rf_qnbetaCall is an interop-executable object that lets native code reach the QNBeta function
 * through a RandFunction4_2Node. execute expects six arguments: p, a, b and c boxed as Double,
 * then d and e boxed as Integer. It unboxes them, runs the node with a cached QNBeta function
 * object and returns the node's result. The call is bracketed by beforeUpcall and afterUpcall on
 * the RFFI context state. Every exception goes to a handler node and yields -1.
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
import com.oracle.truffle.r.runtime.nmath.distr.QNBeta;

@ExportLibrary(InteropLibrary.class)
final class Rf_qnbetaCall extends UpCallBase {

    /**
     * Supplies the RFFI type for the before and after hooks, and the factories for the exception
     * handler node used by execute.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_qnbetaCall(UpCallsRFFI upCallsImpl) {
        assert(upCallsImpl != null);
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable()  {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
        @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
        @Cached RandFunctionsNodes.RandFunction4_2Node node,
        @Cached QNBeta function,
        @Cached("createClassProfile()") ValueProfile upCallProfile,
        @Cached("createClassProfile()") ValueProfile ctxProfile,
        @Cached BranchProfile controlFlowExBranch,
        @Cached BranchProfile errorExBranch,
        @Cached(value="this.upCallsImpl.createHandleUpCallExceptionNode()", uncached="this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode
    ) {

        // Enforced only when assertions are on. The array reads that follow happen before the try
        // block, so its handlers do not cover them.
        assert arguments.length == 6 : "wrong number of arguments passed to Rf_qnbeta";

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_qnbeta", arguments);
        }

        RContext ctx = ctxRef.get();
        // Profiling the concrete classes lets compiled code devirtualize calls on rffiCtx and
        // impl.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // afterUpcall below runs on the success path and after each catch, because none of the
        // handlers rethrows.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());

        Object p = arguments[0];
        Object pArg = p;
        Object a = arguments[1];
        Object aArg = a;
        Object b = arguments[2];
        Object bArg = b;
        Object c = arguments[3];
        Object cArg = c;
        Object d = arguments[4];
        Object dArg = d;
        Object e = arguments[5];
        Object eArg = e;

        Object result;
        Object resultRObj;
        try {
            // A wrongly boxed argument throws ClassCastException inside the try, which the
            // Throwable branch handles.
            result = node.executeObject(function, (((Double) p).doubleValue()), (((Double) a).doubleValue()), (((Double) b).doubleValue()), (((Double) c).doubleValue()), (((Integer) d).intValue()), (((Integer) e).intValue()));
            resultRObj = result;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // -1 is boxed as Integer, so callers get an Integer on failure and the node's result
            // otherwise.
            resultRObj = -1;
        }  catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Only the unexpected case deoptimizes. ControlFlowException and RError stay in
            // compiled code behind their branch profiles.
            CompilerDirectives.transferToInterpreter();
            // Inside an assert, so reportException runs only when assertions are enabled.
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_qnbeta", resultRObj);
        }

        return resultRObj;
    }
}

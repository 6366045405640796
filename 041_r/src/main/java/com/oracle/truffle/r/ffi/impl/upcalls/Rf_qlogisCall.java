/*
 * Rf_qlogisCall is an interop-executable object that lets native code call the logistic quantile
 * function. execute takes five arguments: p, location and scale as Double, then lowerTail and logP
 * as Integer. It unboxes them and hands them, with a Logis.QLogis function object, to a
 * RandFunction3_2Node, returning that node's result. Each call is bracketed by beforeUpcall and
 * afterUpcall on the context's RFFI state. Any exception is passed to a handler node and turned
 * into a return value of -1.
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
import com.oracle.truffle.r.runtime.nmath.distr.Logis;

@ExportLibrary(InteropLibrary.class)
final class Rf_qlogisCall extends UpCallBase {

    /**
     * Gives the RFFI type passed to beforeUpcall and afterUpcall, and creates the exception
     * handler node injected into execute.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_qlogisCall(UpCallsRFFI upCallsImpl) {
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
        @Cached RandFunctionsNodes.RandFunction3_2Node node,
        @Cached Logis.QLogis function,
        @Cached("createClassProfile()") ValueProfile upCallProfile,
        @Cached("createClassProfile()") ValueProfile ctxProfile,
        @Cached BranchProfile controlFlowExBranch,
        @Cached BranchProfile errorExBranch,
        @Cached(value="this.upCallsImpl.createHandleUpCallExceptionNode()", uncached="this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode
    ) {

        // Only checked when assertions are enabled. The reads below sit outside the try block, so
        // a short array fails before the handlers are reached.
        assert arguments.length == 5 : "wrong number of arguments passed to Rf_qlogis";

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_qlogis", arguments);
        }

        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume the concrete RFFIContext and UpCallsRFFI classes
        // seen so far.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Must come before the call. Every catch branch falls through to afterUpcall, so the pair
        // stays balanced on both the normal and the handled path.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());

        Object p = arguments[0];
        Object pArg = p;
        Object location = arguments[1];
        Object locationArg = location;
        Object scale = arguments[2];
        Object scaleArg = scale;
        Object lowerTail = arguments[3];
        Object lowerTailArg = lowerTail;
        Object logP = arguments[4];
        Object logPArg = logP;

        Object result;
        Object resultRObj;
        try {
            // The casts are inside the try, so a wrongly boxed argument's ClassCastException lands
            // in the Throwable branch.
            result = node.executeObject(function, (((Double) p).doubleValue()), (((Double) location).doubleValue()), (((Double) scale).doubleValue()), (((Integer) lowerTail).intValue()), (((Integer) logP).intValue()));
            resultRObj = result;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // The int -1 is autoboxed, so a failed call returns Integer -1 instead of a Double.
            resultRObj = -1;
        }  catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Unexpected throwables leave compiled code. The two expected kinds above only enter a
            // branch profile.
            CompilerDirectives.transferToInterpreter();
            // Placed in an assert so reportException runs only when assertions are enabled.
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_qlogis", resultRObj);
        }

        return resultRObj;
    }
}

/*
 * Runs a native upcall to Rf_punif. It checks for five arguments, unboxes three Doubles and two
 * Integers, and evaluates them through a RandFunction3_2Node with Unif.PUnif. The call is
 * bracketed by beforeUpcall and afterUpcall on the context's RFFI state. Any exception from the
 * evaluation goes to the exception-handling node, and -1 is returned instead; optional logging
 * records the arguments and the result.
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
import com.oracle.truffle.r.runtime.nmath.distr.Unif;

/**
 * Handles the callbacks from native code to Rf_punif(...).
 */
@ExportLibrary(InteropLibrary.class)
final class Rf_punifCall extends UpCallBase {

    /**
     * Shared source of the RFFI type for before/after upcall and of the exception-handling node
     * used by both library variants.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_punifCall(UpCallsRFFI upcallsRFFI) {
        assert upcallsRFFI != null;
        this.upCallsImpl = upcallsRFFI;
    }

    @ExportMessage
    boolean isExecutable() {
        // Always reports executable, so interop callers may invoke execute.
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                       @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                       @Cached RandFunctionsNodes.RandFunction3_2Node node,
                       @Cached Unif.PUnif function,
                       @Cached("createClassProfile()") ValueProfile upCallProfile,
                       @Cached("createClassProfile()") ValueProfile ctxProfile,
                       @Cached BranchProfile controlFlowExBranch,
                       @Cached BranchProfile errorExBranch,
                       @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode
                               handleExceptionNode) {
        // Checked only under assertions. Wrong types are not checked here: the casts below throw
        // ClassCastException, which the Throwable branch catches.
        assert arguments.length == 5 : "wrong number of arguments passed to Rf_punif";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_punif", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume one concrete class for the RFFI state and the
        // upcalls object.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(upCallsImpl);
        // Paired with afterUpcall below; each catch branch falls through to it instead of
        // rethrowing.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object resultRObj;
        Object a_ = arguments[0];
        Object a__ = a_;
        Object b_ = arguments[1];
        Object b__ = b_;
        Object c_ = arguments[2];
        Object c__ = c_;
        Object d_ = arguments[3];
        Object d__ = d_;
        Object e_ = arguments[4];
        Object e__ = e_;
        try {
            // The first three arguments must be Double and the last two Integer, in that order.
            Object resultRObj0_ = node.executeObject(function, ((Double) a_).doubleValue(), ((Double) b_).doubleValue(), ((Double) c_).doubleValue(), ((Integer) d_).intValue(), ((Integer) e_).intValue());
            resultRObj = resultRObj0_;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // -1 is returned boxed as an Integer to signal failure after the exception node has
            // run.
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Unexpected exceptions leave compiled code. reportException runs only when assertions
            // are enabled because it sits inside an assert.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_punif", resultRObj);
        }
        return resultRObj;
    }

}

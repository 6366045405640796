/*
 * Exposes the Rf_dnf upcall as an executable interop object: execute unpacks five arguments as
 * four doubles and an int and evaluates them with a RandFunction4_1Node applied to a Dnf instance.
 * The call is bracketed by the RFFI context's beforeUpcall and afterUpcall and logged when RFFI
 * logging is enabled. Any failure goes to the exception-handling node from upCallsImpl, and the
 * call then returns -1.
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
import com.oracle.truffle.r.runtime.nmath.distr.Dnf;

@ExportLibrary(InteropLibrary.class)
final class Rf_dnfCall extends UpCallBase {

    /**
     * Supplies the RFFI type passed to beforeUpcall and afterUpcall and creates the node that
     * handles exceptions from the call.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_dnfCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments, @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                        @Cached RandFunctionsNodes.RandFunction4_1Node node,
                        @Cached Dnf function, @Cached("createClassProfile()") ValueProfile upCallProfile, @Cached("createClassProfile()") ValueProfile ctxProfile,
                        @Cached BranchProfile controlFlowExBranch,
                        @Cached BranchProfile errorExBranch,
                        @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        assert arguments.length == 5 : "wrong number of arguments passed to Rf_dnf";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_dnf", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume the concrete classes of the RFFI state and of
        // upCallsImpl seen so far.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Pairs with afterUpcall below, which receives the same false flag and RFFI type.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object arg0 = arguments[0];
        Object arg1 = arguments[1];
        Object arg2 = arguments[2];
        Object arg3 = arguments[3];
        Object arg4 = arguments[4];
        Object resultRObj;
        try {
            // Each cast unboxes an element, so {1.0, 2.0, 3.0, 4.0, 0} computes, while an Integer
            // in a double slot, as in {1, 2.0, 3.0, 4.0, 0}, throws ClassCastException and ends in
            // the Throwable branch with -1.
            double a = (double) arguments[0];
            double b = (double) arguments[1];
            double c = (double) arguments[2];
            double d = (double) arguments[3];
            int e = (int) arguments[4];
            resultRObj = node.executeObject(function, a, b, c, d, e);
        } catch (ControlFlowException ex) {
            // Separate branch profiles keep each rarely taken handler path out of compiled code
            // until it is actually hit.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            CompilerDirectives.transferToInterpreter();
            // reportException sits inside an assert, so it runs only when assertions are enabled.
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_dnf", resultRObj);
        }
        return resultRObj;
    }
}

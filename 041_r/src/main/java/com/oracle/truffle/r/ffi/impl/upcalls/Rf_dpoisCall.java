/*
 * Rf_dpoisCall is an executable interop object that runs the Rf_dpois upcall. execute logs the
 * call when logging is on and brackets the work with beforeUpcall and afterUpcall on the RFFI
 * context. Between them it runs DPois through a RandFunction2_1Node. Arguments are two Doubles and
 * an Integer, and any exception becomes a result of -1 after it goes to the handle node.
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
import com.oracle.truffle.r.runtime.nmath.distr.DPois;

@ExportLibrary(value = InteropLibrary.class)
final class Rf_dpoisCall extends UpCallBase {
    Rf_dpoisCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        // Stored for two uses: execute reads it for the RFFI type, and the library export reads it
        // to get the exception handler node.
        this.upCallsImpl = upCallsImpl;
    }
    protected final UpCallsRFFI upCallsImpl;

    @SuppressWarnings("static-method")
    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                        @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                        @Cached RandFunctionsNodes.RandFunction2_1Node node,
                        @Cached DPois function,
                        @Cached("createClassProfile()") ValueProfile upCallProfile,
                        @Cached("createClassProfile()") ValueProfile ctxProfile,
                        @Cached BranchProfile controlFlowExBranch,
                        @Cached BranchProfile errorExBranch,
                        @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Arity is checked only by this assertion; the array reads below sit outside the try
        // block.
        assert arguments.length == 3 : "wrong number of arguments passed to Rf_dpois";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_dpois", arguments);
        }
        RContext ctx = ctxRef.get();
        // The class profiles let compiled code assume one concrete type for the RFFI state and for
        // the upcall implementation.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // The false flag and the RFFI type are passed identically to afterUpcall, so each before
        // call has a matching after call.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object x = arguments[0];
Object lambda = arguments[1];
Object log = arguments[2];

        Object resultRObj;
        try {
            // For example, if x arrives as an Integer, the Double cast throws ClassCastException.
            // The Throwable handler catches it, and the call returns -1.
            resultRObj = node.executeObject(function, ((Double) x).doubleValue(), ((Double) lambda).doubleValue(), ((Integer) log).intValue());
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // Every handled failure leaves the boxed Integer -1 as the result.
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Unexpected throwables leave compiled code first. reportException runs only when
            // assertions are on.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        // Runs after both success and any handled exception, because every Throwable is caught
        // above.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_dpois", resultRObj);
        }
        return resultRObj;
    }
}

/*
 * Exposes the logistic distribution function to native code as an executable interop object.
 * execute takes exactly five arguments: three Double values and then two Integer values. It runs
 * PLogis through RandFunction3_2Node between beforeUpcall and afterUpcall on the RFFI context. Any
 * exception is handed to the upcall exception handler and the call returns -1 instead.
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
final class Rf_plogisCall extends UpCallBase {

    /**
     * Supplies the RFFI type passed to beforeUpcall and afterUpcall, and the exception handler
     * node.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_plogisCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    @SuppressWarnings("static-method")
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached RandFunctionsNodes.RandFunction3_2Node node,
                    @Cached Logis.PLogis function,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // The arity is checked only when assertions are enabled.
        assert arguments.length == 5 : "wrong number of arguments passed to Rf_plogis";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_plogis", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume a single concrete class for the context state
        // and for the upcall implementation.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Paired with afterUpcall below; each catch branch falls through to it rather than
        // rethrowing, so the pair stays balanced unless the handler itself throws.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object aUnwrapped = arguments[0];
        Object bUnwrapped = arguments[1];
        Object cUnwrapped = arguments[2];
        Object dUnwrapped = arguments[3];
        Object eUnwrapped = arguments[4];
        Object resultRObj;
        try {
            // argument type mismatches surface as exceptions and go through the handlers below
            Object result = node.executeObject(function, ((Double) aUnwrapped).doubleValue(), ((Double) bUnwrapped).doubleValue(), ((Double) cUnwrapped).doubleValue(),
                            ((Integer) dUnwrapped).intValue(), ((Integer) eUnwrapped).intValue());
            resultRObj = result;
        } catch (ControlFlowException ex) {
            // Marks this branch as reached, so compiled code keeps it instead of deoptimizing on
            // each later exception.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // The generic failure path runs in the interpreter, where logging and reporting are
            // allowed.
            CompilerDirectives.transferToInterpreter();
            // reportException runs only when assertions are enabled, because it sits inside the
            // assert.
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_plogis", resultRObj);
        }
        return resultRObj;
    }

}

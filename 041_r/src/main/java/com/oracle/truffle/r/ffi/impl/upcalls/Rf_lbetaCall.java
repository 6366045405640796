/*
 * Exposes R's Rf_lbeta upcall as an executable interop object. Execute takes two arguments, casts
 * each to double and computes the result with MathFunctionsNodes.LBetaNode. Each call is bracketed
 * by beforeUpcall/afterUpcall on the context's RFFI state, and by call and return log entries when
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
import com.oracle.truffle.r.ffi.impl.nodes.MathFunctionsNodes;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class Rf_lbetaCall extends UpCallBase {

    /**
     * The export class reads this field to create or fetch the exception-handling node.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_lbetaCall(UpCallsRFFI upCallsImpl) {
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
                    @Cached MathFunctionsNodes.LBetaNode node,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // The arity is checked only when Java assertions are enabled.
        assert arguments.length == 2 : "wrong number of arguments passed to Rf_lbeta";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_lbeta", arguments);
        }
        Object resultRObj;
        // The class profile lets compiled code specialize on the concrete RFFIContext type.
        RFFIContext rffiCtx = ctxProfile.profile(ctxRef.get().getStateRFFI());

        UpCallsRFFI impl = upCallProfile.profile(this.upCallsImpl);
        // This pairs with afterUpcall below. Each catch branch falls through to it, so it runs for
        // every caught exception.
        rffiCtx.beforeUpcall(ctxRef.get(), false, impl.getRFFIType());
        Object arg0 = arguments[0];
        Object arg1 = arguments[1];
        try {
            // Each cast unboxes a Double. Another boxed type, such as Integer, throws
            // ClassCastException, which the Throwable branch turns into a result of -1.
            resultRObj = node.executeObject((double) arg0, (double) arg1);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // After the handler has recorded the exception, the boxed integer -1 is returned as
            // the result.
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Unexpected exceptions are handled in the interpreter only, so this path stays out of
            // compiled code.
            CompilerDirectives.transferToInterpreter();
            // reportException runs only when assertions are enabled, since it sits inside the
            // assert.
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_lbeta", resultRObj);
        }
        return resultRObj;
    }
}

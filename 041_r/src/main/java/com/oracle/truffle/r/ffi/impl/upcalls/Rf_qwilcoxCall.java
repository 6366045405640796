/*
 * Rf_qwilcoxCall is an interop-executable object that performs the Rf_qwilcox upcall: it unboxes
 * five arguments, three doubles and then two ints, and has RandFunction3_2Node evaluate the
 * QWilcox function on them. Each call is bracketed by beforeUpcall and afterUpcall on the
 * context's RFFI state and, when RFFI logging is enabled, logged on entry and on return. When
 * unboxing or evaluation throws, the exception goes to the handler node and the call returns -1.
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
import com.oracle.truffle.r.runtime.nmath.distr.Wilcox;

@ExportLibrary(InteropLibrary.class)
final class Rf_qwilcoxCall extends UpCallBase {

    /**
     * Supplies the RFFI type passed to the before/after hooks and creates the cached or uncached
     * exception handler.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_qwilcoxCall(UpCallsRFFI upCallsImpl) {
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
                    @Cached RandFunctionsNodes.RandFunction3_2Node node,
                    @Cached Wilcox.QWilcox function,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {

        // Arity is checked only by this assertion; with assertions off, fewer than five elements
        // throw during unboxing and are caught below, giving -1, and extra elements are ignored.
        assert arguments.length == 5 : "wrong number of arguments passed to Rf_qwilcox";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_qwilcox", arguments);
        }
        Object resultRObj;
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code treat the RFFI context and the implementation as having
        // one known class.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        try {
            // A non-Double or non-Integer element throws ClassCastException, and a null element
            // throws NullPointerException; both reach the Throwable catch.
            double arg0 = ((Double) arguments[0]);
            double arg1 = ((Double) arguments[1]);
            double arg2 = ((Double) arguments[2]);
            int arg3 = ((Integer) arguments[3]);
            int arg4 = ((Integer) arguments[4]);

            resultRObj = node.executeObject(function, arg0, arg1, arg2, arg3, arg4);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // The -1 is boxed as an Integer and returned in place of a result, here and in the two
            // catches below.
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Unexpected exceptions are handled in the interpreter; reportException runs only when
            // assertions are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_qwilcox", resultRObj);
        }
        return resultRObj;
    }

}

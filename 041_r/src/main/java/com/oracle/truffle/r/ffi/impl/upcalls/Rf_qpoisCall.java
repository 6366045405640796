/*
 * Exposes Rf_qpois as an executable interop object whose execute takes four arguments, two doubles
 * then two ints, and runs them through a RandFunction2_2Node with a QPois function. The
 * computation sits between the RFFI context's beforeUpcall and afterUpcall hooks, and any
 * exception it throws goes to the up-call exception handler, after which -1 is returned.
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
import com.oracle.truffle.r.runtime.nmath.distr.QPois;

@ExportLibrary(InteropLibrary.class)
final class Rf_qpoisCall extends UpCallBase {

    /**
     * Gives execute its RFFI type and the exception-handler node, both cached and uncached.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_qpoisCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @SuppressWarnings({"static-method", "unused"})
    @ExportMessage
    boolean isExecutable() {
        // Constant true, so interop callers may call execute with no further check.
        return true;
    }

    @SuppressWarnings({"static-method", "unused"})
    @ExportMessage
    Object execute(Object[] arguments,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached RandFunctionsNodes.RandFunction2_2Node node,
                    @Cached QPois function,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Arity is checked only by this assertion; the four reads below go by position.
        assert arguments.length == 4 : "wrong number of arguments passed to Rf_qpois";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_qpois", arguments);
        }
        RContext ctx = ctxRef.get();
        @SuppressWarnings("cast")
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(upCallsImpl);
        // Paired with afterUpcall near the end, which each catch block lets the code reach after
        // handling an exception from the computation.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object arg0 = arguments[0];

        Object arg1 = arguments[1];

        Object arg2 = arguments[2];

        Object arg3 = arguments[3];

        Object result;
        try {

            // The casts sit inside the try, so an argument of the wrong boxed type, such as an
            // Integer in slot 0, throws ClassCastException, falls to the Throwable branch and
            // yields -1.
            result = node.executeObject(function, ((Double) arg0).doubleValue(), ((Double) arg1).doubleValue(), ((Integer) arg2).intValue(), ((Integer) arg3).intValue());
        } catch (ControlFlowException ex) {
            // never log ControlFlowException
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // -1 is the result returned whenever the computation failed and the handler has been
            // run.
            result = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (Throwable ex) {
            // Leaves compiled code for this unexpected case; reportException runs only when
            // assertions are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = -1;
        }

        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_qpois", result);
        }
        return result;
    }

}

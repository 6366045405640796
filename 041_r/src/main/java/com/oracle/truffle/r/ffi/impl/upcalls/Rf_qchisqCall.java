/*
 * Exposes the upcall Rf_qchisq as an executable interop object that evaluates Chisq.QChisq through
 * a RandFunction2_2Node. Its execute method unpacks four arguments. It brackets the computation
 * with the RFFI context's beforeUpcall and afterUpcall hooks, and it logs the call and its result
 * when RFFI logging is on. An exception thrown by the computation is passed to the handler node
 * from upCallsImpl, and the call then returns -1.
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
import com.oracle.truffle.r.runtime.nmath.distr.Chisq;

@ExportLibrary(InteropLibrary.class)
final class Rf_qchisqCall extends UpCallBase {
    /**
     * Supplies the RFFI type for the before and after hooks and the exception handler; never null,
     * as the constructor asserts.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_qchisqCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    final boolean isExecutable() {
        return true;
    }

    @ExportMessage
    final Object execute(Object[] arguments, @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached RandFunctionsNodes.RandFunction2_2Node node,
                    @Cached Chisq.QChisq function,
                    @Cached("createClassProfile()") ValueProfile upCallProfile, @Cached("createClassProfile()") ValueProfile ctxProfile, @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch, @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()")
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Arguments 0 and 1 must be boxed Doubles and 2 and 3 boxed Integers. For example, an
        // Integer in slot 0 fails the cast with ClassCastException, which lands in the Throwable
        // branch and yields -1.
        assert arguments.length == 4 : "wrong number of arguments passed to Rf_qchisq";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_qchisq", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume the concrete classes of the RFFI context and
        // upcall implementation seen so far.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object arg0 = ((Object) (arguments[0]));
        Object arg1 = ((Object) (arguments[1]));
        Object arg2 = ((Object) (arguments[2]));
        Object arg3 = ((Object) (arguments[3]));
        Object resultRObj;
        try {
            resultRObj = node.executeObject(function, (double) arg0, (double) arg1, (int) arg2, (int) arg3);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Unexpected exceptions leave compiled code, so this rare path only runs in the
            // interpreter.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        // Also reached after each caught exception, so the beforeUpcall above is matched on those
        // paths too.
        rffiCtx.afterUpcall(false, impl.getRFFIType());

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_qchisq", resultRObj);
        }
        return resultRObj;
    }
}

/*
 * Exposes an interop-executable object that native code calls with one Double, which it passes to
 * a RandFunction1Node together with an RChisq function node. The call runs between beforeUpcall
 * and afterUpcall on the context's RFFI state. Exceptions thrown by the draw go to a
 * HandleUpCallExceptionNode. If that handler returns, execute still returns normally, yielding the
 * initial -1. The call and its return are logged only when RFFILog reports logging enabled.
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
final class Rf_rchisqCall extends UpCallBase {

    /**
     * Supplies the RFFI type passed to beforeUpcall and afterUpcall and the exception handler; the
     * constructor asserts it is non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_rchisqCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @SuppressWarnings("static-method")
    @ExportMessage
    boolean isExecutable() {
        // Always true, so interop clients may invoke execute on any instance.
        return true;
    }

    @ExportMessage
    @SuppressWarnings("try")
    Object execute(Object[] arguments, @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef, @Cached RandFunctionsNodes.RandFunction1Node node, @Cached Chisq.RChisq function,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch, @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        assert arguments.length == 1 : "wrong number of arguments passed to Rf_rchisq";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_rchisq", arguments);
        }
        // Only a successful draw replaces -1, so a handled exception that returns leaves -1 as the
        // result.
        Object resultRObj = -1;
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code treat the RFFI state and upcall implementation as their
        // observed concrete classes.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // beforeUpcall precedes the draw and afterUpcall follows both the normal and
        // handled-exception paths, each with the same false flag and RFFI type.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object arg = arguments[0];
        try {
            // The argument must be a boxed Double; any other type throws ClassCastException here,
            // which the Throwable branch catches.
            Object result = node.executeObject(function, ((Double) arg).doubleValue());
            resultRObj = result;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // Any other throwable leaves compiled code, is reported under assertions and logged,
            // then goes to the same handler.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_rchisq", resultRObj);
        }
        return resultRObj;
    }
}

/*
 * Implements the Rf_logspace_sub up-call as an interop-executable object. execute takes two Double
 * arguments, passes their values to a LogspaceSubNode, and returns its result. Around that call it
 * signals the RFFI context with beforeUpcall and afterUpcall and logs the call and its return
 * value when logging is on. If the computation throws, the exception goes to the handler node and
 * the result becomes -1.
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

/**
 * Implementation of the {@code Rf_logspace_sub} up-call.
 */
@ExportLibrary(value = InteropLibrary.class)
final class Rf_logspace_subCall extends UpCallBase {

    /**
     * Supplies the RFFI type reported to the context and the exception handler nodes. It must be
     * non-null, as the constructor asserts.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_logspace_subCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        // Always true, so any interop caller may invoke execute.
        return true;
    }

    @SuppressWarnings("unused")
    @ExportMessage
    Object execute(Object[] arguments,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached MathFunctionsNodes.LogspaceSubNode node,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Precondition: exactly two arguments. It is checked only when assertions are on;
        // otherwise a missing argument throws inside the try below.
        assert arguments.length == 2 : "wrong number of arguments passed to Rf_logspace_sub";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_logspace_sub", arguments);
        }
        RContext ctx = ctxRef.get();
        // The class profile lets compiled code assume the concrete RFFI state type seen so far.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Paired with afterUpcall below. Each catch branch falls through to it, so it runs
        // whenever the handler returns normally.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object arg0 = arguments[0];
        Object arg1 = arguments[1];
        Object resultRObj;
        try {
            // Both arguments must be boxed Doubles. An Integer 2, for example, throws
            // ClassCastException, which the Throwable branch catches, and the call yields -1.
            Object result = node.executeObject(((Double) arguments[0]).doubleValue(), ((Double) arguments[1]).doubleValue());
            resultRObj = result;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // -1 is boxed here as an Integer, not a Double, so the error result differs in type
            // from a normal result.
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Unexpected exceptions leave compiled code. reportException runs only when assertions
            // are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_logspace_sub", resultRObj);
        }
        return resultRObj;
    }

}

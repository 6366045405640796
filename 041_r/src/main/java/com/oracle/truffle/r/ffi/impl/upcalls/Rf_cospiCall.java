/*
 * Exposes the Rf_cospi upcall as an executable interop object. execute reads one argument, casts
 * it to double and runs CospiNode on it. The call is bracketed by beforeUpcall and afterUpcall on
 * the RFFI context and is logged when RFFI logging is on. Any exception goes to the handler node
 * and the call returns -1.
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
final class Rf_cospiCall extends UpCallBase {
    /**
     * Supplies the RFFI type passed to the before and after hooks, as well as the exception
     * handler; the constructor asserts it is non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_cospiCall(UpCallsRFFI upCallsImpl) {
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
                    @Cached MathFunctionsNodes.CospiNode node,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Exactly one argument, the value x, is expected; the check runs only when assertions are
        // enabled.
        assert arguments.length == 1 : "wrong number of arguments passed to Rf_cospi";

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_cospi", arguments);
        }

        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume the concrete RFFI context and upcall
        // implementation classes seen so far.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(upCallsImpl);
        // Every catch below falls through rather than rethrowing, so afterUpcall is still reached
        // when the math call throws.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object result;
        Object x = arguments[0];
        // The argument is used as passed. The (double) cast unboxes a Double; any other object, or
        // null, throws, and the Throwable branch then yields -1.
        Object unwrapped = x;
        try {
            result = (node.executeObject((double) unwrapped));
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // The error result is the boxed int -1, not a double.
            result = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (Throwable ex) {
            // Unexpected exceptions are slow path, so compilation stops here. reportException runs
            // only when assertions are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_cospi", result);
        }
        return result;
    }
}

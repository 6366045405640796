/*
 * Implements the gdCircle upcall as an executable interop object. Execute checks and unpacks four
 * arguments and wraps the call into the UpCallsRFFI implementation in the RFFI context's before
 * and after hooks. Any exception goes to a handler node, and the method returns 0.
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
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class gdCircleCall extends UpCallBase {

    /**
     * The implementation of this upcall.
     */
    protected final UpCallsRFFI upCallsImpl;

    /**
     * The assertion only runs when assertions are enabled; without it, a null implementation would
     * surface only at the first execute.
     */
    gdCircleCall(UpCallsRFFI upCallsImpl) {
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
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Callers must pass exactly four values; the current RContext is appended as the fifth
        // argument to gdCircle.
        assert arguments.length == 4 : "wrong number of arguments passed to gdCircle";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("gdCircle", arguments);
        }

        RContext ctx = ctxRef.get();
        // Both profiles record the observed class, so compiled code can specialize on the concrete
        // RFFI context and implementation types.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object arg0 = arguments[0];
        Object arg1 = arguments[1];
        Object arg2 = arguments[2];
        Object arg3 = arguments[3];
        Object arg4 = ctx;
        try {
            // The casts run inside the try, so a wrongly typed or null argument throws inside it
            // and ends up in the Throwable branch. For example, a Long in slot 0 gives a
            // ClassCastException and a null gives a NullPointerException.
            impl.gdCircle((int) arg0, (double) arg1, (double) arg2, (double) arg3, (RContext) arg4);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // Unexpected exceptions leave compiled code; reportException runs only when assertions
            // are enabled, while logging and the handler always run.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        // The caller always receives the integer 0.
        Object resultObj = 0;

        // Runs after a handled exception as well, provided the handler node returns normally.
        rffiCtx.afterUpcall(false, impl.getRFFIType());

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("gdCircle", null);
        }
        return resultObj;
    }
}

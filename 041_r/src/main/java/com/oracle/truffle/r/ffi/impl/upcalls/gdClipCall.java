/*
 * Exposes the gdClip upcall as an executable interop object. Execute checks and logs its five
 * arguments, then calls UpCallsRFFI.gdClip between beforeUpcall and afterUpcall on the context's
 * RFFI state, and passes any throwable to the handler node. The profiles and the handler come in
 * as parameters, so one method body serves both the cached and the uncached library.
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
final class gdClipCall extends UpCallBase {
    protected final UpCallsRFFI upCallsImpl;

    gdClipCall(UpCallsRFFI upCallsRFFI) {
        assert upCallsRFFI != null;
        upCallsImpl = upCallsRFFI;
    }

    @ExportMessage
    @SuppressWarnings("static-method")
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
        // The count is checked only with assertions on; otherwise a short array fails at its index
        // inside the try and reaches the Throwable branch, and extra elements are ignored.
        assert arguments.length == 5 : "wrong number of arguments passed to gdClip";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("gdClip", arguments);
        }
        RContext ctx = ctxRef.get();
        // The class profile records the concrete type of the RFFI state, and the cast requires
        // that state to be an RFFIContext.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        try {
            // argument casts happen inside the try so that failures go through the exception handler
            impl.gdClip((Integer) arguments[0], (Double) arguments[1], (Double) arguments[2], (Double) arguments[3],
                    (Double) arguments[4], ctx);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // Other throwables leave compiled code first; reportException runs only when
            // assertions are enabled, because it sits inside an assert.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        // This is not in a finally block, so it runs only if gdClip or the handler returns
        // normally.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("gdClip", null);
        }
        // The caller gets 0 both after a normal call and after a handled exception.
        return 0;
    }
}

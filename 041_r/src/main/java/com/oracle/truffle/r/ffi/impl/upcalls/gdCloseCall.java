/*
 * Exposes the gdClose upcall as an executable interop object that takes one integer argument. It
 * calls UpCallsRFFI.gdClose inside the beforeUpcall/afterUpcall bracket of the context's RFFI
 * state and hands failures to the exception handler node.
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
final class gdCloseCall extends UpCallBase {
    protected final UpCallsRFFI upCallsImpl;

    gdCloseCall(UpCallsRFFI upCallsRFFI) {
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
        // With assertions disabled, an empty array fails at the index inside the try, and extra
        // elements are ignored.
        assert arguments.length == 1 : "wrong number of arguments passed to gdClose";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("gdClose", arguments);
        }
        RContext ctx = ctxRef.get();
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // BeforeUpcall sits outside the try, so if it throws, neither the handler nor afterUpcall
        // runs.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        try {
            // The Integer cast is inside the try, so a non-Integer argument raises
            // ClassCastException, which reaches the Throwable branch and the handler.
            impl.gdClose((Integer) arguments[0], ctx);
        } catch (ControlFlowException ex) {
            // Entering a branch profile records that this exception kind occurs, so compiled code
            // can keep these two expected paths while other throwables drop to the interpreter at
            // transferToInterpreter.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("gdClose", null);
        }
        // 0 is returned whether gdClose finished or its exception was handled, as long as the
        // handler itself returns.
        return 0;
    }
}

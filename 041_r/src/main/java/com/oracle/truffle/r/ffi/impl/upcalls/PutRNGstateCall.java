/*
 * Runs the PutRNGstate upcall for native code through interop `execute`, with no arguments.
 * Between `beforeUpcall` and `afterUpcall` on the RFFI context it calls `UpCallsRFFI.PutRNGstate`.
 * Any exception caught goes to the handler node, with branch profiles for control-flow exceptions
 * and R errors. No result is wrapped or registered, and `execute` returns 0 whether the call
 * succeeded or a catch ran.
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
final class PutRNGstateCall extends UpCallBase {
    /**
     * Upcall implementation; read through a class profile in `execute` and used to create the
     * exception-handler node.
     */
    protected final UpCallsRFFI upCallsImpl;

    PutRNGstateCall(UpCallsRFFI upCallsImpl) {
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
        // Only checked with assertions enabled; native code must pass no arguments.
        assert arguments.length == 0 : "wrong number of arguments passed to PutRNGstate";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("PutRNGstate", arguments);
        }
        RContext ctx = ctxRef.get();
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(upCallsImpl);
        // Puts the RFFI context into upcall state. The matching `afterUpcall` follows the try,
        // after success or any catch.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        try {
            impl.PutRNGstate();
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            // Unlike calls that return a value, no substitute result is built; after the handler
            // returns, control continues to `afterUpcall`.
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // Unexpected throwables leave compiled code. `reportException` runs only with
            // assertions enabled, since it sits inside an assert.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            // There is no result to log, so null is passed as the return value.
            RFFILog.logUpCallReturn("PutRNGstate", null);
        }
        // Native code gets integer 0 on success and after a handled exception alike.
        return 0;
    }
}

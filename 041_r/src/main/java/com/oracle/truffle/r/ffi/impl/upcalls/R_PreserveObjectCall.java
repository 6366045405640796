/*
 * Makes R_PreserveObject callable through interop. execute expects exactly one argument, unwraps
 * it and passes it to PreserveObjectNode. The preserve step is bracketed by beforeUpcall and
 * afterUpcall on the context's RFFI state, and the call and its return are logged when logging is
 * enabled. Any exception from the preserve step is handed to the handler node supplied by
 * upCallsImpl instead of propagating directly.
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
import com.oracle.truffle.r.ffi.impl.nodes.PreserveObjectNode;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class R_PreserveObjectCall extends UpCallBase {

    /**
     * upCallsImpl must not be null, because execute and both exception-handler factories read it.
     */
    R_PreserveObjectCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    protected final UpCallsRFFI upCallsImpl;

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] args,
                    @Cached FFIUnwrapNode objUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached PreserveObjectNode node,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", //
                                    uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // The arity check is only an assertion. With assertions off, extra arguments are ignored
        // and an empty array fails at args[0].
        assert args.length == 1 : "wrong number of arguments passed to R_PreserveObject";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_PreserveObject", args);
        }

        RContext ctx = ctxRef.get();
        // Class profiles on the RFFI state and on upCallsImpl let compiled code assume one
        // concrete type for each.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(upCallsImpl);
        // afterUpcall later receives the same false flag and RFFI type, so the two calls stay
        // paired.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object objUnwrapped = objUnwrap.execute(args[0]);
        Object arg0 = objUnwrapped;
        try {
            node.executeObject(objUnwrapped);
        } catch (ControlFlowException ex) {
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
        // Reached after the try completes normally or after a catch returns, since each catch only
        // hands the exception to the handler.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("R_PreserveObject", null);
        }
        // The result is the constant 0, whatever object was preserved.
        return 0;
    }
}

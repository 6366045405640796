/*
 * Exposes SET_TAG to native code as an executable interop object, with the same shape as the
 * SET_SYMVALUE upcall. Its execute unwraps two native-side arguments and calls UpCallsRFFI.SET_TAG
 * between the RFFI context's beforeUpcall and afterUpcall. Exceptions from that call go to a
 * handler node supplied by the upcall implementation, and the native caller receives 0 whenever
 * the handler returns.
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
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class SET_TAGCall extends UpCallBase {

    protected final UpCallsRFFI upCallsImpl;

    SET_TAGCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @SuppressWarnings({"static-method", "unused"})
    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    @SuppressWarnings({"static-method", "unused"})
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode xUnwrap,
                    @Cached FFIUnwrapNode yUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // The arity check runs only with assertions enabled; arguments[0] and arguments[1] are
        // passed to SET_TAG in that order.
        assert arguments.length == 2 : "wrong number of arguments passed to SET_TAG";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("SET_TAG", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume the concrete RFFI state and implementation
        // classes observed so far.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Upcall state is entered before either argument is unwrapped, so unwrapping happens
        // inside it.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object arg0 = xUnwrap.execute(arguments[0]);
        Object arg1 = yUnwrap.execute(arguments[1]);
        try {
            impl.SET_TAG(arg0, arg1);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // Unexpected Throwables force a return to the interpreter; reportException runs only
            // under assertions, and the exception is logged, then handed to the handler.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        // Reached after a normal call or after the handler returns, because every Throwable is
        // caught above.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("SET_TAG", null);
        }
        // Any result of impl.SET_TAG is discarded; 0 goes back to native code and the log shows a
        // null return.
        return 0;
    }
}

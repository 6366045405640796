/*
 * Exposes SET_SYMVALUE to native code as an executable interop object that forwards two arguments
 * to the R FFI upcall implementation. execute unwraps both native-side arguments and calls
 * UpCallsRFFI.SET_SYMVALUE. That call is bracketed by the RFFI context's beforeUpcall and
 * afterUpcall, and every Throwable it raises goes to a handler node obtained from the same
 * implementation. When the handler returns, the native caller always receives 0. Logging of the
 * call and its return happens only when RFFILog reports logging enabled.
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
final class SET_SYMVALUECall extends UpCallBase {

    /**
     * Receives the unwrapped arguments, and also supplies the exception handler node: a created
     * one for cached execution, a shared uncached one otherwise.
     */
    protected final UpCallsRFFI upCallsImpl;

    SET_SYMVALUECall(UpCallsRFFI upCallsImpl) {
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
                    @Cached FFIUnwrapNode vUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Checked only when assertions are enabled; arguments[0] and arguments[1] become the first
        // and second arguments of SET_SYMVALUE.
        assert arguments.length == 2 : "wrong number of arguments passed to SET_SYMVALUE";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("SET_SYMVALUE", arguments);
        }
        RContext ctx = ctxRef.get();
        // The class profiles let compiled code rely on the concrete classes seen for the RFFI
        // state and the upcall implementation.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // The context enters upcall state before unwrapping, so the unwrap nodes already run
        // inside it; afterUpcall below is reached whenever the handler returns, because every
        // Throwable is caught.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object arg0 = xUnwrap.execute(arguments[0]);
        Object arg1 = vUnwrap.execute(arguments[1]);
        try {
            impl.SET_SYMVALUE(arg0, arg1);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // Any other Throwable leaves compiled code; reportException runs only under
            // assertions, and the exception is logged before the handler sees it.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("SET_SYMVALUE", null);
        }
        // Whatever impl.SET_SYMVALUE yields is not used; the native caller gets 0 and the log
        // records a null return.
        return 0;
    }
}

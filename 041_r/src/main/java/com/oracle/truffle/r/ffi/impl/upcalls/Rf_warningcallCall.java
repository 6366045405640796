/*
 * Exposes an R warning upcall as an interop-executable object that native code can invoke with a
 * call object and a message. Each execution unwraps both native arguments and brackets the warning
 * with beforeUpcall and afterUpcall on the context's RFFI state. Exceptions from the warning are
 * routed to a handle-exception node. The function then returns 0 to the caller.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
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
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapString;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class Rf_warningcallCall extends UpCallBase {
    /**
     * Performs the actual warning and supplies the RFFI type and the exception-handler nodes; the
     * constructor asserts it is non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_warningcallCall(UpCallsRFFI upCallsImpl) {
        super();
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @SuppressWarnings("static-method")
    @ExportMessage
    boolean isExecutable() {
        // Always true, so interop callers may invoke execute directly.
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode callUnwrap,
                    @Cached FFIUnwrapString msgUnwrap,
                    @CachedContext(TruffleRLanguage.class) ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Argument 0 is the call object and argument 1 is the message.
        assert arguments.length == 2 : "wrong number of arguments passed to Rf_warningcall";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_warningcall", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume one concrete class for the RFFI state and the
        // upcall implementation.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(upCallsImpl);
        // Entered before any argument is unwrapped; the matching afterUpcall below passes the same
        // RFFI type.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object callUnwrapped = callUnwrap.execute(arguments[0]);
        Object arg0 = callUnwrapped;
        Object msgUnwrapped = msgUnwrap.execute(arguments[1]);
        Object arg1 = msgUnwrapped;
        try {
            // The unwrapped message is cast to String, so the string unwrap must yield one.
            impl.Rf_warningcall(callUnwrapped, (String) msgUnwrapped);
        } catch (ControlFlowException ex) {
            // Profiled branch for control-flow exceptions, which the handler node deals with.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // Unexpected throwables leave compiled code; reportException runs only when assertions
            // are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_warningcall", null);
        }
        // The warning has no value, so 0 is returned to the native caller.
        return 0;
    }
}

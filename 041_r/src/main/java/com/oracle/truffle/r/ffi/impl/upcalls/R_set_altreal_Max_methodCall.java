/*
 * Makes one native upcall callable through interop: execute takes two arguments, unwraps the
 * first, and passes both to UpCallsRFFI.R_set_altreal_Max_method. The call is bracketed by
 * beforeUpcall and afterUpcall on the context's RFFI state, with optional logging at entry and
 * return. Exceptions from the call are routed to a handler node supplied by the same UpCallsRFFI,
 * and 0 is returned.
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
final class R_set_altreal_Max_methodCall extends UpCallBase {

    /**
     * Never null (asserted in the constructor); it carries out the call and also supplies the
     * exception handler used by execute.
     */
    protected final UpCallsRFFI upCallsImpl;

    R_set_altreal_Max_methodCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                        @Cached FFIUnwrapNode classDescriptorUnwrap,
                        @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                        @Cached("createClassProfile()") ValueProfile upCallProfile,
                        @Cached("createClassProfile()") ValueProfile ctxProfile,
                        @Cached BranchProfile controlFlowExBranch, @Cached BranchProfile errorExBranch,
                        @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Exactly two arguments are expected: the class descriptor and the method.
        assert arguments.length == 2 : "wrong number of arguments passed to R_set_altreal_Max_method";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_set_altreal_Max_method", arguments);
        }
        RContext ctx = ctxRef.get();
        // The class profiles let compiled code treat the RFFI state and the implementation as
        // fixed types.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(this.upCallsImpl);
        // Every path that reaches afterUpcall has first passed beforeUpcall; if the handler
        // rethrows, afterUpcall is skipped.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // Only the first argument is unwrapped; the second is passed on as received.
        Object arg0 = classDescriptorUnwrap.execute(arguments[0]);
        Object arg1 = arguments[1];
        try {
            impl.R_set_altreal_Max_method(arg0, arg1);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // Other throwables are unexpected, so compiled code is left. Because reportException
            // runs inside an assert, it runs only when assertions are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("R_set_altreal_Max_method", null);
        }
        // The Java call has no result, so 0 is returned whether or not an exception was handled.
        return 0;
    }
}

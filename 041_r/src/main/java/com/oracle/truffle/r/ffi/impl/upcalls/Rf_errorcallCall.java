/*
 * Lets native code raise an R error tied to a call object, through an executable interop object.
 * `execute` unwraps two native arguments, the call through the general unwrap node and the message
 * through the string unwrapper, then invokes `Rf_errorcall` on the `UpCallsRFFI` implementation.
 * That invocation runs between `beforeUpcall` and `afterUpcall` on the context's RFFI state. Any
 * exception it throws goes to `handleExceptionNode`, and the object returns 0.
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
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapString;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class Rf_errorcallCall extends UpCallBase {
    Rf_errorcallCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    protected final UpCallsRFFI upCallsImpl;

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments, @Cached FFIUnwrapNode callUnwrap,
                    @Cached FFIUnwrapString msgUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Two arguments are expected, the call first and the message second; the count is only
        // checked with assertions enabled.
        assert arguments.length == 2 : "wrong number of arguments passed to Rf_errorcall";

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_errorcall", arguments);
        }
        RContext ctx = ctxRef.get();
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        // Class profiles let compiled code assume a single concrete class for both the RFFI state
        // and the implementation.
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);

        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());

        // Both unwraps run after `beforeUpcall` but outside the try, so a failure in either
        // propagates without `afterUpcall` or the handler.
        Object call = (Object) callUnwrap.execute(arguments[0]);
        Object msg = (Object) msgUnwrap.execute(arguments[1]);
        try {
            // The message cast is inside the try, so a non-`String` message becomes a
            // `ClassCastException` handled by the `Throwable` branch.
            impl.Rf_errorcall((Object) call, (java.lang.String) msg);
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
        // Reached only when `Rf_errorcall` or the handler returns normally, since no finally block
        // guards it.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_errorcall", null);
        }
        return 0;
    }
}

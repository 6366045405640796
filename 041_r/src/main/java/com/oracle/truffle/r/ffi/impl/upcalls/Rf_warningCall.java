/*
 * Handles the Rf_warning upcall from native code as an executable interop object. execute logs the
 * call if logging is on, profiles the context's RFFI state and the upcall implementation, and
 * calls beforeUpcall. It then unwraps the single message argument and passes it as a String to the
 * implementation's Rf_warning. Exceptions go to the exception-handling node, and then afterUpcall
 * runs and 0 is returned.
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
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapString;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class Rf_warningCall extends UpCallBase {
    /**
     * Performs the actual warning and supplies the RFFI type and the cached or uncached
     * exception-handling node.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_warningCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    @SuppressWarnings("static-method")
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] args,
                    @Cached FFIUnwrapString msgUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Exactly one argument, the message; the count is checked only when assertions are
        // enabled.
        assert args.length == 1 : "wrong number of arguments passed to Rf_warning";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_warning", args);
        }
        final RContext ctx = ctxRef.get();
        // Class profiles let compiled code treat the RFFI state and the implementation as having
        // fixed classes.
        final RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        final UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Must run before the message is unwrapped; afterUpcall below closes the same upcall with
        // the same RFFI type.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // Unwrapped outside the try, so only exceptions from Rf_warning itself reach the handler.
        Object msg = msgUnwrap.execute(args[0]);
        try {
            // The unwrapped value is cast to String, so a non-String result throws a
            // ClassCastException here, which the Throwable branch catches.
            impl.Rf_warning((String) msg);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // Unexpected exceptions leave compiled code; reportException runs only when assertions
            // are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_warning", null);
        }
        // Rf_warning returns nothing to native code, so 0 is the result.
        return 0;
    }
}

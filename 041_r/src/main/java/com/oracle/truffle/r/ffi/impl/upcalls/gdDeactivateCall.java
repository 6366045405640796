/*
 * Exposes the gdDeactivate upcall as an executable interop object. Its execute expects one
 * argument, the device id as an Integer, and passes it with the current R context to
 * UpCallsRFFI.gdDeactivate, bracketed by beforeUpcall and afterUpcall on the context's RFFI state.
 * Exceptions from the call go to the handler node, and a normal return yields 0.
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

/**
 * The upcall entry point for {@code gdDeactivate}, taking the graphics device id.
 */
@ExportLibrary(InteropLibrary.class)
final class gdDeactivateCall extends UpCallBase {

    protected final UpCallsRFFI upCallsImpl;

    gdDeactivateCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @SuppressWarnings("static-method")
    @ExportMessage
    Object execute(
                    Object[] arguments,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Only the length is checked, and only with assertions enabled; the element itself is cast
        // to Integer below.
        assert arguments.length == 1 : "wrong number of arguments passed to gdDeactivate";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("gdDeactivate", arguments);
        }

        RContext ctx = ctxRef.get();
        // The class profiles let compiled code treat the RFFI state and the upcall implementation
        // as their observed concrete classes.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // afterUpcall below runs once the call, or its exception handler, has returned normally.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        try {
            impl.gdDeactivate((Integer) arguments[0], ctx);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // Any other throwable leaves compiled code, is reported when assertions are enabled,
            // is logged, and then goes to the same handler.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            // The upcall has no result, so null is logged as its return value.
            RFFILog.logUpCallReturn("gdDeactivate", null);
        }
        return 0;
    }
}

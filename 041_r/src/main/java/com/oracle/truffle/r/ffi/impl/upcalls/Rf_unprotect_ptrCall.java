/*
 * Handles the Rf_unprotect_ptr upcall from native code as an executable interop object. execute
 * logs the call if logging is on, profiles the R context's RFFI state and the upcall
 * implementation, and calls beforeUpcall. It then unwraps the single argument and passes it to an
 * UnprotectPtrNode, sending any exception to the implementation's exception-handling node. Finally
 * it calls afterUpcall and returns 0.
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
import com.oracle.truffle.r.ffi.impl.nodes.UnprotectPtrNode;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class Rf_unprotect_ptrCall extends UpCallBase {
    /**
     * Supplies the RFFI type passed to beforeUpcall/afterUpcall and the exception-handling node,
     * in cached and uncached form.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_unprotect_ptrCall(UpCallsRFFI upCallsImpl) {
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
                    @Cached FFIUnwrapNode xUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached UnprotectPtrNode node,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Exactly one argument, the object to unprotect; the count is checked only when assertions
        // are enabled.
        assert args.length == 1 : "wrong number of arguments passed to Rf_unprotect_ptr";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_unprotect_ptr", args);
        }
        final RContext ctx = ctxRef.get();
        // Class profiles let compiled code treat the RFFI state and the upcall implementation as
        // having a fixed class.
        final RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        final UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Must run before unwrapping and the node call; it is paired with the afterUpcall call
        // below, which uses the same RFFI type.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // Unwrapping runs before the try, so only exceptions thrown by the unprotect node reach
        // the handler.
        Object xUnwrapped = xUnwrap.execute(args[0]);
        try {
            node.executeObject(xUnwrapped);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // Any other exception leaves compiled code; reportException runs only when assertions
            // are enabled, because it sits inside assert.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        // Reached after normal completion, or after the handler returns without rethrowing.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_unprotect_ptr", null);
        }
        // Unprotect has no result, so 0 is returned to the native caller.
        return 0;
    }
}

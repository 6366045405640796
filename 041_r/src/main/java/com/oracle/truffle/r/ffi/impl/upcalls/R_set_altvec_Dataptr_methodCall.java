/*
 * Exposes an executable interop object whose execute takes two arguments. It unwraps the first
 * with FFIUnwrapNode, passes the second unchanged to upCallsImpl.R_set_altvec_Dataptr_method, and
 * returns 0. Each call is bracketed by beforeUpcall and afterUpcall on the context's RFFI state,
 * with optional logging. Any exception from the upcall goes to the handler node.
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
final class R_set_altvec_Dataptr_methodCall extends UpCallBase {
    /**
     * Target of every call; the constructor rejects null, but only when assertions are enabled.
     */
    protected final UpCallsRFFI upCallsImpl;

    R_set_altvec_Dataptr_methodCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    /**
     * Always true, so interop callers may invoke this object through execute.
     */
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
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Only checked with assertions on; with fewer than two arguments the index reads below
        // throw ArrayIndexOutOfBoundsException.
        assert arguments.length == 2 : "wrong number of arguments passed to R_set_altvec_Dataptr_method";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_set_altvec_Dataptr_method", arguments);
        }
        RContext ctx = ctxRef.get();
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Paired with afterUpcall below, which is reached only if the upcall, or the handler for
        // its exception, returns normally.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object classDescriptorUnwrapped;
        // Only the first argument is unwrapped; the second is forwarded unchanged.
        Object arg0 = classDescriptorUnwrapped = classDescriptorUnwrap.execute(arguments[0]);
        Object methodUnwrapped;
        Object arg1 = methodUnwrapped = arguments[1];
        try {
            impl.R_set_altvec_Dataptr_method(classDescriptorUnwrapped, methodUnwrapped
            );
        } catch (ControlFlowException ex) {
            // The branch profiles record that an exception path was taken, so compiled code can
            // leave out paths never seen.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // Unexpected throwables leave compiled code first; reportException runs only when
            // assertions are enabled, and the exception is still logged and handed to the handler.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("R_set_altvec_Dataptr_method", null);
        }
        // The upcall returns no value here, so callers receive 0, also after a handled exception.
        return 0;
    }
}

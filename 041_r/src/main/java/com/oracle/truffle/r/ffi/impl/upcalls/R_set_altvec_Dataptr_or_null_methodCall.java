/*
 * Exposes an interop-executable object that forwards a two-argument native upcall to
 * UpCallsRFFI.R_set_altvec_Dataptr_or_null_method. The first argument is unwrapped through
 * FFIUnwrapNode, and the second is passed on unchanged. The call is bracketed by beforeUpcall and
 * afterUpcall on the current context's RFFI state. Exceptions are routed to a
 * HandleUpCallExceptionNode supplied by the same UpCallsRFFI instance. The native side always
 * receives 0 as the result, even when an exception was handled.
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
final class R_set_altvec_Dataptr_or_null_methodCall extends UpCallBase {

    /**
     * Target of every forwarded call; it also creates the exception-handler node that execute
     * uses.
     */
    protected final UpCallsRFFI upCallsImpl;

    /**
     * The asserted non-null instance is relied on by execute and by the cached and uncached
     * exception-handler expressions.
     */
    R_set_altvec_Dataptr_or_null_methodCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    /**
     * Always true, so interop callers may invoke this object through execute.
     */
    @SuppressWarnings("static-method")
    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @SuppressWarnings({"unused", "static-method"})
    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode classDescriptorUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Exactly two arguments are expected: the class descriptor, then the method.
        assert arguments.length == 2 : "wrong number of arguments passed to R_set_altvec_Dataptr_or_null_method";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_set_altvec_Dataptr_or_null_method", arguments);
        }
        RContext ctx = ctxRef.get();
        // The class profiles let a compiled call site treat the RFFI state and the upcall
        // implementation as their observed concrete classes.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // The first argument false is also passed to afterUpcall below, so the two calls agree.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // Only the class descriptor is unwrapped; the method argument is handed over as received.
        Object classDescriptorUnwrapped = classDescriptorUnwrap.execute(arguments[0]);
        Object arg0 = classDescriptorUnwrapped;
        Object methodUnwrapped = arguments[1];
        Object arg1 = methodUnwrapped;
        try {
            impl.R_set_altvec_Dataptr_or_null_method(classDescriptorUnwrapped, methodUnwrapped);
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
        // This runs after a handled exception too; if the handler itself throws, this line is
        // never reached.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("R_set_altvec_Dataptr_or_null_method", null);
        }
        // The constant 0 is returned whatever happened in the try block.
        return 0;
    }
}

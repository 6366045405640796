/*
 * Exposes an R FFI upcall as an executable interop object. Native code calls it with two
 * arguments, and each one is unwrapped through its own FFIUnwrapNode. The pair is then passed to
 * R_SetExternalPtrProtected on the stored UpCallsRFFI implementation. The call sits between the
 * RFFI context's beforeUpcall and afterUpcall hooks, exceptions from the implementation go to a
 * HandleUpCallExceptionNode, and a caller that gets a result receives the integer 0.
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
final class R_SetExternalPtrProtectedCall extends UpCallBase {
    /**
     * Receives the unwrapped arguments and also supplies the exception handler: a fresh node
     * through createHandleUpCallExceptionNode when the cached library runs execute, or the shared
     * uncached handler when the uncached library does.
     */
    protected final UpCallsRFFI upCallsImpl;

    R_SetExternalPtrProtectedCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @SuppressWarnings("unused")
    @ExportMessage
    Object execute(Object[] args,
                    @Cached FFIUnwrapNode xUnwrap,
                    @Cached FFIUnwrapNode protUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch, @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Index 0 is the external pointer and index 1 is the protected value. This check runs only
        // with assertions enabled, so a shorter array instead fails later when it is indexed.
        assert args.length == 2 : "wrong number of arguments passed to R_SetExternalPtrProtected";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_SetExternalPtrProtected", args);
        }
        RContext ctx = ctxRef.get();
        // The class profiles let compiled code treat the RFFI context and the implementation as
        // their observed concrete classes, so the hook and upcall invocations can be
        // devirtualized.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Paired with the afterUpcall after the try block; both calls receive the same RFFI type
        // from the implementation.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        int result = 0;
        Object xArg = xUnwrap.execute(args[0]);
        Object protArg = protUnwrap.execute(args[1]);
        try {
            impl.R_SetExternalPtrProtected(xArg, protArg);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // Any other throwable moves execution back to the interpreter. reportException runs
            // only under assertions, while the exception is always logged before it reaches the
            // handler.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("R_SetExternalPtrProtected", null);
        }
        // The upcall yields no value of its own, so every path that reaches this point returns the
        // boxed 0.
        return result;
    }

}

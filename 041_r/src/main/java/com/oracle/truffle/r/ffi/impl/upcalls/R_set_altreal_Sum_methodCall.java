/*
 * Wraps the upcall R_set_altreal_Sum_method as an executable interop object taking two arguments.
 * execute unwraps the first argument with FFIUnwrapNode, passes the second unchanged to
 * upCallsImpl, and brackets the call with the RFFI context's beforeUpcall and afterUpcall.
 * Exceptions go to the handler node, and the call returns 0.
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

@SuppressWarnings("try")
@ExportLibrary(InteropLibrary.class)

final class R_set_altreal_Sum_methodCall extends UpCallBase {

    /**
     * The target of every call; the constructor asserts it is non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    R_set_altreal_Sum_methodCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments, //
                    @Cached FFIUnwrapNode classDescriptorUnwrap, //
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef, //
                    @Cached("createClassProfile()") ValueProfile upCallProfile, //
                    @Cached("createClassProfile()") ValueProfile ctxProfile, //
                    @Cached BranchProfile controlFlowExBranch, //
                    @Cached BranchProfile errorExBranch, //
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Exactly two arguments are expected; with assertions off, a shorter array fails at the
        // indexing below instead.
        assert arguments.length == 2 : "wrong number of arguments passed to R_set_altreal_Sum_method";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_set_altreal_Sum_method", arguments);
        }
        RContext ctx = ctxRef.get();
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // Only the first argument is unwrapped; the second is passed on as received.
        Object arg0 = classDescriptorUnwrap.execute(arguments[0]);
        Object arg1 = arguments[1];
        try {
            impl.R_set_altreal_Sum_method(arg0, arg1);
        }
        catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        }
        catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        }
        catch (Throwable ex) {
            // Any other throwable leaves compiled code, is reported only when assertions are
            // enabled, is logged, then goes to the handler.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        // Also runs after a caught exception, provided the handler node returns normally.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("R_set_altreal_Sum_method", null);
        }
        // The upcall yields no result, so 0 is returned and null is logged as the return value.
        return 0;
    }

}

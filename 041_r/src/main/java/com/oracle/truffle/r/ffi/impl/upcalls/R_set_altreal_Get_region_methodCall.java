/*
 * Wraps UpCallsRFFI.R_set_altreal_Get_region_method as an interop-callable object taking two
 * arguments. Each call logs when enabled, enters the RFFI upcall state, unwraps the first
 * argument, invokes the implementation, passes any exception to the handler node, leaves the
 * upcall state and returns 0 because the target has no result. The cached parameters come from the
 * companion export class, either kept per call site or as shared uncached instances.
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
import com.oracle.truffle.r.ffi.impl.upcalls.UpCallsRFFI.HandleUpCallExceptionNode;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

/**
 * Call-out: {@code R_set_altreal_Get_region_method}, which returns no value.
 */
@ExportLibrary(InteropLibrary.class)
final class R_set_altreal_Get_region_methodCall extends UpCallBase {
    protected final UpCallsRFFI upCallsImpl;

    R_set_altreal_Get_region_methodCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }
    
    @ExportMessage
    boolean isExecutable() {
        // Always true, so interop callers may invoke the object as a function.
        return true;
    }

    @SuppressWarnings("static-method")
    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode classDescriptorUnwrap,
                    @CachedContext(TruffleRLanguage.class) ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") HandleUpCallExceptionNode handleExceptionNode) {
        // Check arguments length
        assert arguments.length == 2 : "wrong number of arguments passed to R_set_altreal_Get_region_method";
        // Log upcall
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_set_altreal_Get_region_method", arguments);
        }
        // Load context and enter FFI environment for upcall
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume the one concrete class seen so far for the RFFI
        // state and the implementation, which avoids virtual dispatch.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(upCallsImpl);

        // This must come before unwrapping and the call; the same flag and RFFI type are passed to
        // afterUpcall so that entry and exit match.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // Only the first argument is unwrapped from its native form; the second goes through
        // unchanged.
        Object arg0 = classDescriptorUnwrap.execute(arguments[0]);
        Object arg1 = arguments[1];
        try {
            impl.R_set_altreal_Get_region_method(arg0, arg1);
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
        // Reached after a normal return, or when the handler returns without throwing.
        rffiCtx.afterUpcall(false, impl.getRFFIType());

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("R_set_altreal_Get_region_method", null);
        }
        // void return
        return 0;
    }
}

/*
 * Exposes the R_set_altrep_Serialized_state_method upcall as an executable interop object. When
 * native code calls it with two arguments, execute checks the count and logs the call. It brackets
 * the delegation to UpCallsRFFI between beforeUpcall and afterUpcall on the profiled RFFI context,
 * and passes every thrown exception to the handle-up-call-exception node. The cached nodes and
 * profiles in execute's parameters are supplied by the InteropLibrary export registered for this
 * class.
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

/**
 * This class implements the R_set_altrep_Serialized_state_method upcall.
 */
@ExportLibrary(InteropLibrary.class)
final class R_set_altrep_Serialized_state_methodCall extends UpCallBase {

    /**
     * The asserted non-null implementation that the upcall forwards to; execute reads it through
     * upCallProfile on every call.
     */
    protected final UpCallsRFFI upCallsImpl;

    R_set_altrep_Serialized_state_methodCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        // Always true, so interop callers may invoke execute on any instance.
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
        // Checked only with assertions enabled; execute reads exactly indices 0 and 1, so a
        // shorter array fails there anyway.
        assert arguments.length == 2 : "wrong number of arguments passed to R_set_altrep_Serialized_state_method";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_set_altrep_Serialized_state_method", arguments);
        }
        RContext ctx = ctxRef.get();
        // The class profile lets compiled code assume the concrete class of the RFFI state seen so
        // far.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(this.upCallsImpl);
        // Opens the upcall with the same false flag and RFFI type that afterUpcall closes it with
        // below.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // Only the first argument goes through FFIUnwrapNode; the second is passed on unchanged.
        Object arg0 = classDescriptorUnwrap.execute(arguments[0]);
        Object arg1 = arguments[1];

        try {
            impl.R_set_altrep_Serialized_state_method(arg0, arg1);
        } catch (ControlFlowException ex) {
            // ControlFlowException and RError each have their own branch profile, so compiled code
            // keeps these paths apart. Any other Throwable leaves compiled code first, then is
            // logged and handed to the same handler.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            CompilerDirectives.transferToInterpreter();
            // reportException is only invoked when assertions are enabled
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        // Reached after a caught exception too, as long as handleExceptionNode.execute returns
        // normally.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("R_set_altrep_Serialized_state_method", null);
        }
        // The upcall has no result, so 0 is returned to the caller and the return is logged with
        // null.
        return 0;
    }
}

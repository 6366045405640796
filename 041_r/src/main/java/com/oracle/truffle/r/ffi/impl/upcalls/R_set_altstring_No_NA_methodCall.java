/*
 * Forwards one native upcall, R_set_altstring_No_NA_method, from Truffle interop to the
 * UpCallsRFFI implementation held by the object. Interop callers check isExecutable and then call
 * execute with two arguments. The first argument, a class descriptor, is unwrapped and the second
 * is passed on as received. The call is bracketed by beforeUpcall and afterUpcall on the context's
 * RFFI state. Exceptions thrown by the implementation go to a handler node instead of escaping
 * directly, and the result is the constant 0.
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
final class R_set_altstring_No_NA_methodCall extends UpCallBase {

    /**
     * Every execute forwards to this implementation, and the cached exception handler is also
     * created from it; the constructor asserts that it is non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    R_set_altstring_No_NA_methodCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    /**
     * Always true, so interop callers are allowed to send execute to this object.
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
                    @Cached("create()") BranchProfile controlFlowExBranch,
                    @Cached("create()") BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Index 0 must hold the class descriptor and index 1 the method value; the count is
        // checked only when assertions are enabled.
        assert arguments.length == 2 : "wrong number of arguments passed to R_set_altstring_No_NA_method";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_set_altstring_No_NA_method", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles on the RFFI state and the implementation let compiled code treat their
        // concrete classes as constants.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(this.upCallsImpl);
        // Paired with afterUpcall further down, with the same RFFI type and flag, so the state is
        // entered and left symmetrically.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object arg0 = classDescriptorUnwrap.execute(arguments[0]);
        Object arg1 = arguments[1];
        try {
            impl.R_set_altstring_No_NA_method(arg0, arg1);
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
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("R_set_altstring_No_NA_method", null);
        }
        // The setter produces no value for the native side, so a fixed 0 is returned.
        return 0;
    }
}

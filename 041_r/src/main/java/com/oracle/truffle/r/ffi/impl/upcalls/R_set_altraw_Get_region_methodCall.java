/*
 * Lets foreign code call UpCallsRFFI.R_set_altraw_Get_region_method as an interop-executable
 * object that takes two arguments. The first argument is unwrapped with FFIUnwrapNode and the
 * second is forwarded as received. The call is bracketed by the RFFI context's beforeUpcall and
 * afterUpcall. Any exception the implementation throws is passed to the upcall exception-handling
 * node, after which afterUpcall runs and 0 is returned.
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
final class R_set_altraw_Get_region_methodCall extends UpCallBase {
    protected final UpCallsRFFI upCallsImpl;

    R_set_altraw_Get_region_methodCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    @SuppressWarnings({"unused", "static-method"})
    boolean isExecutable() {
        // Always true, so interop callers may execute any instance.
        return true;
    }

    @ExportMessage
    @SuppressWarnings({"unused"})
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode classDescriptorUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {

        // Arity is enforced only when assertions are enabled.
        assert arguments.length == 2 : "wrong number of arguments passed to R_set_altraw_Get_region_method";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_set_altraw_Get_region_method", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume the concrete classes of the RFFI state and the
        // implementation.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(upCallsImpl);
        // Runs before unwrapping. afterUpcall later repeats the same false flag and RFFI type.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());

        Object arg0 = classDescriptorUnwrap.execute(arguments[0]);
        Object arg1 = arguments[1];
        try {
            impl.R_set_altraw_Get_region_method(arg0, arg1);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // Other Throwables leave compiled code first. reportException runs only when
            // assertions are enabled, and the exception is logged before it is handled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("R_set_altraw_Get_region_method", null);
        }
        // The result is always 0, while the return log records null.
        return 0;
    }

}

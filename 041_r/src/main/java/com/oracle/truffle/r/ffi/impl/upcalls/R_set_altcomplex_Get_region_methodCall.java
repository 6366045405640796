/*
 * Exposes UpCallsRFFI.R_set_altcomplex_Get_region_method as an executable interop object that
 * native code can call with two arguments. execute takes the context's RFFI state and brackets the
 * up-call between beforeUpcall and afterUpcall. It unwraps the first argument, passes the second
 * through as received, and logs the call and its return when RFFI logging is on. Exceptions raised
 * by the up-call go to an exception-handling node, and the method returns 0 if that node returns
 * normally.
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
final class R_set_altcomplex_Get_region_methodCall extends UpCallBase {

    /**
     * The object that performs the real up-call. Its getRFFIType is passed to both beforeUpcall
     * and afterUpcall.
     */
    protected final UpCallsRFFI upCallsImpl;

    R_set_altcomplex_Get_region_methodCall(UpCallsRFFI impl) {
        // A non-null implementation is a precondition, checked only when assertions are enabled.
        assert impl != null;
        upCallsImpl = impl;
    }

    @ExportMessage
    @SuppressWarnings("static-method")
    boolean isExecutable() {
        return true;
    }

    /**
     * The cached parameters are supplied by the InteropLibrary export: nodes and class profiles
     * when cached, and shared uncached instances otherwise.
     */
    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode classDescriptorUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Argument 0 is the class descriptor and argument 1 is the Get_region method. Any other
        // count is caught only under assertions; with assertions off, a shorter array fails at the
        // indexing below.
        assert arguments.length == 2 : "wrong number of arguments passed to R_set_altcomplex_Get_region_method";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_set_altcomplex_Get_region_method", arguments);
        }
        RContext ctx = ctxRef.get();
        // The class profiles let compiled code assume a single concrete class for the RFFI context
        // and the implementation.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Called before the argument is unwrapped and before the up-call, so the unwrap already
        // runs inside the up-call bracket.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // Only the class descriptor goes through FFIUnwrapNode; the method argument is handed on
        // in the form it arrived.
        Object classDescriptorUnwrapped = classDescriptorUnwrap.execute(arguments[0]);
        Object classDescriptor = classDescriptorUnwrapped;
        Object getRegionMethodUnwrapped = arguments[1];
        Object getRegionMethod = getRegionMethodUnwrapped;
        try {
            impl.R_set_altcomplex_Get_region_method(classDescriptorUnwrapped, getRegionMethodUnwrapped);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // Any other Throwable leaves compiled code. reportException runs only when assertions
            // are enabled, and the exception is logged before it is handled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        // Also reached after a handled exception, as long as handleExceptionNode returns normally.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("R_set_altcomplex_Get_region_method", null);
        }
        // The up-call yields no value, so 0 is returned and the log records the return as null.
        return 0;
    }

}

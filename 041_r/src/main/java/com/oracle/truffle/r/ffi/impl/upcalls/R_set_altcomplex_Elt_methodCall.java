/*
 * Exposes the R_set_altcomplex_Elt_method upcall as an executable interop object. execute expects
 * two arguments: it unwraps the first and passes it, together with the unchanged second, to the
 * UpCallsRFFI implementation. The call is bracketed by beforeUpcall and afterUpcall on the
 * context's RFFI state, with optional logging on entry and return. Caught exceptions are handed to
 * the handler node; if the handler returns, afterUpcall still runs and 0 is returned.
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
final class R_set_altcomplex_Elt_methodCall extends UpCallBase {

    /**
     * Must not be null, as the constructor's assertion checks. It is also the source of the cached
     * and uncached exception-handler nodes.
     */
    protected final UpCallsRFFI upCallsImpl;

    R_set_altcomplex_Elt_methodCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @SuppressWarnings("static-method")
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
        // This is only an assertion. With assertions disabled, too few arguments fail on the index
        // access below, and extra arguments are ignored.
        assert arguments.length == 2 : "wrong number of arguments passed to R_set_altcomplex_Elt_method";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_set_altcomplex_Elt_method", arguments);
        }
        final RContext ctx = ctxRef.get();
        // The class profiles let compiled code treat the RFFI state and the implementation as
        // their concrete classes.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(upCallsImpl);
        // The same flag and RFFI type are passed to afterUpcall below, so the two calls stay
        // paired.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object classDescriptor = classDescriptorUnwrap.execute(arguments[0]);
        // Only the class descriptor is unwrapped; the method argument reaches the implementation
        // exactly as received.
        Object eltMethod = arguments[1];
        try {
            impl.R_set_altcomplex_Elt_method(classDescriptor,eltMethod);
        } catch (ControlFlowException ex) {
            // The branch profiles record that these catch paths were taken, so compiled code keeps
            // them only after they have occurred.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // Any other Throwable leaves compiled code. reportException runs only when assertions
            // are enabled, and the exception is always logged before the handler gets it.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("R_set_altcomplex_Elt_method", null);
        }
        // The upcall yields no value, so 0 is returned, while the log records the return as null.
        return 0;
    }
}

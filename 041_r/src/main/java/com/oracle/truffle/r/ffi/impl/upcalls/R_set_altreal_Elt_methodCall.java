/*
 * Exposes, as an executable interop object, an upcall that takes two arguments and passes them to
 * R_set_altreal_Elt_method on the stored UpCallsRFFI implementation. Only the first argument is
 * unwrapped first, with FFIUnwrapNode. The call is wrapped in beforeUpcall and afterUpcall on the
 * context's RFFI state and is logged when RFFI logging is on. Exceptions from the implementation
 * are passed to the handle exception node. The interop result is 0 whenever execute returns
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
final class R_set_altreal_Elt_methodCall extends UpCallBase {

    /**
     * Must be non-null, which the constructor asserts. The library code also reads it to create or
     * fetch the exception handler node.
     */
    protected final UpCallsRFFI upCallsImpl;

    R_set_altreal_Elt_methodCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @SuppressWarnings("static-method")
    @ExportMessage
    boolean isExecutable() {
        // Always true, so interop callers may send execute to this object.
        return true;
    }

    @SuppressWarnings("static-method")
    @ExportMessage
    Object execute(Object[] arguments,
                   @Cached FFIUnwrapNode classDescriptorUnwrap,
                   @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                   @Cached("createClassProfile()") ValueProfile upCallProfile,
                   @Cached("createClassProfile()") ValueProfile ctxProfile,
                   @Cached BranchProfile controlFlowExBranch,
                   @Cached BranchProfile errorExBranch,
                   @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()")
                                           UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {

        // The two arguments are the class descriptor and the element method. Arity is checked only
        // when assertions are enabled.
        assert arguments.length == 2 : "wrong number of arguments passed to R_set_altreal_Elt_method";

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_set_altreal_Elt_method", arguments);
        }

        RContext ctx = ctxRef.get();
        // The class profiles let compiled code assume a single concrete type for the RFFI state
        // and for the implementation.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(this.upCallsImpl);

        // beforeUpcall here and afterUpcall below receive the same false flag and RFFI type, so
        // the two calls form a matched pair around the upcall.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());

        // generated call
        Object classDescriptorUnwrapped = classDescriptorUnwrap.execute(arguments[0]);
        Object arg0 = classDescriptorUnwrapped;
        // The element method is passed through exactly as received, without unwrapping.
        Object eltMethodUnwrapped = arguments[1];
        Object arg1 = eltMethodUnwrapped;
        try {
            impl.R_set_altreal_Elt_method(classDescriptorUnwrapped, eltMethodUnwrapped);

        } catch (ControlFlowException ex) {
            // The branch profiles mark which exception paths have been taken. Until they have,
            // compiled code may treat those paths as never used.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // Unexpected throwables leave compiled code. They are reported only when assertions
            // are enabled, then logged, then handed to the same handler.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        // end generated call

        rffiCtx.afterUpcall(false, impl.getRFFIType());

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("R_set_altreal_Elt_method", null);
        }
        // The value is logged as null, but the interop caller receives the integer 0.
        return 0;
    }

}

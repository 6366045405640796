/*
 * Exposes, as an executable interop object, the upcall that sets the No_NA method of an ALTREP
 * logical class. Native code calls it with a class descriptor and a method. execute logs the call
 * and runs beforeUpcall on the RFFI context, then unwraps only the descriptor. It forwards both
 * values to UpCallsRFFI and sends anything the forwarded call throws to the handle-exception node.
 * It then runs afterUpcall, logs a null result and returns 0.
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
final class R_set_altlogical_No_NA_methodCall extends UpCallBase {
    protected final UpCallsRFFI upCallsImpl;

    R_set_altlogical_No_NA_methodCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    @SuppressWarnings("static-method")
    boolean isExecutable() {
        // Always true, which is what allows interop callers to invoke execute.
        return true;
    }

    @ExportMessage
    @SuppressWarnings("unused")
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode classDescriptorUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Only checked with assertions enabled; argument 0 is the class descriptor, argument 1 the
        // method.
        assert arguments.length == 2 : "wrong number of arguments passed to R_set_altlogical_No_NA_method";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_set_altlogical_No_NA_method", arguments);
        }
        RContext ctx = ctxRef.get();
        // Profiling the classes of the RFFI state and of the implementation lets compiled code
        // call them as a single known type.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());

        // The descriptor goes through FFIUnwrapNode while the method is passed on unchanged.
        Object classDescriptorUnwrapped = classDescriptorUnwrap.execute(arguments[0]);
        Object arg0 = classDescriptorUnwrapped;
        Object methodUnwrapped = arguments[1];
        Object arg1 = methodUnwrapped;
        try {
            impl.R_set_altlogical_No_NA_method(classDescriptorUnwrapped, methodUnwrapped);
        } catch (ControlFlowException ex) {
            // Separate branch profiles keep each handler out of compiled code until it has been
            // taken once.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // Unexpected throwables leave compiled code before logging; reportException runs only
            // under assertions.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        // Matches the earlier beforeUpcall, with the same false flag and RFFI type.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            Object result = null;
            RFFILog.logUpCallReturn("R_set_altlogical_No_NA_method", result);
        }
        // Nothing is produced by the setter, so the caller always receives 0.
        return 0;
    }
}

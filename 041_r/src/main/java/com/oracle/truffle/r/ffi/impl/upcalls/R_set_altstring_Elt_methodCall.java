/*
 * Lets native code invoke the R_set_altstring_Elt_method upcall through interop, forwarding to the
 * method of the same name on the upcall implementation. Only the first argument, the class
 * descriptor, is unwrapped; the second reaches the implementation exactly as native code supplied
 * it. As with the other upcall objects, the call runs between before/afterUpcall on the context's
 * RFFI state, and exceptions go to the handle-exception node.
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
final class R_set_altstring_Elt_methodCall extends UpCallBase {
    /**
     * Receives the actual upcall and supplies the RFFI type and the handle-exception node.
     */
    protected final UpCallsRFFI upCallsImpl;

    R_set_altstring_Elt_methodCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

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
        assert arguments.length == 2 : "wrong number of arguments passed to R_set_altstring_Elt_method";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_set_altstring_Elt_method", arguments);
        }
        RContext ctx = ctxRef.get();
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        // A class profile on the implementation lets compiled code call R_set_altstring_Elt_method
        // on one known type.
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());

        Object arg0 = classDescriptorUnwrap.execute(arguments[0]);
        // Passed without unwrapping, so the implementation gets the raw interop value.
        Object arg1 = arguments[1];
        Object result = null;

        try {
            // The method's return value is discarded; execute returns 0 below whatever the upcall
            // does.
            impl.R_set_altstring_Elt_method(arg0, arg1);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // Unexpected throwables leave compiled code before being logged and passed to the
            // handler; ControlFlowException and RError take the profiled branches above instead.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("R_set_altstring_Elt_method", result);
        }
        return 0;
    }
}

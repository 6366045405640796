/*
 * Adapts a native upcall that registers an ALTREP Inspect method into a Truffle executable.
 * execute unwraps the first argument, passes the second through as is, and forwards both to
 * UpCallsRFFI.R_set_altrep_Inspect_method. That forwarding call is bracketed by beforeUpcall and
 * afterUpcall on the context's RFFI state. Any exception it throws goes to the handle-exception
 * node, and the native caller gets 0.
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
final class R_set_altrep_Inspect_methodCall extends UpCallBase {
    /**
     * Also read by the generated library to build the exception-handling node; the constructor
     * asserts it is non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    R_set_altrep_Inspect_methodCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode classDescriptorUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", //
                                    uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        UpCallsRFFI impl;
        // Index 0 is the class descriptor and index 1 is the method; the assert only fires when
        // assertions are enabled.
        assert arguments.length == 2 : "wrong number of arguments passed to R_set_altrep_Inspect_method";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_set_altrep_Inspect_method", arguments);
        }
        impl = upCallProfile.profile(upCallsImpl);
        RContext ctx = ctxRef.get();
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        // Paired with afterUpcall below, which sits after the try/catch, so it runs only when the
        // call or handleExceptionNode returns normally.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object classDescriptorUnwrapped = classDescriptorUnwrap.execute(arguments[0]);
        Object classDescriptorArg = classDescriptorUnwrapped;
        // Unlike the descriptor, the method argument is forwarded without unwrapping.
        Object methodUnwrapped = arguments[1];
        Object methodArg = methodUnwrapped;
        try {
            impl.R_set_altrep_Inspect_method(classDescriptorUnwrapped, methodUnwrapped);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // This catch-all path leaves compiled code; reportException sits inside the assert, so
            // it only runs with assertions enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("R_set_altrep_Inspect_method", null);
        }
        // The result is 0 whatever path the call took, as long as no exception escapes.
        return 0;
    }

    @ExportMessage
    @SuppressWarnings("static-method")
    boolean isExecutable() {
        // Always executable, so interop callers may invoke any instance as a function.
        return true;
    }

}

/*
 * Implements the Rf_nrows upcall as an interop-executable object. execute takes exactly one
 * argument, unwraps it, and calls Rf_nrows on the UpCallsRFFI implementation between the RFFI
 * context's beforeUpcall and afterUpcall. Any exception caught there goes to the implementation's
 * exception handler node, and the call returns -1 instead of a result.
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
final class Rf_nrowsCall extends UpCallBase {

    /**
     * Provides both the Rf_nrows implementation and the factories for the exception handler node
     * named in the Cached parameter below.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_nrowsCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    /**
     * The Cached parameters are filled in by the interop export: per-site nodes and profiles on
     * the cached path, shared uncached variants otherwise.
     */
    @ExportMessage
    Object execute(Object[] arguments, @Cached FFIUnwrapNode xUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()",
                                    uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        assert arguments.length == 1 : "wrong number of arguments passed to Rf_nrows";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_nrows", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles on the RFFI state and on the implementation let compiled code treat their
        // concrete classes as known.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // The argument is unwrapped after beforeUpcall, so the conversion runs inside the upcall
        // state.
        Object xUnwrapped = xUnwrap.execute(arguments[0]);
        Object unwrappedArg = xUnwrapped;

        Object resultRObj;
        try {
            Object result = impl.Rf_nrows(unwrappedArg);
            resultRObj = result;
        } catch (ControlFlowException ex) {
            // Expected exceptions go through branch profiles, so compiled code omits the handler
            // path until it is first taken.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Unexpected exceptions leave compiled code. reportException runs only when assertions
            // are enabled, while logging and the handler run regardless.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        // Reached on the normal path and after each catch, because every catch sets -1 instead of
        // rethrowing.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_nrows", resultRObj);
        }
        return resultRObj;
    }
}

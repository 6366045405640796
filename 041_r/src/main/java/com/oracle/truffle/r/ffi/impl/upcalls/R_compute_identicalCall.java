/*
 * Wraps the R_compute_identical upcall as an interop-executable object. Its execute takes three
 * arguments: it unwraps the first two and casts the third to int. It brackets the call with
 * beforeUpcall and afterUpcall on the context's RFFI state and logs entry and return when logging
 * is enabled. An exception from the call is passed to the handle node and turned into a -1 result.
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
final class R_compute_identicalCall extends UpCallBase {
    /**
     * Checked non-null in the constructor; it supplies both the call itself and the factories for
     * the exception node.
     */
    protected final UpCallsRFFI upCallsImpl;

    R_compute_identicalCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    /**
     * Every parameter after arguments is supplied by the library implementation: per-site cached
     * nodes and profiles, or their uncached forms.
     */
    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode xUnwrap,
                    @Cached FFIUnwrapNode yUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Only an assertion guards the count; with assertions off, a shorter array fails with
        // ArrayIndexOutOfBoundsException on the reads below, before the try block.
        assert arguments.length == 3 : "wrong number of arguments passed to R_compute_identical";

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_compute_identical", arguments);
        }
        RContext ctx = ctxRef.get();
        RFFIContext ffiContext = ctxProfile.profile(ctx.getStateRFFI());

        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // The RFFI state is told about the upcall before the arguments are unwrapped, and
        // afterUpcall below closes it once a result or -1 is chosen.
        ffiContext.beforeUpcall(ctx, false, impl.getRFFIType());

        Object arg0 = xUnwrap.execute(arguments[0]);

        Object arg1 = yUnwrap.execute(arguments[1]);

        Object arg2 = arguments[2];
        Object resultRObj;
        try {
            // The int cast sits inside the try, so a third argument that is not an Integer raises
            // ClassCastException and ends in the Throwable branch with -1.
            Object resultRObj0 = impl.R_compute_identical(arg0, arg1, (int) arg2);
            resultRObj = resultRObj0;
        } catch (ControlFlowException ex) {
            // The branch profiles record which exception paths have been seen; each catch sets -1
            // instead of rethrowing, so control moves on to afterUpcall.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Unexpected exceptions leave compiled code; reportException runs only when assertions
            // are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }

        ffiContext.afterUpcall(false, impl.getRFFIType());

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("R_compute_identical", resultRObj);
        }

        // Returns the implementation's result object, or the boxed Integer -1 after a handled
        // exception.
        return resultRObj;
    }
}

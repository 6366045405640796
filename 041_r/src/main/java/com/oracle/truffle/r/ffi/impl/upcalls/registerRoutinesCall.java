/*
 * Exposes the registerRoutines upcall as an executable interop object: execute unwraps the first
 * of four arguments, casts the second and third to Integer, and forwards them to
 * UpCallsRFFI.registerRoutines between beforeUpcall and afterUpcall on the context's RFFI state.
 * Any exception caught is passed to the handler node and makes the result -1.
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

@SuppressWarnings("unused")
@ExportLibrary(InteropLibrary.class)
final class registerRoutinesCall extends UpCallBase {
    protected final UpCallsRFFI upCallsImpl;

    registerRoutinesCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    @SuppressWarnings("static-method")
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode dllInfoUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Callers must pass exactly four arguments; with assertions off a shorter array fails with
        // ArrayIndexOutOfBoundsException before the try block.
        assert arguments.length == 4 : "wrong number of arguments passed to registerRoutines";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("registerRoutines", arguments);
        }
        RContext ctx = ctxRef.get();
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // Only the first argument is unwrapped; the other three are forwarded as received.
        Object dllInfoUnwrapped = dllInfoUnwrap.execute(arguments[0]);
        Object arg0 = dllInfoUnwrapped;
        Object nstOrdUnwrapped = arguments[1];
        Object arg1 = nstOrdUnwrapped;
        Object numUnwrapped = arguments[2];
        Object arg2 = numUnwrapped;
        Object routinesUnwrapped = arguments[3];
        Object arg3 = routinesUnwrapped;
        Object resultRObj;
        try {
            // A non-Integer second or third argument raises ClassCastException, which lands in the
            // Throwable branch and yields -1.
            Object resultRObj0 = impl.registerRoutines(dllInfoUnwrapped, (Integer) nstOrdUnwrapped, (Integer) numUnwrapped, routinesUnwrapped);
            resultRObj = resultRObj0;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            CompilerDirectives.transferToInterpreter();
            // reportException sits inside assert, so it runs only when assertions are enabled.
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        // Reached on success and after each caught exception, pairing with the beforeUpcall call
        // above.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("registerRoutines", resultRObj);
        }
        return resultRObj;
    }

}

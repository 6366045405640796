/*
 * Handles the native upcall that writes a buffer to an R connection. It unpacks a file descriptor,
 * a native buffer address and a byte count and forwards them to the implementation's
 * R_WriteConnection between beforeUpcall and afterUpcall on the context's RFFI state. A caught
 * exception is passed to the handler node and turned into a result of -1.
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
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class R_WriteConnectionCall extends UpCallBase {
    /**
     * Target of every call; the constructor asserts that it is non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    R_WriteConnectionCall(UpCallsRFFI upCallsImpl) {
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
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        assert arguments.length == 3 : "wrong number of arguments passed to R_WriteConnection";

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_WriteConnection", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume one concrete type each for the RFFI state and
        // for the implementation.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(upCallsImpl);

        // beforeUpcall and afterUpcall bracket the call; every Throwable is caught below, so
        // afterUpcall also runs after a failed write unless the handler itself throws.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object fd = arguments[0];
        Object bufAddress = arguments[1];
        Object size = arguments[2];
        Object resultRObj;
        try {
            // The casts sit inside the try, so an argument of another boxed type raises
            // ClassCastException, falls into the Throwable branch and yields -1.
            resultRObj = impl.R_WriteConnection((Integer) fd, (Long) bufAddress, (Integer) size);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // An unexpected exception leaves compiled code; reportException runs only when
            // assertions are enabled, while logging and the handler always run.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("R_WriteConnection", resultRObj);
        }
        return resultRObj;
    }
}

/*
 * Makes the R graphics hold operation callable from native code as an executable interop object
 * taking one argument, a device id. execute passes that id and the current R context to
 * UpCallsRFFI.gdHold. The call sits between beforeUpcall and afterUpcall on the context's RFFI
 * state. Exceptions from gdHold are caught by kind, and each is passed to the
 * HandleUpCallExceptionNode instead of being rethrown here. The native caller always receives 0.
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
final class gdHoldCall extends UpCallBase {

    /**
     * Implementation that performs the hold, checked non-null at construction and profiled by
     * class on every execute.
     */
    protected final UpCallsRFFI upCallsImpl;

    gdHoldCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(
                    Object[] arguments,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {

        // Only enforced with assertions on; a call with no arguments would otherwise fail at the
        // index read.
        assert arguments.length == 1 : "wrong number of arguments passed to gdHold";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("gdHold", arguments);
        }

        RContext ctx = ctxRef.get();
        // Class profiling lets compiled code treat the RFFI state and the implementation as fixed
        // concrete types.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);

        // Entering the upcall state must precede gdHold, and the matching afterUpcall below runs
        // once the exception handling has returned.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // Unwrapping arguments:
        Object gdIdUnwrapped = arguments[0];
        Object arg0 = gdIdUnwrapped;
        Object ctxUnwrapped = ctx;
        Object arg1 = ctxUnwrapped;

        try {
            // The device id must arrive as an Integer; any other type causes ClassCastException,
            // which is handled by the Throwable branch.
            impl.gdHold((Integer) gdIdUnwrapped, (RContext) ctxUnwrapped);
        } catch (ControlFlowException ex) {
            // Branch profiles record that these exception paths were taken, so compiled code that
            // never saw them can leave them out.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // Any other throwable leaves compiled code before being reported and logged.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("gdHold", null);
        }
        // Returns 0 in every case where execution reaches this point, whether or not gdHold threw.
        return 0;
    }
}

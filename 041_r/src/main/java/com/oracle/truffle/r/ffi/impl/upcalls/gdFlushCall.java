/*
 * Makes the R graphics flush operation callable from native code as an executable interop object.
 * Native callers pass a device id and a flush flag, and execute forwards them, together with the
 * current R context, to UpCallsRFFI.gdFlush. The call is bracketed by beforeUpcall and afterUpcall
 * on the context's RFFI state. Any exception from gdFlush is caught and given to the
 * HandleUpCallExceptionNode, so afterUpcall still runs whenever that node returns normally. The
 * interop result is always the integer 0.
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
final class gdFlushCall extends UpCallBase {

    /**
     * Implementation that receives the call, checked non-null at construction and profiled by
     * class on every execute.
     */
    protected final UpCallsRFFI upCallsImpl;

    gdFlushCall(UpCallsRFFI upCallsImpl) {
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

        // The assertion only fires with assertions enabled; otherwise a short array fails at the
        // index read below.
        assert arguments.length == 2 : "wrong number of arguments passed to gdFlush";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("gdFlush", arguments);
        }

        RContext ctx = ctxRef.get();
        // Class profiles on the RFFI state and the implementation let compiled code assume one
        // concrete type for each, so the beforeUpcall, afterUpcall and gdFlush calls can be
        // devirtualized.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);

        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // Unwrapping arguments:
        Object gdIdUnwrapped = arguments[0];
        Object arg0 = gdIdUnwrapped;
        Object flushUnwrapped = arguments[1];
        Object arg1 = flushUnwrapped;
        Object ctxUnwrapped = ctx;
        Object arg2 = ctxUnwrapped;

        try {
            // Both arguments are cast to Integer, so a native value of any other type throws
            // ClassCastException, which falls into the Throwable branch below.
            impl.gdFlush((Integer) gdIdUnwrapped, (Integer) flushUnwrapped, (RContext) ctxUnwrapped);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // Unexpected exceptions leave compiled code here, which keeps the logging and
            // reporting path out of optimized machine code.
            CompilerDirectives.transferToInterpreter();
            // Placed inside an assert so the report is only produced when assertions are enabled.
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("gdFlush", null);
        }
        // gdFlush returns nothing, so a fixed 0 is handed back to the native caller.
        return 0;
    }
}

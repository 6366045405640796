/*
 * Exposes the R graphics upcall gdNewPage to native code as an executable interop object. Each
 * execute takes three native arguments and appends the current RContext as a fourth. It brackets
 * the delegated UpCallsRFFI.gdNewPage call with beforeUpcall and afterUpcall on the context's RFFI
 * state, and routes any exception to the handler node. It returns 0 when the call completes.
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
final class gdNewPageCall extends UpCallBase {

    /**
     * Target of every delegated call; the constructor asserts it is non-null, and it also supplies
     * the exception-handler node.
     */
    protected final UpCallsRFFI upCallsImpl;

    gdNewPageCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments, @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef, @Cached(value = "createClassProfile()") ValueProfile upCallProfile,
                    @Cached(value = "createClassProfile()") ValueProfile ctxProfile, @Cached BranchProfile controlFlowExBranch, @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Native callers pass exactly three values; the RContext is added locally, not taken from
        // arguments.
        assert arguments.length == 3 : "wrong number of arguments passed to gdNewPage";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("gdNewPage", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume a single concrete RFFIContext and UpCallsRFFI
        // subtype for this call site.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Must run before the arguments are used and be paired with afterUpcall below. The false
        // flag matches the false passed to afterUpcall.
        rffiCtx.beforeUpcall(ctx,  false,  impl.getRFFIType());
        Object unwrapped_0 = arguments[0];
        Object temp_0 = unwrapped_0;
        Object unwrapped_1 = arguments[1];
        Object temp_1 = unwrapped_1;
        Object unwrapped_2 = arguments[2];
        Object temp_2 = unwrapped_2;
        Object unwrapped_3 = ctx;
        Object temp_3 = unwrapped_3;
        try {
            // The casts require boxed Integers. A value of another type throws ClassCastException,
            // which lands in the Throwable branch.
            impl.gdNewPage((Integer) unwrapped_0, (Integer) unwrapped_1, (Integer) unwrapped_2, (RContext) unwrapped_3);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // Unexpected exceptions leave compiled code, so that branch costs nothing on the fast
            // path. The assert reports the exception only when assertions are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        // Reached only if the call succeeded or the handler returned normally; if the handler
        // throws, afterUpcall is skipped.
        rffiCtx.afterUpcall(false,  impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("gdNewPage", null);
        }
        // gdNewPage yields no value, so a constant 0 is handed back to the native side.
        return 0;
    }
}

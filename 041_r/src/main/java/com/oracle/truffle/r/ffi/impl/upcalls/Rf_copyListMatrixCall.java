/*
 * Bridges a native Rf_copyListMatrix call to UpCallsRFFI. It unwraps the first two arguments,
 * passes the third as an Integer and returns 0. The work sits between beforeUpcall and afterUpcall
 * on the RFFI context. Every exception is passed to the handle exception node; if the handler
 * returns, afterUpcall still runs and 0 is returned.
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
final class Rf_copyListMatrixCall extends UpCallBase {

    /**
     * The constructor asserts it is not null; every execute forwards to it.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_copyListMatrixCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    @SuppressWarnings("static-method")
    boolean isExecutable() {
        // Always executable; argument checks happen only inside execute.
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode sUnwrap,
                    @Cached FFIUnwrapNode tUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Checked only with assertions enabled; without them, fewer than three arguments fail with
        // an index error and extra ones are ignored.
        assert arguments.length == 3 : "wrong number of arguments passed to Rf_copyListMatrix";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_copyListMatrix", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume a single concrete class for the RFFI state and
        // for the implementation.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Called before unwrapping, with the same flag and RFFI type as the afterUpcall below, so
        // the two calls form a pair.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object arg0 = sUnwrap.execute(arguments[0]);
        Object arg1 = tUnwrap.execute(arguments[1]);
        // Not unwrapped; the cast at the call site throws ClassCastException for a non-Integer and
        // NullPointerException for null, and the catch-all branch below handles both.
        Object arg2 = arguments[2];
        try {
            impl.Rf_copyListMatrix(arg0, arg1, (Integer) arg2);
        } catch (ControlFlowException ex) {
            // Branch profiles mark these handlers as rarely taken, so compiled code keeps them out
            // of the hot path.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // Unexpected exceptions leave compiled code; reportException runs only when assertions
            // are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_copyListMatrix", null);
        }
        // The target returns nothing, so 0 is the fixed result for the native caller.
        return 0;
    }
}

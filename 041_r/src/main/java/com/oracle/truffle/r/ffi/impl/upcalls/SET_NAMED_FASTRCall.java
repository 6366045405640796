/*
 * A callable object that native code invokes to run the SET_NAMED_FASTR operation of an
 * UpCallsRFFI implementation. The interop layer calls isExecutable and then execute, passing two
 * arguments. execute unwraps the first argument, hands both arguments to the implementation
 * between beforeUpcall and afterUpcall on the context's RFFI state, sends any exception to the
 * handle node, and returns 0. When RFFI logging is on, the call and its return are logged.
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
final class SET_NAMED_FASTRCall extends UpCallBase {

    /**
     * The implementation that every call goes to. It also supplies the exception-handling node,
     * both the cached one and the uncached one.
     */
    protected final UpCallsRFFI upCallsImpl;

    SET_NAMED_FASTRCall(UpCallsRFFI upCalls) {
        assert upCalls != null;
        upCallsImpl = upCalls;
    }

    @ExportMessage
    @SuppressWarnings("static-method")
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                            @Cached FFIUnwrapNode xUnwrap,
                            @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                            @Cached("createClassProfile()") ValueProfile upCallProfile,
                            @Cached("createClassProfile()") ValueProfile ctxProfile,
                            @Cached BranchProfile controlFlowExBranch,
                            @Cached BranchProfile errorExBranch,
                            @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Native code passes the object to change followed by the integer value. This is checked
        // only when assertions are enabled.
        assert arguments.length == 2 : "wrong number of arguments passed to SET_NAMED_FASTR";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("SET_NAMED_FASTR", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume a single concrete RFFIContext type and a single
        // UpCallsRFFI type.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // beforeUpcall comes before the unwrap and the call. afterUpcall runs once the try block
        // ends, including when a caught exception was handled, so the two stay paired.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // Only the object argument needs unwrapping; the second argument is passed on as it
        // arrived.
        Object arg0 = xUnwrap.execute(arguments[0]);
        Object arg1 = arguments[1];
        try {
            // If arg1 is not a boxed Integer, the cast throws ClassCastException inside the try,
            // and the Throwable branch handles it.
            impl.SET_NAMED_FASTR(arg0, (Integer) arg1);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // An unexpected throwable leaves compiled code first. It is reported only when
            // assertions run, because the report is inside an assert, and it is always logged
            // before being handled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("SET_NAMED_FASTR", null);
        }
        // The operation has no result, so 0 is returned to the native caller.
        return 0;
    }
}

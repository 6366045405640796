/*
 * Lets native code print a message through the R runtime by acting as an executable interop
 * object. When called, it unwraps its single argument with FFIUnwrapString and passes the
 * resulting String to UpCallsRFFI.Rprintf. That call sits between beforeUpcall and afterUpcall on
 * the context's RFFI state. Control-flow exceptions, R errors and all other throwables are handed
 * to the handle-exception node rather than propagating. If control reaches the end, the native
 * caller receives the integer 0.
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
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapString;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class RprintfCall extends UpCallBase {
    /**
     * Every execution delegates to this implementation, and the library export reads it to build
     * the exception-handler node.
     */
    protected final UpCallsRFFI upCallsImpl;

    RprintfCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
            @Cached FFIUnwrapString messageUnwrap,
            @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
            @Cached("createClassProfile()") ValueProfile upCallProfile,
            @Cached("createClassProfile()") ValueProfile ctxProfile,
            @Cached BranchProfile controlFlowExBranch,
            @Cached BranchProfile errorExBranch,
            @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Exactly one argument, the message, is expected; the check runs only when assertions are
        // enabled.
        assert arguments.length == 1 : "wrong number of arguments passed to Rprintf";

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rprintf", arguments);
        }

        RContext ctx = ctxRef.get();
        // Class profiles let compiled code treat the RFFI state and the upcall implementation as
        // the concrete classes seen so far.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // beforeUpcall runs before the argument is unwrapped, and afterUpcall runs after the catch
        // blocks, so the two bracket both a normal and a handled failing call.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object messageUnwrapped = messageUnwrap.execute(arguments[0]);
        Object messageArg = messageUnwrapped;

        try {
            // The cast assumes the unwrap produced a String; a ClassCastException would fall into
            // the Throwable branch below.
            impl.Rprintf((String) messageUnwrapped);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // catches all non-control flow throwables
            CompilerDirectives.transferToInterpreter();
            // Because it sits inside an assert, reportException runs only when assertions are
            // enabled.
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }

        // Each catch block falls through to here, so afterUpcall is skipped only if the exception
        // handler itself throws.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rprintf", null);
        }
        // Rprintf yields no value, so the fixed result 0 is returned to native code.
        return 0;
    }
}

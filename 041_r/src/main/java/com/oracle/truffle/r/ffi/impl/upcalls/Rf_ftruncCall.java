/*
 * Exposes a one-argument R up-call as an executable interop object that native code can call. Each
 * execute logs the call when logging is on and wraps the work between the RFFI context's
 * beforeUpcall and afterUpcall. The work itself goes to upCallsImpl.Rf_ftrunc. An exception is
 * passed to the handler node and the call returns -1, after which the result is logged.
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
final class Rf_ftruncCall extends UpCallBase {

    /**
     * Supplies the Rf_ftrunc implementation, the RFFI type given to beforeUpcall and afterUpcall,
     * and the factories for the cached and uncached exception handler nodes; the constructor
     * asserts it is non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_ftruncCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @SuppressWarnings("static-method")
    @ExportMessage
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
        // Arity is checked only when assertions are enabled.
        assert arguments.length == 1 : "wrong number of arguments passed to Rf_ftrunc";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_ftrunc", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume the one concrete RFFIContext and UpCallsRFFI
        // class seen so far, so these calls need no dynamic type checks.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Puts the RFFI context into up-call state before any R code runs; afterUpcall below uses
        // the same RFFI type.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object arg0_ = arguments[0];
        Object result;
        try {
            // The argument must be a boxed Double; any other object raises ClassCastException,
            // which the Throwable branch catches.
            result = impl.Rf_ftrunc((double) arg0_);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // Once the handler has run, the up-call returns -1 to native code.
            result = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (Throwable ex) {
            // Rare exceptions drop to the interpreter so this path is not compiled;
            // reportException runs only under assertions, and the exception also goes to
            // RFFILog.logException.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_ftrunc", result);
        }
        return result;
    }
}

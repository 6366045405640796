/*
 * Exposes the Rf_dnt upcall as an interop-executable object whose execute takes four arguments (x,
 * df, ncp, log) and evaluates them with a RandFunction3_1Node using a Dnt function object. The
 * call is wrapped in the R FFI context's beforeUpcall and afterUpcall hooks. Exceptions are passed
 * to the implementation's handler node, and the caller gets -1 in their place. Optional logging
 * records the arguments and the result.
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
import com.oracle.truffle.r.ffi.impl.nodes.RandFunctionsNodes;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;
import com.oracle.truffle.r.runtime.nmath.distr.Dnt;

/**
 * The exported InteropLibrary messages, isExecutable and execute, make instances callable from
 * interop.
 */
@ExportLibrary(InteropLibrary.class)
final class Rf_dntCall extends UpCallBase {
    /**
     * Provides the RFFI type given to the context hooks and the exception handler node.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_dntCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    @SuppressWarnings("truffle-static-method")
    Object execute(Object[] arguments,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached RandFunctionsNodes.RandFunction3_1Node node,
                    @Cached Dnt function,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {

        // Four arguments are expected, but the count is enforced only when assertions are enabled.
        assert arguments.length == 4 : "wrong number of arguments passed to Rf_dnt";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_dnt", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles specialize compiled code on the concrete classes observed for the context
        // state and the implementation.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Every catch branch below continues to afterUpcall, so each entered try is paired with
        // the after-hook.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object x = arguments[0];
        Object df = arguments[1];
        Object ncp = arguments[2];
        Object log = arguments[3];
        Object result;
        try {
            // The Double and Integer casts happen inside the try. A wrong argument type becomes a
            // ClassCastException, which is handled by the Throwable branch and yields -1.
            result = node.executeObject(function, (Double) x, (Double) df, (Double) ncp, (Integer) log);
        } catch (ControlFlowException ex) {
            // Profiles record whether each handler path was ever taken, so compiled code omits
            // paths that have not been hit.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            // -1 is returned for any exception once the handler node has processed it.
            result = -1;
        } catch (Throwable ex) {
            /*
             * Any uncaught exceptions from upcalls into the R interpreter will be written on the
             * shell and then disrupt execution. The stack trace is part of the problem report.
             */
            CompilerDirectives.transferToInterpreter();
            // reportException is evaluated only when assertions are enabled, because it sits
            // inside an assert.
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_dnt", result);
        }
        return result;
    }
}

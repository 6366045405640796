/*
 * Exposes the Rf_dnorm4 upcall as an interop-executable object whose execute takes four arguments
 * (x, mu, sigma, log) and evaluates them with a RandFunction3_1Node using a DNorm function object.
 * Each call is wrapped by the R FFI context: beforeUpcall runs before the evaluation and
 * afterUpcall after it. Exceptions thrown during the evaluation go to the upcall implementation's
 * exception handler node, and -1 is returned in their place. Optional logging records the
 * arguments and the returned value.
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
import com.oracle.truffle.r.runtime.nmath.distr.DNorm;

/**
 * Exporting InteropLibrary makes instances callable through interop; isExecutable and execute are
 * the exported messages.
 */
@ExportLibrary(InteropLibrary.class)
final class Rf_dnorm4Call extends UpCallBase {
    /**
     * Supplies the RFFI type passed to the context hooks and creates the cached or uncached
     * exception handler node.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_dnorm4Call(UpCallsRFFI upCallsImpl) {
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
                    @Cached DNorm function,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {

        // The arity is checked only when assertions are enabled.
        assert arguments.length == 4 : "wrong number of arguments passed to Rf_dnorm4";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_dnorm4", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code treat the context state and the implementation as the
        // concrete classes seen so far.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Every catch branch falls through to afterUpcall, so a call that enters the try always
        // reaches the matching after-hook.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object x = arguments[0];
        Object mu = arguments[1];
        Object sigma = arguments[2];
        Object log = arguments[3];
        Object result;
        try {
            // The casts are inside the try. A non-Double or non-Integer argument therefore raises
            // ClassCastException, which the Throwable branch turns into a -1 result.
            result = node.executeObject(function, (Double) x, (Double) mu, (Double) sigma, (Integer) log);
        } catch (ControlFlowException ex) {
            // Branch profiles keep the rarely taken handler paths out of compiled code until they
            // are actually hit.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // The caller receives -1 for every failure, after the handler has processed the
            // exception.
            result = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (Throwable ex) {
            /*
             * Any uncaught exceptions from upcalls into the R interpreter will be written on the
             * shell and then disrupt execution. The stack trace is part of the problem report.
             */
            CompilerDirectives.transferToInterpreter();
            // Wrapped in assert, so reportException runs only when assertions are enabled.
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_dnorm4", result);
        }
        return result;
    }
}

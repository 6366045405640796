/*
 * Makes a native-callable entry point, executable through the interop library, that unpacks four
 * arguments and evaluates the cached Qt function through a RandFunction2_2Node. A call logs its
 * arguments when RFFI logging is on, notifies the RFFI context before and after the evaluation,
 * and casts the first two arguments to Double and the last two to Integer. Any exception from the
 * evaluation is routed to the handler node supplied by the UpCallsRFFI instance, and the call then
 * returns normally with a default result.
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
import com.oracle.truffle.r.runtime.nmath.distr.Qt;

@SuppressWarnings("truffle-abstract-export")
@ExportLibrary(InteropLibrary.class)
final class Rf_qtCall extends UpCallBase {
    /**
     * Supplies the RFFI type passed to the context hooks and the exception handler node; asserted
     * non-null on construction.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_qtCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @SuppressWarnings({"static-method", "unused"})
    @ExportMessage
    boolean isExecutable() {
        // Always executable, so interop callers can call execute without checking first.
        return true;
    }

    @SuppressWarnings({"unused", "static-method"})
    @ExportMessage
    Object execute(Object[] arguments,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached RandFunctionsNodes.RandFunction2_2Node node,
                    @Cached Qt function,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Only checked under assertions; without them, a short array fails at the index reads
        // below, before the try block begins.
        assert arguments.length == 4 : "wrong number of arguments passed to Rf_qt";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_qt", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code treat the RFFI state and the upcall implementation as
        // their observed concrete types.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // Checkstyle: stop
        Object arg0 = arguments[0];
        Object arg1 = arguments[1];
        Object arg2 = arguments[2];
        Object arg3 = arguments[3];
        // Checkstyle: resume
        Object resultRObj = -1;
        // Mismatched argument types throw ClassCastException at the casts, which falls into the
        // Throwable branch.
        try {
            // Checkstyle: stop
            resultRObj = node.executeObject(function, ((Double) arg0), ((Double) arg1), ((Integer) arg2), ((Integer) arg3));
            // Checkstyle: resume
        } catch (ControlFlowException ex) {
            // Profiling these branches keeps the exception paths out of compiled code until they
            // are taken.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable t) {
            // Any other throwable forces a return to the interpreter before it is reported, logged
            // and handled.
            CompilerDirectives.transferToInterpreter();
            // Wrapped in assert, so reporting happens only when assertions are enabled.
            assert reportException(t);
            RFFILog.logException(t);
            handleExceptionNode.execute(t);
        }
        // Runs after success and after a handled exception alike, pairing with the beforeUpcall
        // above.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_qt", resultRObj);
        }
        return resultRObj;
    }
}

/*
 * Exposes an executable interop object that native code calls with six arguments, four doubles
 * then two ints, and forwards them to a RandFunction4_2Node running the cached PTukey function.
 * Logging, the beforeUpcall/afterUpcall bracket and the exception handling follow the same pattern
 * as Rf_ptCall; here too a handled exception makes the call return -1. The @Cached parameters of
 * execute name the helpers the library implementation must supply.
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
import com.oracle.truffle.r.runtime.nmath.distr.PTukey;

/**
 * isExecutable and execute are the only messages this receiver exports to InteropLibrary.
 */
@ExportLibrary(InteropLibrary.class)
final class Rf_ptukeyCall extends UpCallBase {
    /**
     * Provides the RFFI type for the upcall bracket and the cached and uncached exception-handling
     * nodes.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_ptukeyCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @SuppressWarnings("static-method")
    @ExportMessage
    boolean isExecutable() {
        // Constant true, so callers need no check before execute.
        return true;
    }

    @SuppressWarnings({"unused", "static-method"})
    @ExportMessage
    Object execute(Object[] arguments, @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached RandFunctionsNodes.RandFunction4_2Node node, @Cached PTukey function,
                    @Cached("createClassProfile()") ValueProfile upCallProfile, @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch, @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Only asserted; with assertions off, a five-element array fails at arguments[5] inside
        // the try and the call returns -1.
        assert arguments.length == 6 : "wrong number of arguments passed to Rf_ptukey";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_ptukey", arguments);
        }
        RContext ctx = ctxRef.get();
        // Profiling the concrete classes lets compiled code avoid virtual dispatch on the RFFI
        // state and implementation.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Runs before the try, and afterUpcall after the catch blocks, so handled failures still
        // close the bracket.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object resultRObj = null;
        try {
            Object arg1 = arguments[0];
            // The first four slots must hold boxed Doubles; a boxed Integer such as 2 throws
            // ClassCastException, which the Throwable branch handles.
            double unwrapped_arg1 = (double) arg1;
            Object arg2 = arguments[1];
            double unwrapped_arg2 = (double) arg2;
            Object arg3 = arguments[2];
            double unwrapped_arg3 = (double) arg3;
            Object arg4 = arguments[3];
            double unwrapped_arg4 = (double) arg4;
            Object arg5 = arguments[4];
            // The fifth and sixth slots must hold boxed Integers, for example 1 and 3, or the cast
            // fails the same way.
            int unwrapped_arg5 = (int) arg5;
            Object arg6 = arguments[5];
            int unwrapped_arg6 = (int) arg6;
            resultRObj = node.executeObject(function, unwrapped_arg1, unwrapped_arg2, unwrapped_arg3, unwrapped_arg4, unwrapped_arg5, unwrapped_arg6);
        } catch (ControlFlowException ex) {
            // Entering the profile tells the compiler this handler is reachable; until then it
            // stays out of compiled code.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // -1, boxed as an Integer, replaces the node's result whenever an exception was
            // handled.
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Unexpected throwables force interpretation; reportException runs only under
            // assertions, and logging and the handler always run.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_ptukey", resultRObj);
        }
        return resultRObj;
    }
}

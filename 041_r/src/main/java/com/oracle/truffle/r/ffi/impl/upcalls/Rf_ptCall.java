/*
 * Exposes an executable interop object that native code calls with four arguments, two doubles
 * then two ints, and forwards them to a RandFunction2_2Node running the cached Pt function. Each
 * call logs when RFFI logging is on and runs between the RFFI context's beforeUpcall and
 * afterUpcall. Any exception is passed to the upcall's exception-handling node, and the call then
 * returns -1. Rf_ptCallGen supplies the cached and uncached InteropLibrary implementations that
 * fill the @Cached parameters of execute.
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
import com.oracle.truffle.r.runtime.nmath.distr.Pt;

/**
 * The isExecutable and execute messages below are the only messages this receiver exports; the
 * library registered in Rf_ptCallGen dispatches to them.
 */
@ExportLibrary(InteropLibrary.class)
final class Rf_ptCall extends UpCallBase {
    /**
     * Supplies the RFFI type passed to beforeUpcall and afterUpcall, and the factories for the
     * exception-handling node in cached and uncached mode.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_ptCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @SuppressWarnings("static-method")
    @ExportMessage
    boolean isExecutable() {
        // Always executable, so interop callers may invoke execute without checking first.
        return true;
    }

    @SuppressWarnings({"unused", "static-method"})
    @ExportMessage
    Object execute(Object[] arguments, @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached RandFunctionsNodes.RandFunction2_2Node node, @Cached Pt function,
                    @Cached("createClassProfile()") ValueProfile upCallProfile, @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch, @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // The arity is only asserted, so with assertions off a shorter array throws
        // ArrayIndexOutOfBoundsException inside the try, and the Throwable branch turns that into
        // a -1 result.
        assert arguments.length == 4 : "wrong number of arguments passed to Rf_pt";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_pt", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code treat the concrete types of the RFFI state and the
        // upcalls implementation as constant.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // afterUpcall sits after the try/catch, so a call whose exception was handled still
        // reaches it.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object resultRObj = null;
        try {
            Object arg1 = arguments[0];
            // The cast needs a boxed Double; an Integer such as 3 here throws ClassCastException,
            // which the Throwable branch handles.
            double unwrapped_arg1 = (double) arg1;
            Object arg2 = arguments[1];
            double unwrapped_arg2 = (double) arg2;
            Object arg3 = arguments[2];
            // The last two arguments must likewise arrive as boxed Integers.
            int unwrapped_arg3 = (int) arg3;
            Object arg4 = arguments[3];
            int unwrapped_arg4 = (int) arg4;
            resultRObj = node.executeObject(function, unwrapped_arg1, unwrapped_arg2, unwrapped_arg3, unwrapped_arg4);
        } catch (ControlFlowException ex) {
            // The branch profile keeps this handler out of compiled code until such an exception
            // has occurred.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // The caller receives -1, boxed as an Integer, whenever a handler ran instead of the
            // node.
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Unexpected throwables leave compiled code; reportException runs only when assertions
            // are enabled, while logging and the handler always run.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_pt", resultRObj);
        }
        return resultRObj;
    }
}

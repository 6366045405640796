/*
 * Exposes an executable interop object that, when called with four arguments, runs
 * RandFunction2_2Node over Signrank.PSignrank with two doubles and two ints and returns that
 * node's result. Around the call it profiles the context and the up-call implementation, brackets
 * the work with the RFFI context's beforeUpcall and afterUpcall, and logs entry and return when
 * logging is enabled. Any exception thrown by the node is passed to the handler node, and the
 * result becomes -1.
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
import com.oracle.truffle.r.runtime.nmath.distr.Signrank;

@ExportLibrary(InteropLibrary.class)
final class Rf_psignrankCall extends UpCallBase {

    /**
     * Kept so execute can profile it and build the exception handler from it; the constructor
     * asserts that it is non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_psignrankCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached RandFunctionsNodes.RandFunction2_2Node node,
                    @Cached Signrank.PSignrank function,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Only this assertion checks the argument count. With assertions off, fewer than four
        // arguments fail at the array reads below, which are outside the try block.
        assert arguments.length == 4 : "wrong number of arguments passed to Rf_psignrank";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_psignrank", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume the single concrete RFFIContext and UpCallsRFFI
        // types seen so far.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Every catch block falls through to afterUpcall instead of returning, so each completed
        // call is bracketed by both calls, including calls that fail and return -1.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object arg0 = arguments[0];
        Object arg1 = arguments[1];
        Object arg2 = arguments[2];
        Object arg3 = arguments[3];
        Object resultRObj;

        try {
            // The casts require arguments 0 and 1 to be boxed Double and arguments 2 and 3 to be
            // Integer. Any other type throws ClassCastException, which the Throwable branch
            // catches.
            Object resultRObj0 = node.executeObject(function, ((Double) arg0).doubleValue(), ((Double) arg1).doubleValue(), ((Integer) arg2).intValue(), ((Integer) arg3).intValue());
            resultRObj = resultRObj0;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // An unexpected throwable leaves compiled code, is reported when assertions are on,
            // and is logged before the handler receives it.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_psignrank", resultRObj);
        }
        return resultRObj;
    }
}

/*
 * Implements the native upcall Rf_qnbinom as an executable interop object. execute unboxes five
 * arguments, three doubles and two ints, runs them through a RandFunction3_2Node with a
 * QNBinomFunc, and brackets the work with the RFFI context's beforeUpcall and afterUpcall calls.
 * An exception raised inside the try is passed to the upcall exception handler and turned into a
 * result of -1.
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
import com.oracle.truffle.r.runtime.nmath.distr.QNBinom;

@ExportLibrary(InteropLibrary.class)
final class Rf_qnbinomCall extends UpCallBase {
    /**
     * The upcall implementation that supplies the RFFI type and the exception-handling node; the
     * constructor rejects null only when assertions are enabled.
     */
    @SuppressWarnings("unused") protected final UpCallsRFFI upCallsImpl;

    Rf_qnbinomCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    @SuppressWarnings("static-method")
    boolean isExecutable() {
        // Always true, so interop callers may invoke execute on any instance.
        return true;
    }

    @ExportMessage
    @SuppressWarnings({"static-method", "unused", "unchecked"})
    Object execute(Object[] arguments,
                   @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                   @Cached RandFunctionsNodes.RandFunction3_2Node node,
                   @Cached QNBinom.QNBinomFunc function,
                   @Cached("createClassProfile()") ValueProfile upCallProfile, @Cached("createClassProfile()") ValueProfile ctxProfile,
                   @Cached BranchProfile controlFlowExBranch, @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        assert arguments.length == 5 : "wrong number of arguments passed to Rf_qnbinom";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_qnbinom", arguments);
        }
        Object resultRObj;
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume the concrete types of the RFFI state and the
        // upcall implementation seen so far.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        final UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object arg0 = arguments[0];
        Object arg1 = arguments[1];
        Object arg2 = arguments[2];
        Object arg3 = arguments[3];
        Object arg4 = arguments[4];
        try {
            // Example: arguments {0.5, 10.0, 0.3, 1, 0} become executeObject(function, 0.5, 10.0,
            // 0.3, 1, 0); an argument of another boxed type fails its cast here, inside the try,
            // and lands in the Throwable branch, giving -1.
            resultRObj =  node.executeObject(function, ((Double) arg0).doubleValue(), ((Double) arg1).doubleValue(), ((Double) arg2).doubleValue(), ((Integer) arg3).intValue(), ((Integer) arg4).intValue());
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            // this isn't an error; nothing to report in the log
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // This branch handles only unexpected failures, so it leaves compiled code before
            // logging and handling.
            CompilerDirectives.transferToInterpreter();
            // with assertions enabled, the exception is reported here
            assert reportException(ex);
            // an unexpected exception: just report it and return -1 as the error code
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        // Runs after success and after each handled failure alike, because every exception from
        // the try is caught above.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_qnbinom", resultRObj);
        }
        return resultRObj;
    }
}

/*
 * Gives native code an interop-executable object that evaluates QNBinomMu through a
 * RandFunction3_2Node. On each call, execute checks that five arguments arrive and logs the call
 * when RFFI logging is on. It then runs the work between the RFFI context's beforeUpcall and
 * afterUpcall, passing three Double and two Integer arguments to the node. If the work throws, the
 * exception goes to the upcall exception handler and -1 is returned instead, so afterUpcall and
 * the return log run on every path.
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
@SuppressWarnings({"static-method", "unused"})
final class Rf_qnbinom_muCall extends UpCallBase {
    // Supplies the RFFI type for the before/after hooks and the exception-handler node; the
    // constructor asserts it is non-null.
    protected final UpCallsRFFI upCallsImpl;

    Rf_qnbinom_muCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] args,
                   @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                   @Cached RandFunctionsNodes.RandFunction3_2Node node,
                   @Cached QNBinom.QNBinomMu function,
                   @Cached("createClassProfile()") ValueProfile upCallProfile,
                   @Cached("createClassProfile()") ValueProfile ctxProfile,
                   @Cached BranchProfile controlFlowExBranch,
                   @Cached BranchProfile errorExBranch,
                   @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        assert args.length == 5 : "wrong number of arguments passed to Rf_qnbinom_mu";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_qnbinom_mu", args);
        }
        final RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume one concrete RFFIContext and UpCallsRFFI class,
        // so the hook calls need no virtual dispatch.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object arg0 = args[0];
        Object arg1 = args[1];
        Object arg2 = args[2];
        Object arg3 = args[3];
        Object arg4 = args[4];

        Object result;
        try {
            // The casts expect boxed doubles in the first three slots and boxed ints in the last
            // two; any other box type raises ClassCastException, which the Throwable branch turns
            // into -1.
            result = node.executeObject(function, (Double) arg0, (Double) arg1, (Double) arg2, (Integer) arg3, (Integer) arg4);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (Throwable ex) {
            // Unexpected throwables leave compiled code; reportException runs only when assertions
            // are enabled, since it sits inside the assert.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = -1;
        }

        // Reached on success and on every caught exception, because each catch sets result instead
        // of rethrowing.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_qnbinom_mu", result);
        }
        return result;
    }
}

/*
 * Exposes the Rf_pnbinom_mu upcall as an executable interop object. Execute takes five boxed
 * arguments and logs the call when RFFI logging is enabled. It brackets the work with beforeUpcall
 * and afterUpcall on the context's RFFI state and evaluates PNBinomMu through a
 * RandFunction3_2Node. The @Cached parameters are supplied per call site by the libraries in
 * Rf_pnbinom_muCallGen. Any exception caught during evaluation is passed to the handler node, and
 * the result becomes -1.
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
import com.oracle.truffle.r.runtime.nmath.distr.PNBinom;

@ExportLibrary(InteropLibrary.class)
@SuppressWarnings("static-method")
final class Rf_pnbinom_muCall extends UpCallBase {

    /**
     * Supplies the RFFI type used in the upcall brackets and creates the exception handler nodes
     * the libraries cache.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_pnbinom_muCall(UpCallsRFFI upCallsImpl) {
        // Must be non-null, because both execute and the libraries call methods on it.
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    @SuppressWarnings("static-method")
    boolean isExecutable() {
        // Backs the interop isExecutable message; the answer is always true.
        return true;
    }

    @ExportMessage
    Object execute(Object[] args,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached RandFunctionsNodes.RandFunction3_2Node node,
                    @Cached PNBinom.PNBinomMu function,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Expects three doubles followed by two ints; with assertions off, a shorter array fails
        // at the index reads below and extra entries are ignored.
        assert args.length == 5 : "wrong number of arguments passed to Rf_pnbinom_mu";

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_pnbinom_mu", args);
        }

        RContext ctx = ctxRef.get();
        // The class profiles let compiled code assume the single concrete class seen so far for
        // the RFFI state and for the upcall implementation.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Pairs with afterUpcall below, with the same false flag and RFFI type passed to both.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());

        // all arguments are boxed by the interop lib
        Object arg0 = (args[0]);
        Object arg1 = (args[1]);
        Object arg2 = (args[2]);
        Object arg3 = (args[3]);
        Object arg4 = (args[4]);

        Object result;
        try {
            // The casts unbox directly, so an argument that is not already a Double or Integer
            // throws ClassCastException, lands in the Throwable branch and yields -1.
            result = node.executeObject(
                            function,
                            ((double) arg0),
                            ((double) arg1),
                            ((double) arg2),
                            (int) (((int) arg3)),
                            (int) (((int) arg4)));

        } catch (ControlFlowException ex) {
            // Control-flow exceptions and R errors have separate branch profiles, so compiled code
            // carries neither path until it actually occurs.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // The failure result is boxed as the Integer -1.
            result = -1;

        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;

        } catch (Throwable ex) {
            // An unexpected exception leaves compiled code; reportException runs only when
            // assertions are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = -1;
        }
        // Reached after success and after any catch whose handler returns normally, since every
        // catch assigns a result instead of rethrowing.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_pnbinom_mu", result);
        }
        return result;
    }

}

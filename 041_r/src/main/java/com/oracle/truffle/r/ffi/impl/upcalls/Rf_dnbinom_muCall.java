/*
 * Exposes Rf_dnbinom_mu to native callers as an executable interop object. execute reads four
 * arguments and brackets the work between the RFFI context's beforeUpcall and afterUpcall. The
 * computation itself runs as a RandFunction3_1Node that evaluates the DNBinomMu function. Any
 * throwable raised by that computation goes to the upcall exception node, and the call returns -1
 * instead of propagating it.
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
import com.oracle.truffle.r.runtime.nmath.distr.DNBinom;

@ExportLibrary(InteropLibrary.class)
final class Rf_dnbinom_muCall extends UpCallBase {

    /**
     * Supplies the RFFI type passed to beforeUpcall and afterUpcall and the exception-handling
     * node. The constructor asserts it is non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_dnbinom_muCall(UpCallsRFFI upCallsImpl) {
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
                    @Cached RandFunctionsNodes.RandFunction3_1Node node,
                    @Cached DNBinom.DNBinomMu function,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // The check runs only when assertions are enabled. The casts below expect three Double
        // values followed by an Integer.
        assert arguments.length == 4 : "wrong number of arguments passed to Rf_dnbinom_mu";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_dnbinom_mu", arguments);
        }
        RContext ctx = ctxRef.get();

        // Class profiles let compiled code specialize on the concrete classes of the RFFI state
        // and the upcalls implementation seen so far.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // afterUpcall at the end pairs with this call. Every throwable from the computation is
        // caught inside the block, so control always reaches it once the try is entered.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object resultRObj;
        {
            Object a0 = arguments[0];
            Object a1 = arguments[1];
            Object a2 = arguments[2];
            Object a3 = arguments[3];

            try {
                // The casts unbox the arguments. An argument of another boxed type throws
                // ClassCastException, which the Throwable branch catches, so the result becomes
                // -1.
                resultRObj = node.executeObject(function,  (double) a0,  (double) a1,  (double) a2,  (int) a3 );
            } catch (ControlFlowException ex) {
                controlFlowExBranch.enter();
                handleExceptionNode.execute(ex);
                // -1 is boxed as an Integer, so an error result has a different type from a normal
                // result.
                resultRObj = -1;
            } catch (RError ex) {
                errorExBranch.enter();
                handleExceptionNode.execute(ex);
                resultRObj = -1;
            } catch (Throwable ex) {
                // Unexpected throwables are rare, so this path is kept out of compiled code.
                // reportException runs only under assertions, while the exception is always
                // logged.
                CompilerDirectives.transferToInterpreter();
                assert reportException(ex);
                RFFILog.logException(ex);
                handleExceptionNode.execute(ex);
                resultRObj = -1;
            }
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_dnbinom_mu", resultRObj);
        }
        return resultRObj;
    }
}

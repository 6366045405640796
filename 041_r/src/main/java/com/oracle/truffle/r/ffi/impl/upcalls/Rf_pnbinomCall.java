/*
 * Exposes the negative binomial distribution function `PNBinom.PNBinomFunc` as an executable
 * interop object named `Rf_pnbinom`. Each `execute` logs the call when logging is on and opens the
 * upcall on the RFFI context. It unboxes five arguments and evaluates them through
 * `RandFunction3_2Node`. It closes the upcall and returns the value. Every exception raised by the
 * computation is passed to the handler node and replaced by -1, so the closing `afterUpcall` is
 * still reached.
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
final class Rf_pnbinomCall extends UpCallBase {

    /**
     * Provides the RFFI type for opening and closing the upcall and builds the exception-handler
     * node for `execute`.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_pnbinomCall(final UpCallsRFFI upCallsImpl) {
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
                    @Cached RandFunctionsNodes.RandFunction3_2Node node,
                    @Cached PNBinom.PNBinomFunc function,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Arguments must come as x, size, prob, lowerTail, logP; the length check only fires with
        // assertions enabled.
        assert arguments.length == 5 : "wrong number of arguments passed to Rf_pnbinom";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_pnbinom", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiling lets the compiler specialize on the one concrete RFFI context class and
        // upcall implementation class seen.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Paired with `afterUpcall` after the try statement; since the catches cover every
        // `Throwable` from the computation, the pair stays balanced on failure.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object x = arguments[0];
        Object size = arguments[1];
        Object prob = arguments[2];
        Object lowerTail = arguments[3];
        Object logP = arguments[4];
        Object result;
        try {
            // x, size and prob must be boxed `Double` values and the two flags boxed `Integer`; a
            // wrong type causes a `ClassCastException` that ends in the -1 result.
            result = node.executeObject(function, (double) x, (double) size, (double) prob, (int) lowerTail, (int) logP);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // Failure is signalled by the boxed integer -1 rather than a double value.
            result = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (Throwable ex) {
            // Moves execution back to the interpreter because this catch-all path is not expected
            // on normal calls.
            CompilerDirectives.transferToInterpreter();
            // Wrapped in an assert so the exception is only reported when assertions are on.
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_pnbinom", result);
        }
        return result;
    }
}

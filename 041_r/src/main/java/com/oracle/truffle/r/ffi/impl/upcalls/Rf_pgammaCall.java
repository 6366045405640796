/*
 * Exposes PGamma to native code as the executable interop upcall Rf_pgamma. Its five arguments are
 * cast to three doubles and two ints and handed to RandFunction3_2Node together with the cached
 * PGamma function. The call is wrapped by beforeUpcall and afterUpcall on the current context's
 * RFFI state. An exception thrown during evaluation goes to upCallsImpl's handler node and turns
 * the result into -1.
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
import com.oracle.truffle.r.runtime.nmath.distr.PGamma;

@ExportLibrary(InteropLibrary.class)
final class Rf_pgammaCall extends UpCallBase {
    /**
     * Source of the RFFI type used by the upcall hooks and of the exception-handling node;
     * non-null by the constructor's assert.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_pgammaCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        // Unconditionally executable, so interop callers can call execute without checking first.
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments, @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                @Cached RandFunctionsNodes.RandFunction3_2Node node,
                @Cached PGamma function,
                @Cached("createClassProfile()") ValueProfile upCallProfile,
                @Cached("createClassProfile()") ValueProfile ctxProfile,
                @Cached BranchProfile controlFlowExBranch,
                @Cached BranchProfile errorExBranch,
                @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Argument order: q, alph, scale as boxed Double, then lowerTail and logP as boxed
        // Integer.
        assert arguments.length == 5 : "wrong number of arguments passed to Rf_pgamma";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_pgamma", arguments);
        }
        RContext ctx = ctxRef.get();
        // Profiling the class of the RFFI state lets compiled code devirtualize calls on it while
        // only one class has been seen.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Opens the upcall; the afterUpcall below closes it on both the success path and the
        // caught-exception paths, unless the handler throws.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object q = arguments[0];
        Object qArg = q;
        Object alph = arguments[1];
        Object alphArg = alph;
        Object scale = arguments[2];
        Object scaleArg = scale;
        Object lowerTail = arguments[3];
        Object lowerTailArg = lowerTail;
        Object logP = arguments[4];
        Object logPArg = logP;
        Object result;
        try {
            // A ClassCastException from a mistyped argument (for example an Integer passed as
            // scale) is caught by the Throwable clause and produces -1.
            result = node.executeObject(function, ((Double) q).doubleValue(), ((Double) alph).doubleValue(), ((Double) scale).doubleValue(), ((Integer) lowerTail).intValue(), ((Integer) logP).intValue());
        } catch (ControlFlowException ex) {
            // Entering this profile tells the compiler the control-flow exception path really
            // happens, so it gets compiled in rather than deoptimizing.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (Throwable ex) {
            // Drops to the interpreter so the logging and reporting path for unexpected exceptions
            // is not compiled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);  // noop in non-assert mode
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = -1;
        }
        // Closes the upcall after the result, a computed value or -1, has been decided.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_pgamma", result);
        }
        return result;
    }
}

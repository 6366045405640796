/*
 * Exposes a callable interop object that native code invokes to evaluate the binomial distribution
 * through Pbinom. execute takes q, n and p unboxed as double, then two int flags. It passes them
 * with the Pbinom instance to a RandFunction3_2Node inside a beforeUpcall and afterUpcall bracket
 * on the context's RFFI state. Any exception goes to the handler node and the call returns -1, so
 * nothing propagates back to the native caller.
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
import com.oracle.truffle.r.runtime.nmath.distr.Pbinom;

@ExportLibrary(InteropLibrary.class)
final class Rf_pbinomCall extends UpCallBase {
    /**
     * Provides the RFFI type for the hooks and the exception handler node for every call through
     * this object.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_pbinomCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    @SuppressWarnings("unused")
    Object execute(
    Object[] arguments,
    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
    @Cached RandFunctionsNodes.RandFunction3_2Node node,
    @Cached Pbinom function,
    @Cached("createClassProfile()") ValueProfile upCallProfile,
    @Cached("createClassProfile()") ValueProfile ctxProfile,
    @Cached BranchProfile controlFlowExBranch,
    @Cached BranchProfile errorExBranch,
    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode
    ) {
        // Checked only when assertions are enabled; the element reads below happen before the try,
        // so a short array throws an index exception instead of yielding -1.
        assert arguments.length == 5: "wrong number of arguments passed to Rf_pbinom";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_pbinom", arguments);
        }
        RContext ctx = ctxRef.get();
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(this.upCallsImpl);
        // beforeUpcall here and afterUpcall after the try share the same RFFI type; every catch
        // falls through, so both always run as a pair.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object q = arguments[0];
        Object n = arguments[1];
        Object p = arguments[2];
        Object loInput = arguments[3];
        Object logPInput = arguments[4];
        Object result;
        try {
            // A value that is not a boxed Double for q, n or p, or a boxed Integer for either
            // flag, fails its cast with ClassCastException, which the Throwable catch maps to -1.
            result = node.executeObject(function, ((double) q), ((double) n), ((double) p), ((int) loInput), ((int) logPInput));
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // -1 is boxed as an Integer in result, so on any failure native code gets an int, not
            // a double.
            result = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (Throwable ex) {
            // Leaves compiled code before the assertion report and logging, keeping this rare path
            // interpreted.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_pbinom", result);
        }
        return result;
    }
}

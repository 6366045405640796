/*
 * Exposes a callable interop object that native code invokes to evaluate the beta distribution
 * through Pbeta. execute expects five arguments: the first three are unboxed as double and the
 * last two as int. They are passed, together with the Pbeta instance, to a RandFunction3_2Node.
 * The computation is bracketed by beforeUpcall and afterUpcall on the context's RFFI state. Any
 * exception is handed to the handler node and replaced by a result of -1, so it never reaches the
 * native caller.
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
import com.oracle.truffle.r.runtime.nmath.distr.Pbeta;

@ExportLibrary(InteropLibrary.class)
final class Rf_pbetaCall extends UpCallBase {
    /**
     * Supplies the RFFI type for the before and after hooks and the exception handler node, and is
     * shared by every call made through this object.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_pbetaCall(UpCallsRFFI upCallsImpl) {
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
    @Cached Pbeta function,
    @Cached("createClassProfile()") ValueProfile upCallProfile,
    @Cached("createClassProfile()") ValueProfile ctxProfile,
    @Cached BranchProfile controlFlowExBranch,
    @Cached BranchProfile errorExBranch,
    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode
    ) {
        // This is only an assertion, and the reads of arguments[0..4] below sit outside the try,
        // so a shorter array raises an index exception that is not turned into -1.
        assert arguments.length == 5: "wrong number of arguments passed to Rf_pbeta";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_pbeta", arguments);
        }
        RContext ctx = ctxRef.get();
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(this.upCallsImpl);
        // Must run before the computation, and afterUpcall must run after it with the same RFFI
        // type; no catch below rethrows, so the pair stays matched.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object a = arguments[0];
        Object b = arguments[1];
        Object x = arguments[2];
        Object loInput = arguments[3];
        Object logPInput = arguments[4];
        Object result;
        try {
            // Each cast unboxes an Object, so a value that is not a boxed Double (first three) or
            // Integer (last two) throws ClassCastException, which the Throwable catch turns into
            // -1.
            result = node.executeObject(function, ((double) a), ((double) b), ((double) x), ((int) loInput), ((int) logPInput));
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // Assigning -1 to an Object boxes it as an Integer, so on failure native code receives
            // the int -1 rather than a double.
            result = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (Throwable ex) {
            // Unexpected throwables leave compiled code first, so reporting and logging stay on
            // the interpreter path and out of optimized code.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_pbeta", result);
        }
        return result;
    }
}

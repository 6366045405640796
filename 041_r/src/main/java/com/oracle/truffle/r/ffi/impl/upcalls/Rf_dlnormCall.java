/*
 * Exposes the Rf_dlnorm upcall as an executable interop object. Execute unpacks four arguments,
 * three as Double and one as Integer, and evaluates them with a RandFunction3_1Node and a
 * LogNormal.DLNorm function object. The evaluation is bracketed by beforeUpcall and afterUpcall on
 * the RFFI state, and entry and return are logged when RFFI logging is on. An exception thrown
 * during evaluation is passed to the upcall exception handler and the call returns -1.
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
import com.oracle.truffle.r.runtime.nmath.distr.LogNormal;

@ExportLibrary(InteropLibrary.class)
final class Rf_dlnormCall extends UpCallBase {

    /**
     * Used to profile the RFFI type and to create the exception handler; the constructor asserts
     * it is not null.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_dlnormCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    /**
     * The cached parameters are supplied by the library export: per-site instances on the cached
     * path, and uncached equivalents otherwise.
     */
    @ExportMessage
    Object execute(Object[] arguments,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached RandFunctionsNodes.RandFunction3_1Node node,
                    @Cached LogNormal.DLNorm function,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // The caller must pass exactly four arguments; this is checked only when assertions are
        // enabled.
        assert arguments.length == 4 : "wrong number of arguments passed to Rf_dlnorm";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_dlnorm", arguments);
        }
        Object resultRObj;
        Object aUnwrapped = arguments[0];
        Object arg0 = aUnwrapped;
        Object bUnwrapped = arguments[1];
        Object arg1 = bUnwrapped;
        Object cUnwrapped = arguments[2];
        Object arg2 = cUnwrapped;
        Object dUnwrapped = arguments[3];
        Object arg3 = dUnwrapped;
        RContext ctx = ctxRef.get();
        // The context is read on every call, and the profiles let compiled code rely on the
        // concrete classes of the RFFI state and the implementation.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Must run before the evaluation; afterUpcall below is its counterpart on both the normal
        // path and the caught-exception paths.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        try {
            // Arguments 0 to 2 must be boxed Double and argument 3 a boxed Integer. A wrong type
            // or a null throws inside the try, which the Throwable branch catches, so the call
            // returns -1.
            resultRObj = node.executeObject(function, (((double) ((Double) aUnwrapped))), (((double) ((Double) bUnwrapped))), (((double) ((Double) cUnwrapped))), (((int) ((Integer) dUnwrapped))));
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // -1 marks failure to the native caller once the handler has processed the exception.
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Unexpected exceptions leave compiled code. reportException runs only when assertions
            // are enabled, and the exception is logged before it is handed to the handler.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_dlnorm", resultRObj);
        }
        return resultRObj;
    }

}

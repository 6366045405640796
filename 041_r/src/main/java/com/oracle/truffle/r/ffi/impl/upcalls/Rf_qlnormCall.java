/*
 * Exposes an executable interop object that unpacks five arguments, three Double and then two
 * Integer, and passes them with a LogNormal.QLNorm function to RandFunction3_2Node. The call is
 * wrapped in beforeUpcall and afterUpcall on the RFFI context, with optional logging of the
 * arguments and the result. Any exception is handed to the handler from upCallsImpl and turned
 * into a -1 result instead of being rethrown.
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
final class Rf_qlnormCall extends UpCallBase {

    /**
     * Supplies the RFFI type used when entering and leaving the up-call, and the exception handler
     * that execute uses.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_qlnormCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        // Always true, so interop callers may send execute to every instance.
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
            @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
            @Cached RandFunctionsNodes.RandFunction3_2Node node,
            @Cached LogNormal.QLNorm function,
            @Cached("createClassProfile()") ValueProfile upCallProfile,
            @Cached("createClassProfile()") ValueProfile ctxProfile,
            @Cached BranchProfile controlFlowExBranch,
            @Cached BranchProfile errorExBranch,
            @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Exactly five arguments. Positions 0 to 2 must be Double and positions 3 and 4 must be
        // Integer; otherwise the casts in the try block throw ClassCastException, which the
        // Throwable branch turns into -1.
        assert arguments.length == 5 : "wrong number of arguments passed to Rf_qlnorm";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_qlnorm", arguments);
        }
        RContext ctx = ctxRef.get();
        // The class profiles let compiled code assume one concrete RFFIContext and one concrete
        // UpCallsRFFI type.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Paired with afterUpcall below. Every catch branch sets result instead of rethrowing, so
        // afterUpcall is reached unless the handler itself throws.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object result = null;
        // arg0
        Object aUnwrapped = arguments[0];
        Object arg0 = aUnwrapped;
        // arg1
        Object bUnwrapped = arguments[1];
        Object arg1 = bUnwrapped;
        // arg2
        Object cUnwrapped = arguments[2];
        Object arg2 = cUnwrapped;
        // arg3
        Object dUnwrapped = arguments[3];
        Object arg3 = dUnwrapped;
        // arg4
        Object eUnwrapped = arguments[4];
        Object arg4 = eUnwrapped;
        try {
            // For example, arguments (0.5, 0.0, 1.0, 1, 0) unpack to the doubles 0.5, 0.0 and 1.0
            // and the ints 1 and 0, which reach the node in that order together with function.
            Object resultRObj = node.executeObject(function, ((Double) aUnwrapped).doubleValue(), ((Double) bUnwrapped).doubleValue(), ((Double) cUnwrapped).doubleValue(), ((Integer) dUnwrapped).intValue(), ((Integer) eUnwrapped).intValue());
            result = resultRObj;
        } catch (ControlFlowException ex) {
            // control flow exception raised in the up-call: hand it to the handler, return -1
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (RError ex) {
            // R error raised in the up-call: hand it to the handler, return -1
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (Throwable ex) {
            // Unexpected exceptions leave compiled code first. reportException runs only when
            // assertions are enabled, while logging and the handler always run.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_qlnorm", result);
        }
        // This is either the node's value or the Integer -1 after a handled exception.
        return result;
    }
}

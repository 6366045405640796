/*
 * Implements the Rf_ppois upcall as an executable interop object: execute takes four arguments,
 * casts them to two Doubles and two Integers, and runs PPois through a RandFunction2_2Node,
 * returning its result. Around that call it logs when RFFI logging is on and brackets the work
 * with beforeUpcall and afterUpcall on the RFFI context; any caught exception goes to the handler
 * node and the result becomes -1.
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
import com.oracle.truffle.r.runtime.nmath.distr.PPois;

// @formatter:off
@ExportLibrary(value = InteropLibrary.class)
final class Rf_ppoisCall extends UpCallBase {

    /**
     * Supplies the RFFI type and the exception-handler node used by execute; the constructor
     * asserts it is non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_ppoisCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        // Always true, so interop callers may call execute directly.
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments, @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef, @Cached RandFunctionsNodes.RandFunction2_2Node node,
 @Cached PPois function,
                    @Cached("createClassProfile()") ValueProfile upCallProfile, @Cached("createClassProfile()") ValueProfile ctxProfile, @Cached BranchProfile controlFlowExBranch, @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Checked only with assertions on; with fewer than four arguments the index reads below
        // fail outside the try block.
        assert arguments.length == 4 : "wrong number of arguments passed to Rf_ppois";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_ppois", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code treat the context state and the impl class as fixed.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Paired with afterUpcall below; each catch block falls through to it instead of
        // returning.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object aUnwrapped = arguments[0];
        Object bUnwrapped = arguments[1];
        Object cUnwrapped = arguments[2];
        Object dUnwrapped = arguments[3];
        Object resultRObj;
        try {
            // argument casts happen here so that a type mismatch goes through the exception handler
            resultRObj = node.executeObject(function, (Double) aUnwrapped, (Double) bUnwrapped, (Integer) cUnwrapped, (Integer) dUnwrapped);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // The -1 result is boxed as an Integer and returned once the handler has returned.
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Unexpected throwables leave compiled code; reportException runs only with assertions
            // enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_ppois", resultRObj);
        }
        return resultRObj;
    }

}
// @formatter:on

/*
 * Handles the Rf_rcauchy upcall as an executable interop object. It takes two double arguments and
 * passes them, together with a Cauchy.RCauchy function, to a RandFunction2Node, then returns that
 * node's result. Around the call it brackets the RFFI context with beforeUpcall and afterUpcall
 * and logs when logging is on. A caught failure is passed to the handler node and turned into -1.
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
import com.oracle.truffle.r.runtime.nmath.distr.Cauchy;

@ExportLibrary(InteropLibrary.class)
final class Rf_rcauchyCall extends UpCallBase {

    /**
     * Supplies the RFFI type given to the before and after hooks, and the exception handler node.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_rcauchyCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    /**
     * Each parameter after arguments is supplied by the library: cached per call site, or uncached
     * through the expressions given.
     */
    @ExportMessage
    Object execute(Object[] arguments, // NOPMD
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached RandFunctionsNodes.RandFunction2Node node,
                    @Cached Cauchy.RCauchy function,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Each element is cast to double below. An argument that is not a Double throws
        // ClassCastException inside the try, which lands in the Throwable branch and gives -1.
        assert arguments.length == 2 : "wrong number of arguments passed to Rf_rcauchy";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_rcauchy", arguments);
        }
        RContext ctx = ctxRef.get();
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Must be paired with afterUpcall below. Each catch branch sets res and falls through to
        // that call rather than returning early.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object argument0 = arguments[0];
        Object argument1 = arguments[1];
        Object res;
        try {
            Object result = node.executeObject(function, (double) argument0, (double) argument1);
            res = result;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            res = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            res = -1;
        } catch (Throwable ex) {
            // Unexpected failures leave compiled code. The reportException assertion runs only
            // when assertions are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            res = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_rcauchy", res);
        }
        return res;
    }
}

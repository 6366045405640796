/*
 * Makes the native trigamma upcall callable through interop: execute runs the trigamma node on its
 * single double argument. The node call sits between beforeUpcall and afterUpcall on the RFFI
 * state. Failures are passed to the exception-handling node, and -1 is returned instead. The call
 * and its result are logged only when RFFI logging is enabled.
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
import com.oracle.truffle.r.ffi.impl.nodes.MathFunctionsNodes;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class Rf_trigammaCall extends UpCallBase {

    /**
     * Source of the RFFI type and the exception-handling node; asserted non-null at construction.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_trigammaCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        // Reporting executable lets interop code call execute on this object.
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached MathFunctionsNodes.TriGammaNode node,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Only asserted; with assertions off, an empty array fails at arguments[0] instead.
        assert arguments.length == 1 : "wrong number of arguments passed to Rf_trigamma";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_trigamma", arguments);
        }
        RContext ctx = ctxRef.get();
        // Profiling the classes of the RFFI state and the implementation lets compiled code treat
        // them as fixed types.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(this.upCallsImpl);
        // Because every exception is caught below, afterUpcall runs whether or not the node
        // succeeds, matching this call.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // Start of unwrapping: the unwrapped actual arguments
        Object a = arguments[0];
        Object arg0 = a;
        Object resultRObj;
        try {
            // Requires a boxed Double; a different type such as Long fails the cast and lands in
            // the Throwable branch.
            resultRObj = node.executeObject((double) a);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // A control-flow exception still yields -1 to native code once the handler has
            // processed it.
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Rare exceptions drop to the interpreter, are reported when assertions are on, and
            // are logged before handling.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_trigamma", resultRObj);
        }
        // Either the node's result or -1 after a handled failure.
        return resultRObj;
    }
}

/*
 * Exposes the Rf_fprec upcall as an executable interop object: the two incoming arguments are cast
 * to double and passed to FPrecNode, and the node's result is returned to the caller. Each call is
 * bracketed by beforeUpcall and afterUpcall on the context's RFFI state, and it is logged on entry
 * and return when RFFI logging is enabled. Any exception from the computation is passed to the
 * upcall exception handler node, and -1 is returned instead of a result. The @Cached parameters of
 * execute are supplied per call site by the cached library, or as uncached instances.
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
final class Rf_fprecCall extends UpCallBase {

    /**
     * Required to be non-null; it supplies the RFFI type reported around each call and the
     * exception handler node.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_fprecCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    @SuppressWarnings("static-method")
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached MathFunctionsNodes.FPrecNode node,
                    @Cached(value = "createClassProfile()") ValueProfile upCallProfile,
                    @Cached(value = "createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {

        // The caller must pass exactly two arguments; this is checked only when assertions are
        // enabled.
        assert arguments.length == 2 : "wrong number of arguments passed to Rf_fprec";

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_fprec", arguments);
        }

        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume the concrete context and implementation types
        // seen so far.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);

        // Paired with afterUpcall below, which runs after both the success path and every handled
        // exception path.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object arg0 = arguments[0];
        Object arg1 = arguments[1];

        Object resultRObj;
        try {
            // A non-Double argument fails the cast with ClassCastException, which the Throwable
            // branch turns into a -1 result.
            Object resultRObj0 = node.executeObject((double) arguments[0], (double) arguments[1]);
            resultRObj = resultRObj0;
        } catch (ControlFlowException ex) {
            // Branch profiles keep each exception path out of compiled code until that path has
            // actually been taken.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // The -1 is boxed as an Integer, so on failure the caller receives an Integer rather
            // than a Double.
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Unexpected exceptions leave compiled code; reportException is evaluated only when
            // assertions are enabled, while logging and handling always happen.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_fprec", resultRObj);
        }
        return resultRObj;
    }
}

/*
 * Exposes an executable interop object that native code calls for Rf_psigamma with two arguments.
 * Both arguments are cast to double and passed to PsiGammaNode, whose result is returned
 * unchanged. The work sits between beforeUpcall and afterUpcall on the context's RFFI state. Any
 * exception is handed to the handler node and the result becomes -1. No wrapping into native
 * mirrors and no registration of objects used in native code takes place.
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
final class Rf_psigammaCall extends UpCallBase {

    /**
     * Up-call implementation that supplies the RFFI backend type and the exception handler node.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_psigammaCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @SuppressWarnings("static-method")
    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached MathFunctionsNodes.PsiGammaNode node,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Checked only with assertions enabled; without them, extra arguments are ignored.
        assert arguments.length == 2 : "wrong number of arguments passed to Rf_psigamma";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_psigamma", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume one concrete type for the RFFI context and the
        // up-call implementation.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object a = arguments[0];
        Object b = arguments[1];
        Object result;
        try {
            // The unboxing casts sit inside the try, so an argument that is not a Double raises
            // ClassCastException, which the Throwable branch handles by returning -1.
            double aR = (double) a;
            double bR = (double) b;
            result = node.executeObject(aR, bR);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // The literal boxes to Integer -1, so the error result is an Integer object and not a
            // double.
            result = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (Throwable ex) {
            // Keeps the unexpected-exception path out of compiled code; reportException runs only
            // when assertions are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = -1;
        }
        // Every catch assigns a result instead of rethrowing, so control still reaches afterUpcall
        // after a handled exception.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_psigamma", result);
        }
        return result;
    }
}

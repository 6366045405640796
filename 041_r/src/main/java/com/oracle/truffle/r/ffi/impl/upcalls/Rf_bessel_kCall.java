/*
 * Implements the Rf_bessel_k upcall as an executable interop object. Its execute takes three
 * double arguments and passes them to a BesselKNode, bracketing the call with the RFFI context's
 * beforeUpcall and afterUpcall. Any exception it catches becomes a result of -1.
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
final class Rf_bessel_kCall extends UpCallBase {

    /**
     * Supplies the RFFI type for the upcall bracketing and the exception handler nodes, in cached
     * or uncached form.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_bessel_kCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    /**
     * The annotated parameters are the values the library export keeps between calls; the handler
     * node comes from upCallsImpl in both its cached and uncached forms.
     */
    @ExportMessage
    Object execute(Object[] arguments, @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached MathFunctionsNodes.BesselKNode node,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Arguments arrive as x, nu, expo in that order; only this assertion checks the count.
        assert arguments.length == 3 : "wrong number of arguments passed to Rf_bessel_k";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_bessel_k", arguments);
        }
        final RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume one concrete class for the RFFI context and for
        // the upcall implementation.
        final RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        final UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object xUnwrapped = arguments[0];
        Object x = xUnwrapped;
        Object nuUnwrapped = arguments[1];
        Object nu = nuUnwrapped;
        Object expoUnwrapped = arguments[2];
        Object expo = expoUnwrapped;
        Object result;
        try {
            // Each argument must be a Double; a boxed Integer such as 2 fails the cast with
            // ClassCastException, which the Throwable branch turns into -1.
            Object result0 = node.executeObject(((double) xUnwrapped), (((double) nuUnwrapped)), (((double) expoUnwrapped)));
            result = result0;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // Returned as a boxed Integer -1, not a double, after the handler has processed the
            // exception.
            result = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (Throwable ex) {
            CompilerDirectives.transferToInterpreter();
            // reportException runs only when assertions are enabled.
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = -1;
        }
        // Reached on the normal path and after each catch branch completes, pairing with the
        // earlier beforeUpcall.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_bessel_k", result);
        }
        return result;
    }

}

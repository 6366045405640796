/*
 * Exposes R's uniform random draw as an executable interop object that native code calls back into
 * with two arguments. The execute message runs between beforeUpcall and afterUpcall on the
 * context's RFFI state. It unboxes the lower and upper bounds as doubles and passes them, with a
 * Unif.Runif function, to RandFunction2Node. Any exception caught during the draw goes to the
 * upcall exception handler, and the result becomes -1.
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
import com.oracle.truffle.r.runtime.nmath.distr.Unif;

@ExportLibrary(InteropLibrary.class)
final class Rf_runifCall extends UpCallBase {
    /**
     * Supplies the RFFI type passed to beforeUpcall and afterUpcall, and the factory for the
     * exception handler node that execute receives.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_runifCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    @SuppressWarnings("try")
    Object execute(Object[] arguments, @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached RandFunctionsNodes.RandFunction2Node node, @Cached Unif.Runif function, @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile, @Cached BranchProfile controlFlowExBranch, @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // The count is checked only when assertions are enabled; with fewer than two elements, the
        // reads below throw ArrayIndexOutOfBoundsException outside the try block.
        assert arguments.length == 2 : "wrong number of arguments passed to Rf_runif";
        Object result;

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_runif", arguments);
        }

        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume the single concrete class seen so far for the
        // RFFI state and for the upcall implementation.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());

        Object minArg = arguments[0];
        Object maxArg = arguments[1];

        try {
            // The casts are inside try, so an argument that is not a Double throws
            // ClassCastException, lands in the Throwable branch and yields -1.
            result = node.executeObject(function, (double) minArg, (double) maxArg);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (Throwable ex) {
            // This rare path leaves compiled code; reportException runs only with assertions
            // enabled, because it sits inside an assert.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = -1;
        }

        // Reached after a normal draw or a handled exception, so beforeUpcall and afterUpcall stay
        // paired whenever the handler returns normally.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_runif", result);
        }

        return result;
    }
}

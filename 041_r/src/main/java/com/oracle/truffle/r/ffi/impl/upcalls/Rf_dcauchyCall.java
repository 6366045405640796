/*
 * Implements the Rf_dcauchy upcall as an executable interop object. Its execute method logs the
 * call when RFFI logging is on and brackets the work with beforeUpcall and afterUpcall on the
 * context's RFFI state. It unboxes four arguments and evaluates Cauchy.DCauchy through a
 * RandFunction3_1Node. Any exception from that evaluation is given to the upcall exception
 * handler, and the call then returns -1.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
import com.oracle.truffle.api.dsl.Cached;
import com.oracle.truffle.api.dsl.CachedContext;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.ExportLibrary;
import com.oracle.truffle.api.library.ExportMessage;
import com.oracle.truffle.api.nodes.ControlFlowException;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.ffi.impl.nodes.RandFunctionsNodes;
import com.oracle.truffle.r.ffi.impl.upcalls.UpCallsRFFI.HandleUpCallExceptionNode;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;
import com.oracle.truffle.r.runtime.nmath.distr.Cauchy;

/**
 * Implements the {@code Rf_dcauchy} upcall: three doubles and an int flag.
 */
@ExportLibrary(InteropLibrary.class)
final class Rf_dcauchyCall extends UpCallBase {
    /**
     * Supplies the RFFI type used to bracket each call and the exception-handler node; the
     * constructor's assertion requires it to be non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_dcauchyCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @SuppressWarnings("static-method")
    @ExportMessage
    boolean isExecutable() {
        // Always executable, so interop callers may invoke it without checking first.
        return true;
    }

    @ExportMessage
    @SuppressWarnings("unused")
    Object execute(Object[] arguments,
                    @CachedContext(TruffleRLanguage.class) ContextReference<RContext> ctxRef,
                    @Cached RandFunctionsNodes.RandFunction3_1Node node,
                    @Cached Cauchy.DCauchy function,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") HandleUpCallExceptionNode handleExceptionNode) {
        // Only checked with assertions enabled. With them off, a shorter array fails on the index
        // reads below, before the try block, so no handler runs.
        assert arguments.length == 4 : "wrong number of arguments passed to Rf_dcauchy";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_dcauchy", arguments);
        }
        RContext ctx = ctxRef.get();
        // The class profile lets compiled code treat the RFFI state as the single class seen so
        // far, which makes the before/after calls cheaper.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Must run before the distribution is evaluated. afterUpcall below pairs with it on the
        // normal path and on every handled-exception path, since each catch falls through.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());

        Object aUnwrapped = arguments[0]; // Primitive: Double
        Object arg0 = aUnwrapped;
        Object bUnwrapped = arguments[1]; // Primitive: Double
        Object arg1 = bUnwrapped;
        Object cUnwrapped = arguments[2]; // Primitive: Double
        Object arg2 = cUnwrapped;
        Object dUnwrapped = arguments[3]; // Primitive: Int
        Object arg3 = dUnwrapped;
        Object resultRObj;
        try {
            // The casts throw ClassCastException when an argument has another boxed type. For
            // example, a Double in arguments[3] fails the Integer cast, lands in the Throwable
            // branch, and the call returns -1.
            Object resultRObj0 = node.executeObject(
                            function,
                            ((Double) aUnwrapped).doubleValue(),
                            ((Double) bUnwrapped).doubleValue(),
                            ((Double) cUnwrapped).doubleValue(),
                            ((Integer) dUnwrapped).intValue()
            );
            resultRObj = resultRObj0;
        } catch (ControlFlowException ex) {
            // Branch profiles keep each exceptional path out of compiled code until it has
            // actually been taken once.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // The error result is a boxed Integer -1 rather than a double. It is returned
            // unchanged after afterUpcall.
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Any other throwable is unexpected here, so the work leaves compiled code before
            // logging and handling it.
            CompilerDirectives.transferToInterpreter();
            // Runs only when assertions are enabled; the logging and handler calls below run in
            // every build.
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_dcauchy", resultRObj);
        }
        // Either the value computed by the node or -1 from a handled exception.
        return resultRObj;
    }
}

/*
 * Makes Wilcox.DWilcox callable from native code as an executable interop object. execute reads
 * four arguments, brackets the work with the RFFI context's beforeUpcall and afterUpcall hooks,
 * runs it through a RandFunction3_1Node and turns any thrown exception into a handled result of
 * -1.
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
import com.oracle.truffle.r.runtime.nmath.distr.Wilcox;

/**
 * {@code double dwilcox(double, double, double, int)}
 */
@ExportLibrary(InteropLibrary.class)
final class Rf_dwilcoxCall extends UpCallBase {

    /**
     * Profiled per call and asked for the exception handler; the constructor asserts that it is
     * non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_dwilcoxCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        // Always executable, whatever the receiver's state.
        return true;
    }

    /**
     * The annotated parameters are the helpers supplied by Rf_dwilcoxCallGen, cached per call site
     * or uncached.
     */
    @ExportMessage
    Object execute(Object[] arguments, @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef, @Cached RandFunctionsNodes.RandFunction3_1Node node,
                    @Cached Wilcox.DWilcox function, @Cached("createClassProfile()") ValueProfile upCallProfile, @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch, @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // The argument count is checked only when assertions are enabled.
        assert arguments.length == 4 : "wrong number of arguments passed to Rf_dwilcox";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_dwilcox", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume one concrete class for the RFFI state and the
        // up-call implementation.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Paired with afterUpcall below, using the same false flag and RFFI type.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        @SuppressWarnings("unused") Object a_ = arguments[0];
        Object a = a_;
        @SuppressWarnings("unused") Object b_ = arguments[1];
        Object b = b_;
        @SuppressWarnings("unused") Object c_ = arguments[2];
        Object c = c_;
        @SuppressWarnings("unused") Object d_ = arguments[3];
        Object d = d_;
        Object resultRObj;
        try {
            Object result;
            // Each argument is unboxed by a cast, a Double for the first three and an Integer for
            // the fourth; any other type throws ClassCastException, caught below.
            result = node.executeObject(function, (double) a, (double) b, (double) c, (int) d);
            resultRObj = result;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Other failures leave compiled code, are reported when assertions are on, logged and
            // handled; for example, a String as the first argument ends here with -1.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_dwilcox", resultRObj);
        }
        return resultRObj;
    }
}

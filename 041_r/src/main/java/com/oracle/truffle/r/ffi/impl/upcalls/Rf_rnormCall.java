/*
 * Exposes the native Rf_rnorm up-call as an executable interop object. execute takes two boxed
 * doubles, runs a RandFunction2Node with an Rnorm node on them, and returns that result. The work
 * is bracketed by the RFFI context's beforeUpcall and afterUpcall hooks and by optional logging.
 * Any exception from the computation is passed to the up-call exception handler, and -1 is
 * returned in its place.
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
import com.oracle.truffle.r.ffi.impl.upcalls.UpCallsRFFI.HandleUpCallExceptionNode;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;
import com.oracle.truffle.r.runtime.nmath.distr.Rnorm;

@ExportLibrary(InteropLibrary.class)
final class Rf_rnormCall extends UpCallBase {

    /**
     * Supplies the RFFI type for the context hooks and creates the exception handler node that
     * execute uses.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_rnormCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    @SuppressWarnings("static-method")
    boolean isExecutable() {
        // Always executable; no arguments are inspected here.
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached RandFunctionsNodes.RandFunction2Node node,
                    @Cached Rnorm function,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") HandleUpCallExceptionNode handleExceptionNode) {
        // Exactly two arguments are expected; this is checked only when assertions are enabled.
        assert arguments.length == 2 : "wrong number of arguments passed to Rf_rnorm";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_rnorm", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume a single concrete type for the RFFI state and
        // for the up-call implementation.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object resultRObj;
        Object a0 = arguments[0];
        Object arg0 = a0;
        Object a1 = arguments[1];
        Object arg1 = a1;
        try {
            // Both arguments must be Double. For example, {0.0, 1.0} reaches the node as
            // executeObject(function, 0.0, 1.0). A value of another type throws
            // ClassCastException, which the last catch turns into -1.
            resultRObj = node.executeObject(function, ((Double) a0).doubleValue(), ((Double) a1).doubleValue());
        } catch (ControlFlowException ex) {
            // Control-flow exceptions and R errors are expected cases, kept on profiled branches
            // that compiled code can include.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // -1 is boxed as an Integer and returned to the caller in place of a result.
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Any other throwable leaves compiled code. reportException runs only when assertions
            // are enabled, because it sits inside an assert.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        // Reached on the normal path and on every handled-exception path, pairing with the
        // beforeUpcall call above.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_rnorm", resultRObj);
        }
        return resultRObj;
    }
}

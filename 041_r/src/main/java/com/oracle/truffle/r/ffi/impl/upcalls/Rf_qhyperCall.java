/*
 * Makes a native upcall that takes six arguments callable through Truffle interop. Its execute
 * method unboxes four doubles and two ints and passes them, together with a QHyper function, to
 * RandFunction4_2Node, then returns that node's result. The computation is bracketed by
 * beforeUpcall and afterUpcall on the context's RFFI state, with entry and return logged when RFFI
 * logging is enabled. Any exception is handed to the exception-handling node and the result
 * becomes -1. The cached or uncached helpers come from this class's interop export.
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
import com.oracle.truffle.r.runtime.nmath.distr.QHyper;

@ExportLibrary(InteropLibrary.class)
final class Rf_qhyperCall extends UpCallBase {
    /**
     * Provides the RFFI type passed to the before/after bracket and the exception-handling node.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_qhyperCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] args,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached RandFunctionsNodes.RandFunction4_2Node node,
                    @Cached QHyper function,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Checked only with assertions enabled; the reads below assume exactly indices 0 to 5.
        assert args.length == 6 : "wrong number of arguments passed to Rf_qhyper";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_qhyper", args);
        }
        RContext ctx = ctxRef.get();
        // The class profiles fix the concrete RFFI state and upcall types in compiled code, so the
        // calls on them can be devirtualized.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Must precede the computation, and afterUpcall below closes this bracket with the same
        // RFFI type.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object arg0 = args[0];
        Object arg1 = args[1];
        Object arg2 = args[2];
        Object arg3 = args[3];
        Object arg4 = args[4];
        Object arg5 = args[5];
        Object resultRObj;
        try {
            // The first four arguments must be boxed Doubles and the last two Integers; a mismatch
            // throws ClassCastException, which the final catch maps to -1.
            double a = ((Double) arg0).doubleValue();
            double b = ((Double) arg1).doubleValue();
            double c = ((Double) arg2).doubleValue();
            double d = ((Double) arg3).doubleValue();
            int e = ((Integer) arg4).intValue();
            int f = ((Integer) arg5).intValue();
            resultRObj = node.executeObject(function, a, b, c, d, e, f);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // The Integer -1 stands in for a result whenever any exception was handled.
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Unexpected throwables leave compiled code, so this uncommon path stays out of the
            // optimized fast path.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_qhyper", resultRObj);
        }
        return resultRObj;
    }
}

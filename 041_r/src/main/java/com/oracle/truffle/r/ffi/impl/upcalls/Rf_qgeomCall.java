/*
 * Makes a native upcall that takes four arguments callable through Truffle interop. Its execute
 * method unboxes two doubles and two ints and passes them, together with a Geom.QGeom function, to
 * RandFunction2_2Node, then returns that node's result. The call is wrapped in
 * beforeUpcall/afterUpcall on the context's RFFI state, and entry and return are logged when RFFI
 * logging is on. Any exception goes to the exception-handling node and the call returns -1
 * instead. The cached nodes and profiles passed to execute come from the interop export in
 * Rf_qgeomCallGen, which either caches them per call site or passes uncached variants.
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
import com.oracle.truffle.r.runtime.nmath.distr.Geom;

@ExportLibrary(InteropLibrary.class)
final class Rf_qgeomCall extends UpCallBase {
    /**
     * Source of the RFFI type reported to the context and of the exception-handling node, whether
     * cached or uncached.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_qgeomCall(UpCallsRFFI upCallsImpl) {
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
                    @Cached RandFunctionsNodes.RandFunction2_2Node node,
                    @Cached Geom.QGeom function,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // The count is checked only when assertions are enabled; the unboxing below expects
        // exactly indices 0 to 3.
        assert args.length == 4 : "wrong number of arguments passed to Rf_qgeom";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_qgeom", args);
        }
        RContext ctx = ctxRef.get();
        // The class profiles let compiled code treat the RFFI state and upcall implementation as
        // fixed concrete types, so the calls on them can be devirtualized.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // This must run before any R code executes, and afterUpcall below closes the same bracket
        // with the same RFFI type.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object arg0 = args[0];
        Object arg1 = args[1];
        Object arg2 = args[2];
        Object arg3 = args[3];
        Object resultRObj;
        try {
            // Arguments must be boxed as Double, Double, Integer, Integer; any other box throws
            // ClassCastException, which the last catch turns into -1.
            double a = ((Double) arg0).doubleValue();
            double b = ((Double) arg1).doubleValue();
            int c = ((Integer) arg2).intValue();
            int d = ((Integer) arg3).intValue();
            resultRObj = node.executeObject(function, a, b, c, d);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // -1 is boxed as an Integer, so callers receive an Integer rather than the node's
            // usual result type on failure.
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Unexpected throwables leave compiled code, so this rare path does not bloat or
            // deoptimize the fast path repeatedly.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_qgeom", resultRObj);
        }
        return resultRObj;
    }
}

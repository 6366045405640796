/*
 * Rf_qgammaCall is an interop-executable object that takes exactly five arguments. It hands them
 * to a RandFunction3_2Node together with a QGamma function object. The call is bracketed by
 * beforeUpcall and afterUpcall on the context's RFFI state and is optionally logged on entry and
 * return. A ControlFlowException, an RError or any other throwable goes to the handler node, and
 * the result becomes -1.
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
import com.oracle.truffle.r.runtime.nmath.distr.QGamma;

@ExportLibrary(InteropLibrary.class)
final class Rf_qgammaCall extends UpCallBase {

    /**
     * Supplies the RFFI type given to beforeUpcall and afterUpcall, and creates the exception
     * handler nodes.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_qgammaCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    @SuppressWarnings("unused")
    Object execute(Object[] arguments, @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef, @Cached RandFunctionsNodes.RandFunction3_2Node node,
            @Cached QGamma function, @Cached("createClassProfile()") ValueProfile upCallProfile, @Cached("createClassProfile()") ValueProfile ctxProfile, @Cached BranchProfile controlFlowExBranch,
            @Cached BranchProfile errorExBranch,
            @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Exactly five elements: three boxed doubles followed by two boxed ints. A wrongly typed
        // element raises ClassCastException, which lands in the Throwable branch below.
        assert arguments.length == 5 : "wrong number of arguments passed to Rf_qgamma";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_qgamma", arguments);
        }
        RContext ctx = ctxRef.get();
        // The class profile lets a compiled call treat the RFFI state's concrete class as
        // constant.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(this.upCallsImpl);
        // Must pair with the afterUpcall below for every path that returns normally.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object resultRObj;
        final Object a = arguments[0];
        final Object b = arguments[1];
        final Object c = arguments[2];
        final Object d = arguments[3];
        final Object e = arguments[4];

        try {
            // For example, arguments {0.5, 2.0, 1.0, 1, 0} unbox to doubles 0.5, 2.0 and 1.0 and
            // ints 1 and 0, and the node's object result is returned unchanged.
            final Object result = node.executeObject(function, (double) a, (double) b, (double) c, (int) d, (int) e);
            resultRObj = result;
        } catch (ControlFlowException ex) {
            // don't log
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Unexpected exceptions are handled only in the interpreter. reportException runs only
            // when assertions are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        // Reached after success or after any catch branch, provided the handler itself returns
        // normally.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_qgamma", resultRObj);
        }
        // This is either the node's result or the boxed Integer -1 from an error path.
        return resultRObj;
    }
}

/*
 * Implements the native Rf_qnf upcall as an interop executable. It unpacks four doubles and two
 * ints from the argument array, evaluates Qnf through a RandFunction4_2Node and returns the
 * result. The evaluation is bracketed by the RFFI context's beforeUpcall and afterUpcall hooks,
 * plus optional call and return logging. Any exception is passed to the handler node, and that
 * path returns -1 instead of a computed value.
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
import com.oracle.truffle.r.runtime.nmath.distr.Qnf;

@ExportLibrary(InteropLibrary.class)
final class Rf_qnfCall extends UpCallBase {

    /**
     * Supplies the RFFI type given to the before and after hooks, and builds the exception handler
     * node. The constructor asserts it is non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_qnfCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    /**
     * Every parameter after arguments is injected by the library: a cached instance per call site
     * in the Cached variant, or a shared uncached one in the Uncached variant.
     */
    @ExportMessage
    @SuppressWarnings("unused")
    Object execute(Object[] arguments,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("create()") RandFunctionsNodes.RandFunction4_2Node node,
                    @Cached("create()") Qnf function,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // The arity is checked only by this assertion. With assertions off, a five-element array
        // fails at arguments[5] with an index exception, which the Throwable branch turns into -1.
        assert arguments.length == 6 : "wrong number of arguments passed to Rf_qnf";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_qnf", arguments);
        }
        RContext ctx = ctxRef.get();
        // The class profiles let compiled code assume the concrete classes of the RFFI context and
        // the upcall implementation seen so far.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        @SuppressWarnings("hiding")
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Paired with afterUpcall below. Each catch branch assigns a result rather than
        // rethrowing, so control reaches afterUpcall unless the handler node itself throws.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object resultRObj;
        try {
            // The casts require boxed Double values at indexes 0 to 3 and boxed Integer values at
            // 4 and 5. For example, an Integer at index 0 throws ClassCastException, which the
            // Throwable branch handles and turns into -1.
            double a = ((Double) arguments[0]).doubleValue();
            double b = ((Double) arguments[1]).doubleValue();
            double c = ((Double) arguments[2]).doubleValue();
            double d = ((Double) arguments[3]).doubleValue();
            int e = ((Integer) arguments[4]).intValue();
            int f = ((Integer) arguments[5]).intValue();
            resultRObj = node.executeObject(function, a, b, c, d, e, f);
        } catch (ControlFlowException ex) {
            // Entering the branch profile tells the compiler this path has been taken, so it is
            // kept in compiled code.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // The error result is the boxed Integer -1, not a double.
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Moves the unexpected-exception path to the interpreter. reportException is evaluated
            // only when assertions are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_qnf", resultRObj);
        }
        return resultRObj;
    }
}

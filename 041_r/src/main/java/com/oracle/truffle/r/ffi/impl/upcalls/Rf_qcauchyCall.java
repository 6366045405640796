/*
 * Makes the Cauchy quantile function callable from native code as an executable interop object.
 * execute reads five native arguments and marks the R FFI context as inside an up-call. It then
 * evaluates Cauchy.QCauchy through a RandFunction3_2Node and marks the up-call as finished with
 * the same RFFI type. Any exception is handed to the handle-exception node, and the call then
 * returns -1. Entry and return are logged when FFI logging is on.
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
import com.oracle.truffle.r.runtime.nmath.distr.Cauchy;

@ExportLibrary(InteropLibrary.class)
final class Rf_qcauchyCall extends UpCallBase {

    /**
     * Holds the up-call implementation: its RFFI type is reported around each call, and it creates
     * the exception-handling node; the constructor asserts it is non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_qcauchyCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    @SuppressWarnings("static-method")
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments, //
                @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef, //
                @Cached RandFunctionsNodes.RandFunction3_2Node node, //
                @Cached Cauchy.QCauchy function, //
                @Cached("createClassProfile()") ValueProfile upCallProfile, //
                @Cached("createClassProfile()") ValueProfile ctxProfile, //
                @Cached BranchProfile controlFlowExBranch, //
                @Cached BranchProfile errorExBranch, //
                @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // The five arguments are three doubles followed by two ints, taken by position.
        assert arguments.length == 5: "wrong number of arguments passed to Rf_qcauchy";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_qcauchy", arguments);
        }

        // store context and upCall-impl in RFFIContext while up-call is running
        RContext ctx = ctxRef.get();
        // Profiling the class of the context state and of the implementation lets compiled code
        // treat each as a single known type.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());

        // run up-call and handle potential errors
        Object result;
        Object arg0 = arguments[0];
        Object arg1 = arguments[1];
        Object arg2 = arguments[2];
        Object arg3 = arguments[3];
        Object arg4 = arguments[4];
        try {
            // Each cast unboxes an element, so positions 0 to 2 need a Double and positions 3 and
            // 4 an Integer; for example, a Long in position 3 raises ClassCastException, and the
            // Throwable handler turns that into -1.
            result = node.executeObject(function, (double) arg0, (double) arg1, (double) arg2, (int) arg3, (int) arg4);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // Every failure path hands the exception to handleExceptionNode and then reports -1 to
            // the native caller.
            result = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (Throwable ex) {
            // Leaves compiled code for exceptions outside the two expected kinds; reportException
            // only runs with assertions on, since it is inside an assert.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = -1;
        }

        // Runs after the normal path and after each handler, provided handleExceptionNode.execute
        // returns normally, so it balances the beforeUpcall call above.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_qcauchy", result);
        }
        return result;
    }
}

/*
 * Makes the binomial quantile function callable from native code as an executable interop object.
 * execute reads five native arguments and tells the R FFI context that an up-call has begun. It
 * then runs the Qbinom function through a RandFunction3_2Node and tells the context the up-call is
 * over, using the same RFFI type. Any exception thrown during the call is passed to the
 * handle-exception node and turns the result into -1. When FFI logging is enabled, both the call
 * and its return value are logged.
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
import com.oracle.truffle.r.runtime.nmath.distr.Qbinom;

@ExportLibrary(InteropLibrary.class)
final class Rf_qbinomCall extends UpCallBase {

    /**
     * Supplies the RFFI type given to beforeUpcall and afterUpcall, and the factory for the
     * exception-handling node; the constructor asserts it is non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_qbinomCall(UpCallsRFFI upCallsImpl) {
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
                @Cached Qbinom function, //
                @Cached("createClassProfile()") ValueProfile upCallProfile, //
                @Cached("createClassProfile()") ValueProfile ctxProfile, //
                @Cached BranchProfile controlFlowExBranch, //
                @Cached BranchProfile errorExBranch, //
                @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Arguments are read by position: three doubles followed by two ints.
        assert arguments.length == 5: "wrong number of arguments passed to Rf_qbinom";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_qbinom", arguments);
        }

        // store context and upCall-impl in RFFIContext while up-call is running
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code treat the context state and the up-call implementation
        // as each having one fixed class, so calls on them can be devirtualized.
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
            // The casts unbox the arguments, so positions 0 to 2 must hold a Double and positions
            // 3 and 4 an Integer; passing 1 as an Integer in position 0 throws ClassCastException,
            // which the Throwable handler turns into -1.
            result = node.executeObject(function, (double) arg0, (double) arg1, (double) arg2, (int) arg3, (int) arg4);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // The native caller sees -1 on every failure path, after the exception has been passed
            // to handleExceptionNode.
            result = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (Throwable ex) {
            // Unexpected exceptions leave compiled code before they are handled; reportException
            // runs only when assertions are enabled, because it sits inside an assert.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = -1;
        }

        // This is reached on success and after each caught exception, as long as
        // handleExceptionNode.execute returns normally, so it pairs with the beforeUpcall call
        // above.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_qbinom", result);
        }
        return result;
    }
}

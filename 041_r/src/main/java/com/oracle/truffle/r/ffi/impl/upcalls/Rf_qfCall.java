/*
 * Serves as the executable interop object behind the Rf_qf upcall from native code. It expects
 * five arguments, reads the first three as doubles and the last two as ints, and computes the
 * result with a RandFunction3_2Node applied to a Qf function object. Each call is wrapped in the
 * RFFI state's beforeUpcall and afterUpcall. Any throwable raised by the computation is given to
 * the handle-exception node and reported to the caller as -1.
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
import com.oracle.truffle.r.runtime.nmath.distr.Qf;

@ExportLibrary(InteropLibrary.class)
final class Rf_qfCall extends UpCallBase {
    /**
     * Source of the RFFI type passed to beforeUpcall and afterUpcall and of the exception-handler
     * node; the constructor asserts it is non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_qfCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    @SuppressWarnings("static-method")
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached RandFunctionsNodes.RandFunction3_2Node node,
                    @Cached Qf function,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch, @Cached BranchProfile errorExBranch, @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Exactly five arguments are required; this check runs only when assertions are enabled.
        assert arguments.length == 5 : "wrong number of arguments passed to Rf_qf";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_qf", arguments);
        }
        RContext ctx = ctxRef.get();
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object a0 = arguments[0];
        Object a1 = arguments[1];
        Object a2 = arguments[2];
        Object a3 = arguments[3];
        Object a4 = arguments[4];
        Object result;
        try {
            // Unboxing happens inside the try, so, for example, a Double passed in position 3
            // throws ClassCastException and yields -1 through the last catch.
            result = node.executeObject(function, (double) a0, (double) a1, (double) a2, (int) a3, (int) a4);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // Control-flow exceptions and R errors each have their own branch profile, so compiled
            // code keeps them apart from the rare unexpected case.
            result = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (Throwable ex) {
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = -1;
        }
        // Runs after a normal result or any caught exception, unless the handler itself throws.
        rffiCtx.afterUpcall(false,  impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_qf", result);
        }
        return result;
    }
}

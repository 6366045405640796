/*
 * Serves as an executable interop object that native code invokes for the Rf_qexp upcall. execute
 * unpacks four arguments, two as doubles and two as ints, and hands them with an Exp.QExp function
 * object to a RandFunction2_2Node, whose value it returns. Each call is bracketed by beforeUpcall
 * and afterUpcall on the context's RFFI state. Any throwable from the computation is passed to the
 * handle-exception node and turned into a result of -1.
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
import com.oracle.truffle.r.runtime.nmath.distr.Exp;

@ExportLibrary(InteropLibrary.class)
final class Rf_qexpCall extends UpCallBase {
    /**
     * Supplies the RFFI type for the before/after calls and builds the exception-handler node; the
     * constructor asserts it is non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_qexpCall(UpCallsRFFI upCallsImpl) {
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
                    @Cached RandFunctionsNodes.RandFunction2_2Node node,
                    @Cached Exp.QExp function,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch, @Cached BranchProfile errorExBranch, @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        assert arguments.length == 4 : "wrong number of arguments passed to Rf_qexp";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_qexp", arguments);
        }
        RContext ctx = ctxRef.get();
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object a0 = arguments[0];
        Object a1 = arguments[1];
        Object a2 = arguments[2];
        Object a3 = arguments[3];
        Object result;
        try {
            // The casts unbox inside the try, so an argument of the wrong boxed type, for example
            // an Integer in position 0, throws ClassCastException and ends in the last catch with
            // -1.
            result = node.executeObject(function, (double) a0, (double) a1, (int) a2, (int) a3);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (Throwable ex) {
            // Unexpected exceptions leave compiled code first; reportException runs only when
            // assertions are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = -1;
        }
        // Reached after a normal result or any caught exception, unless the handler itself throws,
        // so beforeUpcall is matched.
        rffiCtx.afterUpcall(false,  impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_qexp", result);
        }
        return result;
    }
}

/*
 * Lets native code call R's Weibull quantile function through interop. Its execute method reads
 * five arguments (probability, shape, scale, a lower-tail flag and a log flag), casts them to
 * three doubles and two ints, and passes them with a Weibull.QWeibull function object to
 * RandFunction3_2Node. The call runs between beforeUpcall and afterUpcall on the context's RFFI
 * state, with optional logging before and after. Any exception is handed to the exception-handler
 * node, and -1 is returned instead of a value.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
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
import com.oracle.truffle.r.runtime.nmath.distr.Weibull;

@ExportLibrary(InteropLibrary.class)
@SuppressWarnings("unused")
final class Rf_qweibullCall extends UpCallBase {

    /**
     * Provides the RFFI type for entering and leaving the upcall and the exception-handler node;
     * it is class-profiled each time it is read.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_qweibullCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] args,
                    @CachedContext(TruffleRLanguage.class) ContextReference<RContext> ctxRef,
                    @Cached RandFunctionsNodes.RandFunction3_2Node node,
                    @Cached Weibull.QWeibull function,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") HandleUpCallExceptionNode handleExceptionNode) {
        // Enforced only when assertions are enabled.
        assert args.length == 5 : "wrong number of arguments passed to Rf_qweibull";

        // log and enter
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_qweibull", args);
        }
        RContext ctx = ctxRef.get();
        // The class profiles let compiled code treat the RFFI context and upcall implementation as
        // their single observed concrete types.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Paired with afterUpcall below; no catch block rethrows, so the exit step is reached
        // after both success and failure.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());

        Object arg0 = args[0];
        Object p = arg0;
        Object arg1 = args[1];
        Object shape = arg1;
        Object arg2 = args[2];
        Object scale = arg2;
        Object arg3 = args[3];
        Object lower_tail = arg3;
        Object arg4 = args[4];
        Object log_p = arg4;
        Object result;
        // perform upcall
        try {
            // A wrongly typed argument, such as an Integer for shape, throws ClassCastException on
            // the cast, which ends in the Throwable branch and yields -1.
            result = node.executeObject(function, ((double) p), ((double) shape), ((double) scale), ((int) lower_tail), ((int) log_p));
        } catch (ControlFlowException ex) {
            // The profile keeps this rarely taken path uncompiled until it is actually entered.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // -1 tells the native caller that the call failed.
            result = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (Throwable ex) {
            // Unexpected exceptions force the interpreter; the exception is reported under
            // assertions only, always logged, and then handled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = -1;
        }

        // exit
        rffiCtx.afterUpcall(false, impl.getRFFIType());

        // log and return
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_qweibull", result);
        }
        return result;
    }

}

/*
 * Exposes an interop-executable object that computes Qnorm through a RandFunction3_2Node. execute
 * takes five arguments and passes the first three as doubles and the last two as ints, together
 * with a Qnorm instance, to that node. The computation sits between the RFFI context's
 * beforeUpcall and afterUpcall calls. Entry and return are logged when RFFI logging is on, and any
 * thrown exception goes to the exception-handling node and yields -1. The interop library export
 * for this class supplies the cached nodes and profiles.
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
import com.oracle.truffle.r.runtime.nmath.distr.Qnorm;

@ExportLibrary(InteropLibrary.class)
final class Rf_qnorm5Call extends UpCallBase {

    /**
     * Supplies the RFFI type passed to beforeUpcall and afterUpcall, and the factory for the
     * exception-handling node; the constructor asserts it is non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_qnorm5Call(UpCallsRFFI upCallsImpl) {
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
                    @Cached("create()") RandFunctionsNodes.RandFunction3_2Node node,
                    @Cached("create()") Qnorm function,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch, 
                    @Cached BranchProfile errorExBranch, 
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Checked only when Java assertions are enabled; otherwise a shorter array throws at the
        // index reads below, before the try block begins.
        assert args.length == 5 : "wrong number of arguments passed to Rf_qnorm5";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_qnorm5", args);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume the concrete class of the RFFI state and of
        // upCallsImpl seen so far.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Entering the upcall state must precede the computation; afterUpcall below closes it with
        // the same RFFI type.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object arg0 = args[0];
        Object arg1 = args[1];
        Object arg2 = args[2];
        Object arg3 = args[3];
        Object arg4 = args[4];
        Object resultRObj;
        try {
            // The casts unbox, so a non-Double or non-Integer argument, or null, throws
            // ClassCastException or NullPointerException, which the Throwable branch turns into
            // -1.
            resultRObj = node.executeObject(function, (double) arg0, (double) arg1, (double) arg2, (int) arg3, (int) arg4);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // The -1 is boxed as an Integer and returned in place of a result once the handler has
            // processed the exception.
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Unexpected exceptions leave compiled code; reportException runs only with assertions
            // enabled, while logException is called here unconditionally.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        // Reached on success and after any caught exception, provided the handler returned, so the
        // before/after pair stays balanced.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_qnorm5", resultRObj);
        }
        return resultRObj;

    }
}

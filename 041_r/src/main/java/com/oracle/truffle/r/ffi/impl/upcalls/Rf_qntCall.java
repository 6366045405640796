/*
 * Makes an interop-executable object that computes Qnt through a RandFunction3_2Node. execute
 * unpacks five arguments as three doubles and two ints and wraps the computation in the RFFI
 * context's beforeUpcall and afterUpcall pair. It logs arguments and result when RFFI logging is
 * enabled. ControlFlowException, RError and any other Throwable are handed to the
 * exception-handling node and replaced by -1.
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
import com.oracle.truffle.r.runtime.nmath.distr.Qnt;

@ExportLibrary(InteropLibrary.class)
final class Rf_qntCall extends UpCallBase {

    /**
     * Source of the RFFI type used when entering and leaving the upcall state, and of the
     * exception-handling node; asserted non-null at construction.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_qntCall(UpCallsRFFI upCallsImpl) {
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
                    @Cached("create()") Qnt function,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch, 
                    @Cached BranchProfile errorExBranch, 
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Enforced only when assertions are enabled; without them a short array fails at the reads
        // below, before any exception handling applies.
        assert args.length == 5 : "wrong number of arguments passed to Rf_qnt";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_qnt", args);
        }
        RContext ctx = ctxRef.get();
        // Profiling the classes of the RFFI state and upCallsImpl lets compiled code treat them as
        // their observed concrete types.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Must run before the computation; the matching afterUpcall passes the same RFFI type.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object arg0 = args[0];
        Object arg1 = args[1];
        Object arg2 = args[2];
        Object arg3 = args[3];
        Object arg4 = args[4];
        Object resultRObj;
        try {
            // Each cast unboxes, so a Long or null in args[3], for example, raises
            // ClassCastException or NullPointerException, and the Throwable branch yields -1.
            resultRObj = node.executeObject(function, (double) arg0, (double) arg1, (double) arg2, (int) arg3, (int) arg4);
        } catch (ControlFlowException ex) {
            // The branch profiles keep rarely taken exception paths out of compiled code until
            // they are actually entered.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Leaves compiled code for unexpected exceptions; logException is called here without
            // first checking logEnabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        // Runs on success and on every caught exception once the handler returns, balancing the
        // earlier beforeUpcall.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_qnt", resultRObj);
        }
        return resultRObj;

    }
}

/*
 * Interop-executable up-call object for R_set_altrep_data1. Its execute unwraps two arguments and
 * passes them to SetAltrepData1Node, between the RFFI context's beforeUpcall and afterUpcall
 * hooks. Exceptions from the node are handed to a handler node provided by the owning UpCallsRFFI,
 * and a call that completes returns 0.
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
import com.oracle.truffle.r.ffi.impl.nodes.SetAltrepData1Node;
import com.oracle.truffle.r.ffi.impl.upcalls.UpCallsRFFI.HandleUpCallExceptionNode;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(value = InteropLibrary.class)
final class R_set_altrep_data1Call extends UpCallBase {

    /**
     * The up-call implementation must be non-null; this is asserted only when assertions are
     * enabled.
     */
    R_set_altrep_data1Call(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    /**
     * The {@link UpCallsRFFI} instance responsible for the given up-call.
     */
    protected final UpCallsRFFI upCallsImpl;

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode instanceUnwrap,
                    @Cached FFIUnwrapNode data1Unwrap,
                    @CachedContext(TruffleRLanguage.class) ContextReference<RContext> ctxRef,
                    @Cached SetAltrepData1Node node,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") HandleUpCallExceptionNode handleExceptionNode) {
        // Exactly two arguments are expected: index 0 is unwrapped as the instance and index 1 as
        // the data1 value. The length check runs only when assertions are enabled.
        assert arguments.length == 2 : "wrong number of arguments passed to R_set_altrep_data1";

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_set_altrep_data1", arguments);
        }

        // choose the correct implementation of the up-call by a de-optimizable profile
        RContext ctx = ctxRef.get();
        // The class profile lets compiled code assume a single RFFI context class and deoptimize
        // if another one appears.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());

        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);

        // beforeUpcall and afterUpcall receive the same false flag and RFFI type, which pairs them
        // around the node call.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object arg0 = instanceUnwrap.execute(arguments[0]);
        Object arg1 = data1Unwrap.execute(arguments[1]);
        // Only the node call is guarded. ControlFlowException and RError take profiled branches
        // that can stay compiled, while any other Throwable leaves compiled code and is logged
        // before being handled.
        try {
            node.executeObject(arg0, arg1);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("R_set_altrep_data1", null);
        }

        // The value of executeObject is discarded, and 0 is returned as the up-call's result.
        return 0;
    }
}

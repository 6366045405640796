/*
 * Makes the R_ProtectWithIndex upcall callable from native code as an executable interop object.
 * It unwraps the one argument and runs it through a ProtectWithIndexNode, with the RFFI context
 * notified before and after the call. Any exception goes to the handler node, and the result then
 * becomes the boxed integer -1. Unlike R_PromiseExpr, the result is returned as the node produced
 * it, with no native wrapping and no reference registration.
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
import com.oracle.truffle.r.ffi.impl.nodes.ProtectWithIndexNode;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class R_ProtectWithIndexCall extends UpCallBase {

    /**
     * Provides the RFFI type used for the before and after notifications and the exception
     * handler. The protection work itself is done by the ProtectWithIndexNode.
     */
    protected final UpCallsRFFI upCallsImpl;

    R_ProtectWithIndexCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode xUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached ProtectWithIndexNode node,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // The check runs only with assertions on; only the first element is ever read.
        assert arguments.length == 1 : "wrong number of arguments passed to R_ProtectWithIndex";

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_ProtectWithIndex", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code fix the concrete types of the RFFI state and of the
        // implementation.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object arg0 = xUnwrap.execute(arguments[0]);
        Object resultRObj;

        try {
            // The node's result goes straight back to native code, so its form is whatever
            // ProtectWithIndexNode yields.
            resultRObj = node.executeObject(arg0);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // Failure returns -1 autoboxed as an Integer, not an R vector, and the handler has
            // already processed the exception.
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Unexpected throwables leave compiled code. reportException runs only inside the
            // assert, and the exception is logged either way.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        // Reached on every path, because all throwables are caught above.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("R_ProtectWithIndex", resultRObj);
        }
        return resultRObj;
    }

}

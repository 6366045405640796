/*
 * Exposes a one-argument interop executable that native code invokes as the REAL_NO_NA upcall.
 * Each call unwraps its argument, then runs NoNANode on it between the RFFI state's beforeUpcall
 * and afterUpcall hooks, and returns that node's result. Exceptions raised by the node go to the
 * upcall's handler node and make the call return -1. Entry and return are logged when RFFI logging
 * is enabled.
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
import com.oracle.truffle.r.ffi.impl.nodes.NoNANode;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class REAL_NO_NACall extends UpCallBase {
    /**
     * Gives the RFFI type for the context hooks and creates the exception-handler node, cached or
     * uncached.
     */
    protected final UpCallsRFFI upCallsImpl;

    REAL_NO_NACall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    @SuppressWarnings("static-method")
    boolean isExecutable() {
        // Fixed true, so interop treats every instance as callable.
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode xUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached NoNANode node,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Only enforced with assertions enabled.
        assert arguments.length == 1 : "wrong number of arguments passed to REAL_NO_NA";
        Object result;
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("REAL_NO_NA", arguments);
        }
        RContext ctx = ctxRef.get();
        // Profiling by class lets the compiler specialize on the concrete RFFI state and upcall
        // implementation it has observed.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(this.upCallsImpl);
        // Every path through the try below, success or any caught throwable, falls through to the
        // matching afterUpcall.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // Unwrapping happens before the try, so a failure here is not converted to -1 and
        // afterUpcall is not reached.
        Object xArg = xUnwrap.execute(arguments[0]);
        try {
            result = node.executeObject(xArg);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // Control-flow exceptions and RErrors both end the same way: handler first, then the
            // Integer -1 as the result.
            result = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (Throwable ex) {
            // Rare throwables are handled in the interpreter; reportException is invoked only when
            // assertions are on.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("REAL_NO_NA", result);
        }
        return result;
    }
}

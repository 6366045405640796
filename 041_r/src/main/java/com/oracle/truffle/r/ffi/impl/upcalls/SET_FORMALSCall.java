/*
 * Exposes the SET_FORMALS upcall as an executable interop object taking exactly two arguments.
 * execute unwraps both, passes them to a SetFunctionFormals node, sends any exception from that
 * node to the handler node from upCallsImpl, and always returns 0. The work is bracketed by
 * beforeUpcall and afterUpcall on the context's RFFI state, with optional logging of the call and
 * its return.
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
import com.oracle.truffle.r.ffi.impl.nodes.MiscNodes;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class SET_FORMALSCall extends UpCallBase {
    /**
     * Used for its RFFI type in the before and after hooks and as the source of the exception
     * handler node; the constructor asserts it is non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    SET_FORMALSCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    @SuppressWarnings("unused")
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode xUnwrap,
                    @Cached FFIUnwrapNode yUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,

                    @Cached MiscNodes.SetFunctionFormals node,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Checked only when assertions are enabled; arguments[0] goes through xUnwrap and
        // arguments[1] through yUnwrap.
        assert arguments.length == 2 : "wrong number of arguments passed to SET_FORMALS";

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("SET_FORMALS", arguments);
        }

        RContext ctx = ctxRef.get();
        // The class profiles let compiled code assume the concrete types of the RFFI state and
        // upcall implementation seen so far.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(upCallsImpl);

        // beforeUpcall runs before unwrapping; afterUpcall is reached only if the try block and
        // any handler call return normally.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // Unwrapping happens before the try, so an exception thrown here bypasses
        // handleExceptionNode and afterUpcall.
        Object arg0 = xUnwrap.execute(arguments[0]);
        Object arg1 = yUnwrap.execute(arguments[1]);
        try {
            node.executeObject(arg0, arg1);
        } catch (ControlFlowException ex) {
            // ControlFlowException and RError each get their own branch profile so compiled code
            // can treat these paths as rarely taken until they occur.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // Any other Throwable leaves compiled code; reportException sits in an assert and so
            // runs only with assertions enabled, while logging always happens.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("SET_FORMALS", null);
        }
        // The result of executeObject is discarded; the caller gets 0 whether or not an exception
        // was handled.
        return 0;
    }
}

/*
 * Exposes a one-argument interop executable that native code invokes as the REAL_IS_SORTED upcall.
 * Each call logs the arguments if logging is on, brackets the work with beforeUpcall and
 * afterUpcall on the context's RFFI state, unwraps the argument and runs IsSortedNode on it.
 * Whatever the node returns is the call's result. Any exception from the node goes to the handler
 * node and the call returns -1 instead.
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
import com.oracle.truffle.r.ffi.impl.nodes.IsSortedNode;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class REAL_IS_SORTEDCall extends UpCallBase {
    /**
     * Supplies the RFFI type given to the before/after hooks, and the exception-handler node in
     * both its cached and uncached forms.
     */
    protected final UpCallsRFFI upCallsImpl;

    REAL_IS_SORTEDCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    @SuppressWarnings("static-method")
    boolean isExecutable() {
        // Always true, so interop callers may invoke execute without testing the receiver first.
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode xUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached IsSortedNode node,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Arity is checked only when assertions are enabled.
        assert arguments.length == 1 : "wrong number of arguments passed to REAL_IS_SORTED";
        Object result;
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("REAL_IS_SORTED", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code treat the RFFI state and the upcall implementation as
        // the concrete classes seen so far.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(this.upCallsImpl);
        // beforeUpcall pairs with the afterUpcall at the end, which runs after whichever catch
        // branch handled a failure, since those branches all fall through to it.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // Unwrapping sits outside the try, so an exception thrown here is not turned into -1 and
        // skips afterUpcall.
        Object xArg = xUnwrap.execute(arguments[0]);
        try {
            result = node.executeObject(xArg);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // After the handler has seen the exception, the native caller receives the Integer -1
            // in place of the node's result.
            result = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (Throwable ex) {
            // Unexpected throwables leave compiled code; reportException is called only with
            // assertions on.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("REAL_IS_SORTED", result);
        }
        return result;
    }
}

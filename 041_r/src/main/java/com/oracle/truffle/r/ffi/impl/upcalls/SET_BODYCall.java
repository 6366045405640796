/*
 * Exposes the SET_BODY upcall as an interop-executable object taking exactly two arguments. Each
 * argument is unwrapped through its own FFIUnwrapNode and both are handed to a SetFunctionBody
 * node, after which 0 is returned. The call is bracketed by beforeUpcall and afterUpcall on the
 * context's RFFI state, and entry and return are logged when RFFI logging is on. Exceptions raised
 * by the node are passed to the handler node supplied by upCallsImpl.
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

/**
 * References {@link UpCallsRFFI#SET_BODY}.
 */
@ExportLibrary(InteropLibrary.class)
final class SET_BODYCall extends UpCallBase {

    /**
     * Provides the RFFI type for the before/after bracket and the source of the exception handler
     * node.
     */
    protected final UpCallsRFFI upCallsImpl;

    SET_BODYCall(UpCallsRFFI upCallsImpl) {
        // Checked only when assertions are enabled.
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        // Always reports executable, so interop callers may invoke execute.
        return true;
    }

    @ExportMessage
    Object execute(Object[] args,
                    @Cached FFIUnwrapNode xUnwrap,
                    @Cached FFIUnwrapNode yUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    // Checkstyle: stop line length check
                    @Cached MiscNodes.SetFunctionBody node, @Cached("createClassProfile()") ValueProfile upCallProfile, @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch, @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Checkstyle: resume line length check
        assert args.length == 2 : "wrong number of arguments passed to SET_BODY";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("SET_BODY", args);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code treat the RFFI state and upcall implementation as the
        // concrete classes seen so far.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Must precede unwrapping and the call; afterUpcall below closes it, with false passed
        // both times.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // args[0] is x and args[1] is y; only the length is checked, by assertion.
        Object xArg = xUnwrap.execute(args[0]);
        Object yArg = yUnwrap.execute(args[1]);
        // do the upcall
        try {
            node.executeObject(xArg, yArg);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // Unexpected exceptions leave compiled code. reportException sits inside an assert, so
            // it runs only with assertions enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        // Reached only when the node, or the handler it threw to, returns normally; if the handler
        // throws, this closing step does not run.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("SET_BODY", null);
        }
        // The node's result is ignored, and the upcall always reports 0 on normal return.
        return 0;
    }
}

/*
 * Exposes the isSeekable upcall as an executable interop object that takes one argument. execute
 * unwraps the argument and calls the UpCallsRFFI implementation between beforeUpcall and
 * afterUpcall on the context's RFFI state. It returns the implementation's result as is, without
 * wrapping it or registering it for native use. A caught exception goes to the handler node, and
 * the result becomes the boxed integer -1.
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
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class isSeekableCall extends UpCallBase {

    /**
     * Performs the seekability check and supplies the node that handles exceptions thrown during
     * it.
     */
    protected final UpCallsRFFI upCallsImpl;

    isSeekableCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @SuppressWarnings("static-method")
    @ExportMessage
    boolean isExecutable() {
        // Always true, so interop callers may execute any instance.
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode xUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Precondition of exactly one argument; it is checked only with assertions enabled.
        assert arguments.length == 1 : "wrong number of arguments passed to isSeekable";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("isSeekable", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume the concrete context and implementation classes
        // seen so far.
        RFFIContext rffiCtx = ctxProfile.profile((RFFIContext) ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Must precede unwrapping and the call. The matching afterUpcall follows the catch blocks,
        // so it runs after both success and handled exceptions.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        final Object xUnwrapped = xUnwrap.execute(arguments[0]);
        Object unwrappedArg = xUnwrapped;
        Object resultRObj;
        try {
            Object seekable = impl.isSeekable(xUnwrapped);
            // Passed through unchanged, with no native mirror or materialization step.
            resultRObj = seekable;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // On error the result is a plain boxed Integer -1, not an R vector.
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Unexpected exceptions leave compiled code. reportException then runs only when
            // assertions are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        // No reference is registered afterwards, because the result is returned exactly as the
        // implementation produced it.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("isSeekable", resultRObj);
        }
        return resultRObj;
    }
}

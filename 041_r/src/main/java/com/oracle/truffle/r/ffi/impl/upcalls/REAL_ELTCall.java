/*
 * Serves native code's REAL_ELT upcall as an interop executable: execute unwraps the vector
 * argument, passes the raw second argument as a long index, and returns REAL_ELTNode's result for
 * that pair. The node runs between the RFFI context's beforeUpcall and afterUpcall hooks. Caught
 * exceptions go to the handle-upcall exception node, and the result then becomes the boxed integer
 * -1.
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
import com.oracle.truffle.r.ffi.impl.nodes.REAL_ELTNode;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class REAL_ELTCall extends UpCallBase {

    /**
     * Provides the RFFI type for both context hooks and the factory for the exception-handling
     * node.
     */
    protected final UpCallsRFFI upCallsImpl;

    REAL_ELTCall(UpCallsRFFI upCallsImpl) {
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
                    @Cached REAL_ELTNode node,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Two arguments are expected, the vector handle and the index; this is checked only with
        // assertions enabled.
        assert arguments.length == 2 : "wrong number of arguments passed to REAL_ELT";

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("REAL_ELT", arguments);
        }

        RContext ctx = ctxRef.get();
        // Class profiling lets compiled code specialize on the single concrete context-state class
        // and implementation class it observes.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(upCallsImpl);
        // Opens the upcall bracket that afterUpcall closes after the try block.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());

        // Only the vector is unwrapped; the index is passed through unchanged.
        Object xUnwrapped = xUnwrap.execute(arguments[0]);
        final Object xArg = xUnwrapped;

        Object indexUnwrapped = arguments[1];
        final Object indexArg = indexUnwrapped;
        Object result;
        try {
            // REAL_ELT()
            result = node.executeObject(xUnwrapped, (long) indexUnwrapped);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // Unlike the vector-returning REAL upcall, the error value here is the plain integer
            // -1, boxed as an Integer.
            result = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (Throwable ex) {
            // Unexpected throwables drop back to the interpreter; they are logged and handed to
            // the handler rather than rethrown.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = -1;
        }

        // Runs after the try block or any catch has assigned result, closing the bracket opened by
        // beforeUpcall.
        rffiCtx.afterUpcall(false, impl.getRFFIType());

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("REAL_ELT", result);
        }

        return result;
    }
}

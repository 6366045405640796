/*
 * Receives the LOGICAL_GET_REGION upcall from native code through interop and forwards it to
 * LogicalGetRegionNode. execute unwraps the vector argument, takes the start index, size and
 * buffer as given, and wraps the node call between beforeUpcall and afterUpcall on the context's
 * RFFI state. Any exception the node throws is handed to the upcall exception handler, and the
 * result becomes -1. When logging is on, the arguments and the result are recorded.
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
import com.oracle.truffle.r.ffi.impl.nodes.LogicalGetRegionNode;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class LOGICAL_GET_REGIONCall extends UpCallBase {
    /**
     * Supplies the RFFI type passed to beforeUpcall and afterUpcall, and the exception handler
     * nodes.
     */
    protected final UpCallsRFFI upCallsImpl;

    LOGICAL_GET_REGIONCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    // Checkstyle: stop
                    @Cached FFIUnwrapNode xUnwrap,
                    // Checkstyle: resume
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached LogicalGetRegionNode node,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Argument order is vector, starting index, size, then buffer.
        assert arguments.length == 4 : "wrong number of arguments passed to LOGICAL_GET_REGION";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("LOGICAL_GET_REGION", arguments);
        }

        Object resultRObj;
        RContext ctx = ctxRef.get();
        // Class profiles on the RFFI state and on the upcalls object let compiled code treat their
        // concrete types as constants.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());

        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // beforeUpcall must be paired with afterUpcall; because the try block catches every
        // Throwable, afterUpcall is reached even when the node fails.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // Checkstyle: stop
        Object xArg = xUnwrap.execute(arguments[0]);
        long fromIdxArg = (long) arguments[1];
        long sizeArg = (long) arguments[2];
        Object bufferArg = arguments[3];
        // Checkstyle: resume
        try {
            resultRObj = node.executeObject(xArg, fromIdxArg, sizeArg, bufferArg);

        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // -1 is the value returned to native code once the exception has gone to the handler.
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Unexpected exceptions leave compiled code so logging runs in the interpreter;
            // reportException sits in an assert, so it runs only with assertions enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        // Runs after both the normal path and the caught-exception paths, closing the bracket
        // opened by beforeUpcall.
        rffiCtx.afterUpcall(false, impl.getRFFIType());

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("LOGICAL_GET_REGION", resultRObj);
        }
        return resultRObj;
    }
}

/*
 * Exposes the R_altrep_inherits up-call as an executable interop object for native callers.
 * execute optionally logs the call, then brackets it with beforeUpcall and afterUpcall on the
 * context's RFFI state. Between those, it unwraps the instance and class-descriptor arguments and
 * calls upCallsImpl.R_altrep_inherits. Any exception from that call goes to the handle-exception
 * node, which yields -1, and the result or -1 is logged when logging is on and then returned.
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
final class R_altrep_inheritsCall extends UpCallBase {

    /**
     * upCallsImpl must be non-null: it supplies the implementation, its RFFI type and the
     * exception-handler nodes.
     */
    R_altrep_inheritsCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    protected final UpCallsRFFI upCallsImpl;

    @ExportMessage
    boolean isExecutable() {
        // Always executable, so interop callers may invoke execute with no further check.
        return true;
    }

    /**
     * Each cached parameter has an uncached counterpart. For the exception handler these are the
     * two upCallsImpl factory calls given in its annotation.
     */
    @SuppressWarnings({"static-method", "unused"})
    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode instanceUnwrap,
                    @Cached FFIUnwrapNode classDescriptorUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // the number of arguments should match, otherwise there is a discrepancy between this
        // upcall method and upcall stub support
        assert arguments.length == 2 : "wrong number of arguments passed to R_altrep_inherits";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_altrep_inherits", arguments);
        }
        // The following implements the R upcall protocol
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume the concrete RFFI state and up-call types seen
        // so far.
        RFFIContext ctxRFFI = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI currentUpcallImpl = upCallProfile.profile(upCallsImpl);
        // The false flag and the RFFI type passed here are passed unchanged to afterUpcall,
        // keeping the two calls paired.
        ctxRFFI.beforeUpcall(ctx, false, currentUpcallImpl.getRFFIType());
        // arguments[0] is the instance and arguments[1] the class descriptor, and each has its own
        // unwrap node.
        Object instanceUnwrapped = instanceUnwrap.execute(arguments[0]);
        Object instance = instanceUnwrapped;
        Object classDescriptorUnwrapped = classDescriptorUnwrap.execute(arguments[1]);
        Object classDescriptor = classDescriptorUnwrapped;
        Object resultRObj;
        try {
            Object result = currentUpcallImpl.R_altrep_inherits(instanceUnwrapped, classDescriptorUnwrapped);
            resultRObj = result;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // -1 is returned to the native caller after the handler has processed a control-flow
            // exception.
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // unexpected exception, log the problem
            CompilerDirectives.transferToInterpreter();
            // reportException sits inside assert, so it runs only when assertions are enabled.
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        // Reached after success and after every catch block when the handler returns, because no
        // catch block rethrows.
        ctxRFFI.afterUpcall(false, currentUpcallImpl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("R_altrep_inherits", resultRObj);
        }
        return resultRObj;
    }
}

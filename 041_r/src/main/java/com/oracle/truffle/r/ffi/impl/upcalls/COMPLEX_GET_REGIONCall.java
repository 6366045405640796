/*
 * Acts as an executable interop object that forwards four native arguments (an object handle,
 * fromIdx, size and a buffer) to ComplexGetRegionNode and returns the node's result unchanged. The
 * work is bracketed by beforeUpcall and afterUpcall on the context's RFFI state. Any exception
 * goes to the implementation's exception handler, after which the call returns -1. Unlike
 * COMPLEX_ELTCall, the result is not wrapped into a native mirror and nothing is registered with
 * the context.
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
import com.oracle.truffle.r.ffi.impl.nodes.ComplexGetRegionNode;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class COMPLEX_GET_REGIONCall extends UpCallBase {

    /**
     * Up-call implementation supplying the RFFI type used around each call and the
     * exception-handling node.
     */
    protected final UpCallsRFFI upCallsImpl;

    COMPLEX_GET_REGIONCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        // Always true, so interop callers may invoke execute.
        return true;
    }

    @ExportMessage
    Object execute(
                    Object[] arguments,
                    @Cached FFIUnwrapNode xUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached ComplexGetRegionNode node,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Expected order is object handle, start index, size, buffer.
        assert arguments.length == 4 : "wrong number of arguments passed to COMPLEX_GET_REGION";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("COMPLEX_GET_REGION", arguments);
        }
        Object resultRObj;
        RContext ctx = ctxRef.get();
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // Only the object handle is unwrapped; index, size and buffer reach the node exactly as
        // native code passed them. The unwrap is outside the try, so its exceptions skip the catch
        // blocks.
        Object xUnwrapped = xUnwrap.execute(arguments[0]);
        Object arg0 = xUnwrapped;
        Object fromIdxUnwrapped = arguments[1];
        Object arg1 = fromIdxUnwrapped;
        Object sizeUnwrapped = arguments[2];
        Object arg2 = sizeUnwrapped;
        Object bufferUnwrapped = arguments[3];
        Object arg3 = bufferUnwrapped;
        try {
            // Both fromIdx and size must be boxed Longs for these casts; otherwise
            // ClassCastException is thrown inside the try and taken by the Throwable branch.
            Object resultRObj0 = node.executeObject(xUnwrapped, (long) fromIdxUnwrapped, (long) sizeUnwrapped, bufferUnwrapped);
            // The node's result is returned as it is, with no wrapping into a native mirror.
            resultRObj = resultRObj0;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // On failure the result is -1 autoboxed to an Integer, not an R vector as in
            // COMPLEX_ELTCall.
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // The catch-all path stays in the interpreter, and reportException runs only when
            // assertions are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }

        // Pairs with beforeUpcall and runs on every path, since every Throwable is caught; no
        // reference is registered afterwards.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("COMPLEX_GET_REGION", resultRObj);
        }
        return resultRObj;
    }
}

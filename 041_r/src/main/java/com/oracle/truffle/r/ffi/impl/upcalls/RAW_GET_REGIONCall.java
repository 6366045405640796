/*
 * Exposes the RAW_GET_REGION upcall to native code as an interop object that can be executed.
 * execute unwraps the first argument, casts the second and third to long, and hands them with the
 * fourth argument unchanged to RawGetRegionNode. Each call is bracketed by beforeUpcall and
 * afterUpcall on the context's RFFI state. Exceptions from the node go to the exception-handling
 * node and yield -1. Calls and returns are logged only when RFFILog logging is enabled.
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
import com.oracle.truffle.r.ffi.impl.nodes.RawGetRegionNode;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class RAW_GET_REGIONCall extends UpCallBase {

    /**
     * Must be non-null. It provides the RFFI type for the upcall bracket and creates the
     * exception-handling node.
     */
    protected final UpCallsRFFI upCallsImpl;

    RAW_GET_REGIONCall(UpCallsRFFI upCallsImpl) {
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
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached RawGetRegionNode node,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Exactly four arguments are expected. Only the first is unwrapped; the fourth is passed
        // to the node as it arrives.
        assert arguments.length == 4 : "wrong number of arguments passed to RAW_GET_REGION";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("RAW_GET_REGION", arguments);
        }

        Object resultRObj;
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume the single concrete class of the RFFI context
        // and the upcall implementation.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // Unwrapping sits outside the try, so only failures from the node or the long casts reach
        // the handlers.
        Object xUnwrapped = xUnwrap.execute(arguments[0]);
        try {
            // Both casts unbox through Long. A boxed Integer in either position throws
            // ClassCastException, which the Throwable handler turns into -1.
            resultRObj = node.executeObject(xUnwrapped, (long) arguments[1], (long) arguments[2], arguments[3]);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // The error result is the boxed Integer -1, because resultRObj is an Object.
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Unexpected exceptions leave compiled code. reportException runs only with assertions
            // enabled, since it sits inside an assert.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);

            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }

        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("RAW_GET_REGION", resultRObj);
        }
        return resultRObj;
    }
}

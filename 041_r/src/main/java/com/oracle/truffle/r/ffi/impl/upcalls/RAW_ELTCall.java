/*
 * Exposes the RAW_ELT upcall to native code as an interop object that can be executed. execute
 * unwraps the first argument, reads the second as a long, and hands both to RAW_ELTNode. Each call
 * is bracketed by beforeUpcall and afterUpcall on the context's RFFI state. Exceptions thrown by
 * the node are passed to the exception-handling node and turned into a result of -1. Calls and
 * returns are logged only when RFFILog logging is enabled.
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
import com.oracle.truffle.r.ffi.impl.nodes.RAW_ELTNode;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class RAW_ELTCall extends UpCallBase {

    /**
     * Must be non-null. It supplies the RFFI type for the before/after bracket and creates the
     * exception-handling node used by the library.
     */
    protected final UpCallsRFFI upCallsImpl;

    RAW_ELTCall(UpCallsRFFI upCallsImpl) {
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
                    @Cached RAW_ELTNode node,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        assert arguments.length == 2 : "wrong number of arguments passed to RAW_ELT";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("RAW_ELT", arguments);
        }
        Object resultRObj;
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume the single concrete class seen for the RFFI
        // context and for the upcall implementation.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // Unwrapping runs outside the try, so only exceptions from the node reach the handlers
        // below.
        Object xUnwrapped = xUnwrap.execute(arguments[0]);
        try {
            resultRObj = node.executeObject(xUnwrapped, (long) arguments[1]);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // The error result is the boxed Integer -1, since resultRObj is an Object.
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Unexpected exceptions leave compiled code. reportException runs only when assertions
            // are enabled, because it sits inside an assert.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);

            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }

        // Runs after both the normal path and every caught exception, pairing with beforeUpcall
        // using the same flag and RFFI type.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("RAW_ELT", resultRObj);
        }
        return resultRObj;
    }
}

/*
 * Runs the SET_TRUELENGTH up-call as an interop-executable object. It takes exactly two arguments:
 * the target, which is unwrapped from its FFI form, and the new length, which must be an Integer.
 * The call is bracketed by the RFFI context's beforeUpcall and afterUpcall. Exceptions from the
 * work are sent to the up-call implementation's handler node. The method always returns 0.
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
final class SET_TRUELENGTHCall extends UpCallBase {

    /**
     * upCallsImpl must be non-null because execute profiles it and asks it for both the RFFI type
     * and the exception handler node.
     */
    SET_TRUELENGTHCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    protected final UpCallsRFFI upCallsImpl;

    @SuppressWarnings("static-method")
    @ExportMessage
    boolean isExecutable() {
        // Always true, so interop callers can invoke any instance.
        return true;
    }

    @ExportMessage
    @SuppressWarnings("static-method")
    Object execute(Object[] arguments,
                   @Cached FFIUnwrapNode xUnwrap,
                   @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                   @Cached MiscNodes.SET_TRUELENGTHNode node,
                   @Cached("createClassProfile()") ValueProfile upCallProfile,
                   @Cached("createClassProfile()") ValueProfile ctxProfile,
                   @Cached BranchProfile controlFlowExBranch,
                   @Cached BranchProfile errorExBranch,
                   @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Checked only when assertions are enabled; with them off, a shorter array fails when
        // arguments[1] is read.
        assert arguments.length == 2 : "wrong number of arguments passed to SET_TRUELENGTH";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("SET_TRUELENGTH", arguments);
        }

        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume one concrete RFFI context class and one concrete
        // up-call implementation class.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);

        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());

        // Only the target is unwrapped; the length is passed through as received and cast to
        // Integer inside the try.
        Object xArg = xUnwrap.execute(arguments[0]);
        Object lArg = arguments[1];

        try {
            // A non-Integer length throws ClassCastException here, and the Throwable branch below
            // handles it.
            node.executeObject(xArg, (Integer) lArg);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // Unexpected exceptions leave compiled code. reportException runs only with assertions
            // enabled, and the exception is then logged and passed to the handler.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }

        // Reached only after the try or one of the catches finishes normally, pairing with
        // beforeUpcall.
        rffiCtx.afterUpcall(false, impl.getRFFIType());

        // The up-call has no value of its own, so 0 is returned and the log records a null return.
        Object result = 0;
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("SET_TRUELENGTH", null);
        }
        return result;
    }
}

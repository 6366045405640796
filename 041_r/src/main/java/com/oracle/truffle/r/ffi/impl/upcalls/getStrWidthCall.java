/*
 * Runs the getStrWidth up-call for callers that use it as an executable interop object. It unwraps
 * the string argument and wraps UpCallsRFFI.getStrWidth between the RFFI context's beforeUpcall
 * and afterUpcall. Any exception is handed to the handler node, and the call then returns -1.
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
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapString;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

/**
 * Interop sees this object only as executable: isExecutable is always true, and execute performs
 * the call.
 */
@ExportLibrary(InteropLibrary.class)
final class getStrWidthCall extends UpCallBase {

    /**
     * Must be non-null, which the constructor asserts. Its class is profiled on each call, and it
     * also supplies the exception handler node for both the cached and the uncached case.
     */
    protected final UpCallsRFFI upCallsImpl;

    getStrWidthCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    /**
     * Expects exactly two arguments, which is asserted: args[0] is passed through as is and cast
     * to Integer, and args[1] goes through the string unwrapper.
     */
    @ExportMessage
    Object execute(Object[] args,
                    @Cached FFIUnwrapString strUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached("create()") BranchProfile controlFlowExBranch,
                    @Cached("create()") BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        assert args.length == 2 : "wrong number of arguments passed to getStrWidth";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("getStrWidth", args);
        }
        RContext ctx = ctxRef.get();
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(upCallsImpl);
        // beforeUpcall runs before the string is unwrapped. afterUpcall below is reached after a
        // normal return and after each catch branch, because every catch sets result and falls
        // through.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object gdIdUnwrapped = args[0];
        Object gdId = gdIdUnwrapped;
        Object strUnwrapped = strUnwrap.execute(args[1]);
        Object str = strUnwrapped;
        Object ctxUnwrapped = ctx;
        Object ctxArg = ctxUnwrapped;
        Object result;
        try {
            // A first argument that is not an Integer fails this cast inside the try. The
            // Throwable branch catches the failure, so that case also returns -1.
            result = impl.getStrWidth((Integer) gdIdUnwrapped, (String) strUnwrapped, (RContext) ctxUnwrapped);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (Throwable ex) {
            // Unexpected throwables are handled outside compiled code; reportException runs only
            // when assertions are enabled, because it sits inside an assert.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("getStrWidth", result);
        }
        return result;
    }

}

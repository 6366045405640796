/*
 * Implements the R_TempDir upcall as an executable interop object: native code calls it with no
 * arguments and receives whatever the UpCallsRFFI implementation's R_TempDir returns. The call is
 * bracketed by beforeUpcall and afterUpcall on the context's RFFI state. Any exception from the
 * implementation goes to the handler node, and the result is replaced by an integer vector holding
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
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.RDataFactory;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class R_TempDirCall extends UpCallBase {

    /**
     * The implementation that execute forwards to; the generated library also reads it to obtain
     * the exception handler node.
     */
    protected final UpCallsRFFI upCallsImpl;

    R_TempDirCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    @SuppressWarnings("static-method")
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // The argument count is checked only when assertions are enabled; otherwise any extra
        // arguments are ignored, because none are read.
        assert arguments.length == 0 : "wrong number of arguments passed to R_TempDir";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_TempDir", arguments);
        }
        RContext ctx = ctxRef.get();
        // The class profile lets compiled code assume the single concrete RFFIContext type seen so
        // far.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // beforeUpcall and afterUpcall receive the same flag and RFFI type, so the state change
        // made here is matched after the call, on every path that reaches the end.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());

        Object resultRObj;
        try {
            // Invoke the operation
            Object resultRObj0 = impl.R_TempDir();
            resultRObj = resultRObj0;

        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);

            // After the handler has run, a one-element integer vector holding -1 is returned in
            // place of a result, and the same value is used on every exception path.
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);

            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
        } catch (Throwable ex) {
            // An unexpected exception leaves compiled code first. reportException sits inside an
            // assert, so it runs only when assertions are enabled, while logging always runs.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);

            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("R_TempDir", resultRObj);
        }

        return resultRObj;
    }
}

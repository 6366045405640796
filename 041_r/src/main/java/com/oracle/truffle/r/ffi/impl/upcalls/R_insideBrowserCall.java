/*
 * Implements the zero-argument R_insideBrowser upcall as an interop-executable object that
 * delegates to an UpCallsRFFI implementation. execute optionally logs the call, brackets the
 * delegate call with beforeUpcall and afterUpcall on the context's RFFI state, and returns the
 * delegate's result. If the delegate throws, execute passes the exception to the handling node and
 * returns -1 instead.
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
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class R_insideBrowserCall extends UpCallBase {

    /**
     * Delegate that does the actual work; the constructor asserts that it is non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    R_insideBrowserCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    @SuppressWarnings("static-method")
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments, //
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef, //
                    @Cached("createClassProfile()") ValueProfile upCallProfile, //
                    @Cached("createClassProfile()") ValueProfile ctxProfile, //
                    @Cached BranchProfile controlFlowExBranch, //
                    @Cached BranchProfile errorExBranch, //
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // This check runs only with assertions enabled; without them, extra arguments are ignored.
        assert arguments.length == 0 : "wrong number of arguments passed to R_insideBrowser";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_insideBrowser", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume one concrete RFFI context class and one upcall
        // implementation per call site.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object resultRObj;
        try {
            resultRObj = impl.R_insideBrowser();
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // -1 is the failure value returned to the native caller after the handler has received
            // the exception.
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // An unexpected throwable leaves compiled code before the report, which runs only
            // under assertions, and before the logging.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        // Runs after success and after each of the three catch paths, provided the handler returns
        // normally, so beforeUpcall is always matched in those cases.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("R_insideBrowser", resultRObj);
        }
        return resultRObj;
    }
}

/*
 * Makes an interop-executable object that native code calls with one argument. It returns what the
 * upcall implementation's IS_S4_OBJECT gives for the unwrapped value. execute calls beforeUpcall
 * on the R context's RFFI state, unwraps arguments[0], then calls IS_S4_OBJECT on the
 * class-profiled implementation. A thrown exception is passed to the handler node, and -1 is
 * returned in its place. afterUpcall follows, with entry and return logged only when RFFI logging
 * is enabled.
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

//Checkstyle: stop

@ExportLibrary(InteropLibrary.class)
final class IS_S4_OBJECTCall extends UpCallBase {

    /**
     * Does the actual IS_S4_OBJECT work, gives the RFFI type for the before and after calls, and
     * creates the exception handler node; the constructor asserts it is non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    IS_S4_OBJECTCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    /**
     * The parameters after arguments are cached per call site, or come from uncached instances
     * when called without a cache.
     */
    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode xUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Checked only when assertions are enabled; otherwise only arguments[0] is used.
        assert arguments.length == 1 : "wrong number of arguments passed to IS_S4_OBJECT";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("IS_S4_OBJECT", arguments);
        }
        RContext ctx = ctxRef.get();
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        // Profiling the implementation's class lets a site that sees one class call IS_S4_OBJECT
        // on that exact class.
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Must come before the unwrap and the call; afterUpcall below closes the same bracket.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object xUnwrap_ArgValue = xUnwrap.execute(arguments[0]);
        Object xArg = xUnwrap_ArgValue;
        Object result;
        try {
            result = impl.IS_S4_OBJECT(xUnwrap_ArgValue);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // The exception is given to the handler node, and -1 stands in as the result.
            result = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (Throwable ex) {
            // Only unexpected throwables reach here; this leaves compiled code, and
            // reportException runs only under assertions.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = -1;
        }
        // Runs after the try whichever branch completed, provided the handler node returned
        // normally.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("IS_S4_OBJECT", result);
        }
        return result;
    }
}

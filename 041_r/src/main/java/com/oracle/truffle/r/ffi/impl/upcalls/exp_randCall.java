/*
 * Handles the exp_rand upcall as an interop-executable object. It takes no arguments, surrounds
 * impl.exp_rand() with beforeUpcall and afterUpcall on the RFFI context, and on a thrown exception
 * calls the handler node and returns -1 instead of a value.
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
final class exp_randCall extends UpCallBase {
    /**
     * The implementation that execute calls and that supplies the exception handler nodes; the
     * constructor asserts it is non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    exp_randCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;

        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments, @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef, @Cached("createClassProfile()") ValueProfile upCallProfile, @Cached("createClassProfile()") ValueProfile ctxProfile, @Cached BranchProfile controlFlowExBranch, @Cached BranchProfile errorExBranch, @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // The argument count is checked only when assertions are on, and the arguments are
        // otherwise passed only to the log.
        assert arguments.length == 0 : "wrong number of arguments passed to exp_rand";
        Object resultRObj;
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("exp_rand", arguments);
        }

        RContext ctx = (RContext)ctxRef.get();
        // Class profiles on the RFFI state and on the implementation let compiled code assume the
        // single concrete class it has seen for each.
        RFFIContext rffiCtx = (RFFIContext)ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI)upCallProfile.profile(this.upCallsImpl);
        // The same false flag and RFFI type are passed to afterUpcall, so the two calls form a
        // matching pair.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());

        try {
            Object value = impl.exp_rand();
            resultRObj = value;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Any other throwable leaves compiled code. It is reported only when assertions are
            // enabled, but it is always logged and handled, and -1 is returned.
            CompilerDirectives.transferToInterpreter();

            assert this.reportException(ex);

            RFFILog.logException(ex);

            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }

        // Reached after normal completion and after every caught case, since the last catch takes
        // any Throwable.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("exp_rand", resultRObj);
        }

        return resultRObj;
    }
}

/*
 * Exposes the FASTR_getConnectionChar up-call to native code as an interop-executable object
 * taking exactly one argument. Each call logs the arguments if logging is on, opens the up-call on
 * the current R context's RFFI state, unwraps the argument and forwards it to the held UpCallsRFFI
 * implementation. Any exception is passed to the handler node and turned into a -1 result. The
 * up-call is then closed and the result, which is not wrapped for native use, is returned.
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
@SuppressWarnings("truffle-inlining")
final class FASTR_getConnectionCharCall extends UpCallBase {

    /**
     * Implementation the up-call is forwarded to; the constructor rejects null under assertions,
     * and handler nodes are created from it.
     */
    protected final UpCallsRFFI upCallsImpl;

    FASTR_getConnectionCharCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    @SuppressWarnings("static-method")
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] args,  @Cached FFIUnwrapNode objUnwrap,
           @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
           @Cached("createClassProfile()") ValueProfile upCallProfile, @Cached("createClassProfile()") ValueProfile ctxProfile,
           @Cached BranchProfile controlFlowExBranch, @Cached BranchProfile errorExBranch,
           @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Arity is checked only when assertions are enabled.
        assert args.length == 1 : "wrong number of arguments passed to FASTR_getConnectionChar";

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("FASTR_getConnectionChar", args);
        }

        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume the concrete RFFIContext and UpCallsRFFI types
        // seen so far.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Must run before the argument is unwrapped; its matching afterUpcall below runs on every
        // path because each Throwable is caught.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());

        Object objUnwrapped = objUnwrap.execute(args[0]);

        // Do call to upcall proper.
        Object resultRObj;
        try {
            resultRObj = impl.FASTR_getConnectionChar(objUnwrapped);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // The boxed integer -1 is the failure marker native callers get once the handler has
            // recorded the exception.
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Keeps the generic catch branch out of compiled code; reportException only runs when
            // assertions are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }

        rffiCtx.afterUpcall(false, impl.getRFFIType());

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("FASTR_getConnectionChar", resultRObj);
        }
        return resultRObj;
    }
}

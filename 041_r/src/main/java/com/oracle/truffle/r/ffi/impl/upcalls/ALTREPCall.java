/*
 * Exposes the ALTREP upcall to native code as an interop-executable object. Its execute takes one
 * argument, unwraps it and passes it to the ALTREP method of the UpCallsRFFI implementation held
 * in upCallsImpl. Each call sits between beforeUpcall and afterUpcall on the context's RFFI state,
 * with optional logging of the arguments and of the return value. An exception thrown by the
 * implementation goes to a handle-exception node, and the upcall then returns -1 instead of the
 * exception.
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
final class ALTREPCall extends UpCallBase {

    /**
     * Every execute on this object reads this field, and the cached handle-exception node is
     * created from it, so it must be non-null, as the constructor asserts.
     */
    protected final UpCallsRFFI upCallsImpl;

    ALTREPCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode xUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {

        // Only arguments[0] is read, and the arity is checked only when assertions are enabled.
        assert arguments.length == 1 : "wrong number of arguments passed to ALTREP";
        Object result;

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("ALTREP", arguments);
        }

        final RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume the concrete classes of the RFFI state and of
        // the upcall implementation.
        final RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        final UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Both beforeUpcall and afterUpcall are given the same RFFI type, so the RFFI state sees
        // one matched pair per upcall.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // Unwrapping happens outside the try block, so a failure here is not turned into -1 and
        // afterUpcall is not reached.
        Object arg0 = xUnwrap.execute(arguments[0]);
        try {
            result = impl.ALTREP(arg0);
        } catch (ControlFlowException ex) {
            // not an error
            controlFlowExBranch.enter();
            // A ControlFlowException is not an error, but it still goes to the handler and the
            // upcall still returns -1.
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (Throwable ex) {
            // This rare path stays in the interpreter, and reportException runs only when
            // assertions are enabled because it is inside the assert.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = -1;
        }

        // Every path out of the try block reaches this, including the three catch paths that set
        // -1.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("ALTREP", result);
        }
        return result;
    }
}

/*
 * Exposes the SETLEVELS upcall as an executable interop object. The execute method checks for two
 * arguments and logs the call when logging is on. It then calls beforeUpcall on the context's RFFI
 * state, unwraps the first argument and passes it, with the second cast to Integer, to the upcall
 * implementation's SETLEVELS. Exceptions from that call go to the handle-exception node instead of
 * propagating. afterUpcall runs only after the call or the handler returns, and the matching begin
 * and end logs bracket the whole sequence.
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
final class SETLEVELSCall extends UpCallBase {

    /**
     * Upcall implementation that receives the SETLEVELS call and also supplies the
     * exception-handler node. The constructor asserts that it is non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    SETLEVELSCall(UpCallsRFFI upCallsImpl) {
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
                    @Cached FFIUnwrapNode xUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Arity is checked only when assertions are enabled; with them off, an array shorter than
        // two fails at the index read below, outside the try.
        assert arguments.length == 2 : "wrong number of arguments passed to SETLEVELS";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("SETLEVELS", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume the concrete RFFIContext and UpCallsRFFI classes
        // seen so far, so the calls on them can be bound directly.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object arg0 = xUnwrap.execute(arguments[0]);
        // The second argument is passed as it is, without unwrapping; its cast to Integer happens
        // inside the try, so a value of another type becomes a ClassCastException handled by the
        // Throwable branch.
        Object arg1 = arguments[1];
        try {
            impl.SETLEVELS(arg0, (Integer) arg1);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // Unexpected exceptions leave compiled code before being logged; reportException is
            // evaluated only when assertions are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("SETLEVELS", null);
        }
        // Whenever the method returns normally the result is 0, whether SETLEVELS succeeded or the
        // handler absorbed its exception.
        return 0;
    }
}

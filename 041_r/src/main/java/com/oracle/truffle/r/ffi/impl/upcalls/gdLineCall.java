/*
 * Exposes the gdLine upcall as an executable interop object. execute expects five arguments and
 * casts them to one Integer and four Doubles. It then passes them with the current RContext to
 * UpCallsRFFI.gdLine, between the RFFI context's beforeUpcall and afterUpcall. Exceptions from the
 * call are routed to the handler node, and a normal return yields 0.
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
final class gdLineCall extends UpCallBase {
    /**
     * Every gdLine call goes to this instance, and the constructor asserts that it is not null.
     */
    protected final UpCallsRFFI upCallsImpl;

    gdLineCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments, @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile, @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch, @Cached BranchProfile errorExBranch,
                     @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode)
        {

        // Checked only when assertions are on; without them, fewer than five elements would fail
        // at the array reads below.
        assert arguments.length == 5 : "wrong number of arguments passed to gdLine";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("gdLine", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let the compiler treat the RFFI context and the upcall implementation as
        // the concrete classes seen so far.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        try {
            // A wrong type, such as a Double in slot 0, throws ClassCastException here; it falls
            // into the Throwable catch and is passed to the handler.
            final Object arg0 =  (Integer) arguments[0];
            final Object arg1 =  (Double) arguments[1];
            final Object arg2 =  (Double) arguments[2];
            final Object arg3 =  (Double) arguments[3];
            final Object arg4 =  (Double) arguments[4];
            final Object arg5 =  (RContext) ctx;
            impl.gdLine((Integer) arg0, (Double) arg1, (Double) arg2, (Double) arg3, (Double) arg4, (RContext) arg5);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // Unexpected exceptions leave compiled code, and reportException runs only when
            // assertions are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        // Reached after the handler absorbs an exception too; if the handler rethrows, afterUpcall
        // is skipped.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("gdLine", null);
        }
            return 0;
    }
}

/*
 * Makes the gdcSetLine upcall callable from native code as an interop executable object. execute
 * takes three arguments, casts them to Integer, Double and Integer, and passes them with the
 * current RContext to the UpCallsRFFI implementation. The call is bracketed by the RFFI context's
 * beforeUpcall and afterUpcall. Any exception is passed to the exception-handling node, and 0 is
 * returned once the call completes.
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
final class gdcSetLineCall extends UpCallBase {
    protected final UpCallsRFFI upCallsImpl;
    gdcSetLineCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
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
        // The arity is checked only under assertions. Bad indexes or casts at the call below raise
        // inside the try and reach the Throwable branch.
        assert arguments.length == 3 : "wrong number of arguments passed to gdcSetLine";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("gdcSetLine", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume the concrete classes of the RFFI state and the
        // implementation seen so far.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(upCallsImpl);
        // The catch blocks fall through rather than return, so afterUpcall below also runs after a
        // caught exception.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        try {
            impl.gdcSetLine((Integer) arguments[0], (Double) arguments[1], (Integer) arguments[2], ctx);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // Unexpected throwables leave compiled code; reportException is evaluated only when
            // assertions are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("gdcSetLine", null);
        }
        // gdcSetLine yields no value, so a fixed 0 is the result handed back to native code.
        return 0;
    }

}

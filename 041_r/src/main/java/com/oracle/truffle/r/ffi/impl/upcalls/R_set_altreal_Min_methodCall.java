/*
 * Lets native code register a No_NA method on an ALTREAL class descriptor through an executable
 * interop object. `execute` brackets the work with `beforeUpcall` and `afterUpcall` on the
 * context's RFFI state and unwraps only the descriptor argument. It calls
 * `upCallsImpl.R_set_altreal_Min_method` and hands any exception to `handleExceptionNode`. It
 * always yields 0, and it logs the call and its return when `RFFILog` logging is on.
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
final class R_set_altreal_Min_methodCall extends UpCallBase {
    /**
     * Receives the actual registration. `execute` profiles its class on every call, so compiled
     * code can specialize on one concrete implementation.
     */
    protected final UpCallsRFFI upCallsImpl;

    R_set_altreal_Min_methodCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    @SuppressWarnings("static-method")
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments, @Cached FFIUnwrapNode classDescriptorUnwrap, @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()")
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Checked only with assertions enabled; the two slots are the class descriptor and the
        // method to install.
        assert arguments.length == 2 : "wrong number of arguments passed to R_set_altreal_Min_method";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_set_altreal_Min_method", arguments);
        }

        RContext ctx = ctxRef.get();
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Must run before the descriptor is unwrapped and the method is called; it is paired with
        // the `afterUpcall` below using the same RFFI type.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // Only the descriptor goes through `FFIUnwrapNode`; the method argument is passed on
        // exactly as native code supplied it.
        Object classDescriptorArg = classDescriptorUnwrap.execute(arguments[0]);
        Object $classDescriptorArg = classDescriptorArg;
        Object methodArg = arguments[1];
        Object $methodArg = methodArg;
        try {
            /*
             * Now invoke the actual method.
             */
            impl.R_set_altreal_Min_method($classDescriptorArg, $methodArg);
        } catch (ControlFlowException ex) {
            // `ControlFlowException` and `RError` each get their own branch profile, so compiled
            // code keeps these paths cold until they are actually taken.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // Any other throwable leaves compiled code, is reported (only when assertions are on,
            // since `reportException` runs inside `assert`) and logged, then handled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        // Reached after a normal call, or after `handleExceptionNode` returns from handling an
        // exception.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("R_set_altreal_Min_method", null);
        }
        // The upcall has no result value, so 0 is returned, and the return log records null.
        return 0;
    }
}

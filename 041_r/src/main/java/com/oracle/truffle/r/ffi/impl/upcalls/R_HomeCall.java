/*
 * Exposes an executable interop object that native code calls to get R's home value from the
 * upcall implementation. The call runs between the RFFI context's beforeUpcall and afterUpcall,
 * and the implementation's result is returned unchanged. Any exception goes to the
 * exception-handling node, and the call then returns an integer vector holding -1. Unlike the
 * environment upcall, the result gets no native-mirror wrapping and no reference registration.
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
final class R_HomeCall extends UpCallBase {

    protected final UpCallsRFFI upCallsImpl;

    R_HomeCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @CachedContext(value = TruffleRLanguage.class) final TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Native callers pass no arguments; the check only runs with assertions enabled.
        assert arguments.length == 0 : "wrong number of arguments passed to R_Home";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_Home", arguments);
        }
        final RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume one concrete class for the context and the
        // implementation.
        final RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        final UpCallsRFFI impl = upCallProfile.profile(this.upCallsImpl);
        // Each exception is caught below, so afterUpcall always follows this call.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object resultObj;
        try {
            // The implementation's value goes back to native code as is, with no materialization
            // step.
            Object result = impl.R_Home();
            resultObj = result;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // Control-flow exceptions are handed on, and native code receives the -1 int vector in
            // place of the home value.
            resultObj = RDataFactory.createIntVectorFromScalar(-1);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultObj = RDataFactory.createIntVectorFromScalar(-1);
        } catch (Throwable ex) {
            // Unexpected throwables leave compiled code first; reportException is inside an assert
            // and runs only with assertions enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultObj = RDataFactory.createIntVectorFromScalar(-1);
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("R_Home", resultObj);
        }
        return resultObj;
    }
}

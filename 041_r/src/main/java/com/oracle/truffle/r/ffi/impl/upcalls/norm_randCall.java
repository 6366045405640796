/*
 * Handles the norm_rand upcall as an executable interop object. execute takes no arguments and
 * wraps impl.norm_rand() between the RFFI context's beforeUpcall and afterUpcall steps, logging
 * entry and return when RFFI logging is on. Any exception raised by the call is handed to the
 * implementation's exception handler node, and the result becomes -1.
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
final class norm_randCall extends UpCallBase {

    /**
     * Calls are forwarded to this implementation; the constructor rejects null only when
     * assertions are enabled.
     */
    protected final UpCallsRFFI upCallsImpl;

    norm_randCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }


    @ExportMessage
    boolean isExecutable() {
        // Always executable, so interop callers may invoke it directly.
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments, @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef, @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile, @Cached BranchProfile controlFlowExBranch, @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Callers must pass an empty array. Extra arguments are caught only when assertions are
        // enabled and are otherwise ignored.
        assert arguments.length == 0 : "wrong number of arguments passed to norm_rand";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("norm_rand", arguments);
        }

        RContext ctx = ctxRef.get();
        // The class profiles let compiled code assume the concrete class first seen for the RFFI
        // state and for the implementation.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // beforeUpcall comes before the call, and afterUpcall follows it whether the call returned
        // normally or one of the catches below handled an exception.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object resultRObj;
        try {
            Object result = impl.norm_rand();
            resultRObj = result;
        } catch (ControlFlowException ex) {
            // Each branch profile stays untouched until its catch is entered, so compiled code can
            // leave that path out until then.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // The -1 is boxed as an Integer and becomes the upcall's result.
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Unexpected throwables leave compiled code here; reportException runs only when
            // assertions are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("norm_rand", resultRObj);
        }
        return resultRObj;
    }
}

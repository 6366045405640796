/*
 * Lets native code install an R symbol from an already-made character value rather than from a
 * Java string. The single argument goes through the generic FFIUnwrapNode, and the result is
 * passed uncast to the implementation's Rf_installChar. The returned object is wrapped into a
 * native mirror, and that mirror is what the caller receives. The RFFI context's beforeUpcall and
 * afterUpcall surround the work. An exception thrown inside the try is handed to the handler node,
 * and the call then yields an integer vector holding -1.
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
import com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode;
import com.oracle.truffle.r.runtime.ffi.FFIToNativeMirrorNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIWrap;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFIFactory;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class Rf_installCharCall extends UpCallBase {

    /**
     * Source of the Rf_installChar operation, the exception handler node and the RFFI type that
     * gates registration.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_installCharCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode nameUnwrap,
                    @Cached FFIMaterializeNode materializeNode,
                    @Cached FFIToNativeMirrorNode toNativeWrapperNode,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Only arguments[0] is consumed, and the check exists only when assertions are enabled.
        assert arguments.length == 1 : "wrong number of arguments passed to Rf_installChar";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_installChar", arguments);
        }
        Object resultRObj;
        Object registerRObj;
        RContext ctx = ctxRef.get();
        // Profiling the concrete classes lets compiled code fold the virtual calls on the context
        // and on the implementation.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(this.upCallsImpl);
        // This call must come before the unwrap and the Rf_installChar call; each caught-exception
        // path still reaches afterUpcall.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // Unwrapping runs outside the try, so an exception it throws skips both afterUpcall and
        // the -1 fallback.
        Object nameUnwrapped = nameUnwrap.execute(arguments[0]);
        Object nameArg = nameUnwrapped;
        try {
            // No cast is applied here, so whatever the unwrap node produces goes straight to
            // Rf_installChar.
            Object installedRObj = impl.Rf_installChar(nameUnwrapped);
            // The mirror is returned to native code, while the materialized object is what NFI
            // registration receives.
            FFIWrap.FFIUpCallWrap.FFIWrapResult result = FFIWrap.FFIUpCallWrap.wrap(installedRObj, materializeNode, toNativeWrapperNode);
            resultRObj = result.nativeMirror;
            registerRObj = result.materialized;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // Failures yield a one-element integer vector holding -1, and that vector is
            // registered in place of a result.
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        } catch (Throwable ex) {
            // Leaves compiled code for the rare unexpected throwable, reports it when assertions
            // are on, and logs it before handling.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        // Only under NFI is the returned object recorded with the context as used in native code.
        if (impl.getRFFIType() == RFFIFactory.Type.NFI) {
            rffiCtx.registerReferenceUsedInNative(registerRObj);
        }
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_installChar", resultRObj);
        }
        return resultRObj;
    }
}

/*
 * Lets native code install an R symbol from a name. The single argument is unwrapped to a Java
 * string and passed to the implementation's Rf_install. The resulting R object is wrapped into a
 * native mirror, which is returned to the caller. Each call is bracketed by the RFFI context's
 * beforeUpcall and afterUpcall. An exception thrown inside the try goes to the handler node, and
 * the call then returns an integer vector holding -1.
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
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapString;
import com.oracle.truffle.r.runtime.ffi.FFIWrap;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFIFactory;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class Rf_installCall extends UpCallBase {

    /**
     * Does the real work, and also supplies the exception handler node and the RFFI type that
     * decides whether the result is registered.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_installCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapString nameUnwrap,
                    @Cached FFIMaterializeNode materializeNode,
                    @Cached FFIToNativeMirrorNode toNativeWrapperNode,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Only arguments[0] is read, and this check runs only when assertions are enabled.
        assert arguments.length == 1 : "wrong number of arguments passed to Rf_install";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_install", arguments);
        }
        Object resultRObj;
        Object registerRObj;
        RContext ctx = ctxRef.get();
        // Class profiles on the context state and on the implementation let compiled code treat
        // their concrete types as constant.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(this.upCallsImpl);
        // afterUpcall below runs on both the success path and the caught-exception paths, which
        // keeps it paired with this call.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // Unwrapping happens before the try, so an exception here propagates without the -1 result
        // and without afterUpcall.
        Object nameUnwrapped = nameUnwrap.execute(arguments[0]);
        Object nameArg = nameUnwrapped;
        try {
            // If unwrapping yields something other than a String, this cast throws and the
            // Throwable branch handles it.
            Object installedRObj = impl.Rf_install((String) nameUnwrapped);
            // The wrap result has two parts: nativeMirror is what native code receives, and
            // materialized is the object registered below.
            FFIWrap.FFIUpCallWrap.FFIWrapResult result = FFIWrap.FFIUpCallWrap.wrap(installedRObj, materializeNode, toNativeWrapperNode);
            resultRObj = result.nativeMirror;
            registerRObj = result.materialized;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // On failure the caller gets a one-element integer vector holding -1, and that same
            // vector is the object registered.
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        } catch (Throwable ex) {
            // Unexpected throwables leave compiled code, are reported when assertions are on, and
            // are logged before the handler sees them.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        // Only under NFI is the object recorded with the context as used in native code.
        if (impl.getRFFIType() == RFFIFactory.Type.NFI) {
            rffiCtx.registerReferenceUsedInNative(registerRObj);
        }
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_install", resultRObj);
        }
        return resultRObj;
    }
}

/*
 * Exposes the R_WeakRefKey upcall to native code as an executable interop object that takes one
 * argument. execute runs beforeUpcall, unwraps the native argument, calls the upcall, and wraps
 * its result into a native mirror and a materialized value. A thrown exception goes to
 * handleExceptionNode and yields an integer vector holding -1. afterUpcall runs next, and under
 * the NFI backend the materialized value is registered as used in native code.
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

/**
 * Exported through InteropLibrary so native callers invoke it through the interop execute message,
 * following the same shape as R_ToplevelExecCall.
 */
@ExportLibrary(InteropLibrary.class)
final class R_WeakRefKeyCall extends UpCallBase {

    /**
     * Provides the R_WeakRefKey implementation and the exception-handling node used by both the
     * cached and uncached dispatch paths.
     */
    protected final UpCallsRFFI upCallsImpl;

    R_WeakRefKeyCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @SuppressWarnings("static-method")
    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    @SuppressWarnings("static-method")
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode wUnwrap,
                    @Cached FFIMaterializeNode materializeNode,
                    @Cached FFIToNativeMirrorNode toNativeWrapperNode,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Exactly one argument, the weak reference handle passed by native code; this is checked
        // only when assertions are enabled.
        assert arguments.length == 1 : "wrong number of arguments passed to R_WeakRefKey";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_WeakRefKey", arguments);
        }
        Object resultRObj;
        Object registerRObj;
        RContext ctx = ctxRef.get();
        // The class profile lets compiled code assume one concrete RFFIContext type instead of
        // dispatching virtually.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Must run before any work for the upcall; the matching afterUpcall below is reached
        // whether the try succeeds or one of its catch blocks handles a failure.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // Converts the native-side handle into the runtime object passed to the upcall. This step
        // sits outside the try, so an exception it throws is not turned into the -1 result.
        Object key = wUnwrap.execute(arguments[0]);

        try {
            Object upcallResult = impl.R_WeakRefKey(key);
            // nativeMirror is what the caller receives, and materialized is the value registered
            // for NFI after the call.
            FFIWrap.FFIUpCallWrap.FFIWrapResult result = FFIWrap.FFIUpCallWrap.wrap(upcallResult, materializeNode, toNativeWrapperNode);
            resultRObj = result.nativeMirror;
            registerRObj = result.materialized;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // On failure the caller gets an int vector of length one holding -1, and the same
            // object is registered in place of a materialized result.
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        } catch (Throwable ex) {
            // Unexpected exception types leave compiled code here so this slow path stays
            // interpreted; reportException on the next line runs only when assertions are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        }

        rffiCtx.afterUpcall(false, impl.getRFFIType());
        // Registration applies only to the NFI backend; for other RFFI types the result is
        // returned without it.
        if (impl.getRFFIType() == RFFIFactory.Type.NFI) {
            rffiCtx.registerReferenceUsedInNative(registerRObj);
        }
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("R_WeakRefKey", resultRObj);
        }
        return resultRObj;
    }
}

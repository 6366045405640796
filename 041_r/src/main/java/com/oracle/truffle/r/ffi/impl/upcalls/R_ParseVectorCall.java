/*
 * Exposes one UpCallsRFFI implementation's R_ParseVector as an executable interop object. The
 * interop layer supplies execute's helper nodes and profiles, either cached or uncached. Execute
 * brackets the native-facing work between beforeUpcall and afterUpcall on the context's RFFI
 * state, then returns the native mirror of the result. It registers the materialized value only
 * for the NFI backend.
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
 * The upcall {@link #execute} does the following:
 * <ol>
 * <li>unwraps its arguments</li>
 * <li>calls {@code R_ParseVector} on the {@link UpCallsRFFI} implementation</li>
 * <li>wraps the result with {@link FFIMaterializeNode} and {@link FFIToNativeMirrorNode}</li>
 * <li>exceptions (including {@link ControlFlowException}) are passed to the
 * {@link UpCallsRFFI.HandleUpCallExceptionNode} node and the result is then an integer vector
 * holding {@code -1}.</li>
 * </ol>
 */
@ExportLibrary(InteropLibrary.class)
final class R_ParseVectorCall extends UpCallBase {

    /**
     * The upcalls implementation this call delegates to.
     */
    protected final UpCallsRFFI upCallsImpl;

    R_ParseVectorCall(UpCallsRFFI upCallsImpl) {
        // Null is rejected only when assertions are enabled; otherwise a null implementation would
        // fail later, inside execute.
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        // Always executable, so interop callers can invoke the object directly.
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode textUnwrap,
                    @Cached FFIUnwrapNode srcFileUnwrap,
                    @Cached FFIMaterializeNode materializeNode,
                    @Cached FFIToNativeMirrorNode toNativeWrapperNode,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // The arguments are text, n and source file, in that order. Only text and source file are
        // unwrapped; n is passed on raw.
        assert arguments.length == 3 : "wrong number of arguments passed to R_ParseVector";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_ParseVector", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume a single concrete type for the RFFI state and
        // the upcalls implementation.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(upCallsImpl);

        Object resultRObj;
        Object registerRObj;
        // UPCALL ENTRY PROLOGUE
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object textUnwrapped = textUnwrap.execute(arguments[0]);
        Object nUnwrapped = arguments[1];
        Object srcFileUnwrapped = srcFileUnwrap.execute(arguments[2]);
        try {
            // The cast of n to Integer sits inside the try, so a non-Integer argument ends up in
            // the Throwable branch and yields -1. On success, nativeMirror is returned and
            // materialized is kept for registration.
            FFIWrap.FFIUpCallWrap.FFIWrapResult result = FFIWrap.FFIUpCallWrap.wrap(impl.R_ParseVector(textUnwrapped, (Integer) nUnwrapped, srcFileUnwrapped), materializeNode,
                            toNativeWrapperNode);
            resultRObj = result.nativeMirror;
            registerRObj = result.materialized;
        } catch (ControlFlowException ex) {
            // Branch profiles mark the exception paths as rarely taken, so compiled code can treat
            // them as cold.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // The -1 integer vector is both returned and registered, so the native caller always
            // receives a valid object.
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        } catch (Throwable ex) {
            // Any other throwable leaves compiled code. Because reportException is called inside
            // an assert, it runs only with assertions enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        }
        // UPCALL RETURN EPILOGUE
        rffiCtx.afterUpcall(false, impl.getRFFIType());

        if (impl.getRFFIType() == RFFIFactory.Type.NFI) {
            // With the NFI backend, the materialized object, or the -1 vector, is recorded as a
            // reference used by native code.
            rffiCtx.registerReferenceUsedInNative(registerRObj);
        }

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("R_ParseVector", resultRObj);
        }
        return resultRObj;
    }
}

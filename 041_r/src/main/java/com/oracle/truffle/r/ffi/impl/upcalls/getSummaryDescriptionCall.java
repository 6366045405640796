/*
 * Exposes the getSummaryDescription upcall as an interop object that native code can execute with
 * one argument. execute unwraps the argument and calls the UpCallsRFFI implementation between
 * beforeUpcall and afterUpcall on the context's RFFI state. It then wraps the returned summary
 * into a native mirror, which it returns. A caught exception goes to the handler node, and the
 * result becomes an integer vector holding -1. Under the NFI backend the returned object is also
 * registered as a reference used in native code.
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
final class getSummaryDescriptionCall extends UpCallBase {

    /**
     * Does the real work of the upcall and also supplies the node that handles exceptions thrown
     * during it.
     */
    protected final UpCallsRFFI upCallsImpl;

    getSummaryDescriptionCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @SuppressWarnings("static-method")
    @ExportMessage
    boolean isExecutable() {
        // Always true, so interop callers may invoke execute on any instance.
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode xUnwrap,
                    @Cached FFIMaterializeNode materializeNode,
                    @Cached FFIToNativeMirrorNode toNativeWrapperNode,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Precondition of exactly one argument; it is checked only when assertions are enabled.
        assert arguments.length == 1 : "wrong number of arguments passed to getSummaryDescription";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("getSummaryDescription", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code treat the RFFI context and the implementation as the
        // concrete classes seen so far.
        RFFIContext rffiCtx = ctxProfile.profile((RFFIContext) ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Must run before the argument is unwrapped and the implementation is called. The matching
        // afterUpcall comes after the catch blocks, so it is reached after success and after any
        // handled exception.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        final Object xUnwrapped = xUnwrap.execute(arguments[0]);
        Object unwrappedArg = xUnwrapped;
        Object resultRObj;
        Object registerRObj;
        try {
            Object summary = impl.getSummaryDescription(xUnwrapped);
            // The wrap yields two objects: nativeMirror is what the caller receives, and
            // materialized is what gets registered for native use.
            FFIWrap.FFIUpCallWrap.FFIWrapResult result = FFIWrap.FFIUpCallWrap.wrap(summary, materializeNode, toNativeWrapperNode);
            resultRObj = result.nativeMirror;
            registerRObj = result.materialized;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // -1 in an integer vector is the error result, and that same vector is the object
            // registered under NFI.
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        } catch (Throwable ex) {
            // Unexpected exceptions leave compiled code, so this rare path costs nothing when
            // compiled.
            CompilerDirectives.transferToInterpreter();
            // reportException sits inside assert, so it runs only when assertions are enabled.
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        // Only the NFI backend registers the object. Here that is the materialized R object rather
        // than the mirror returned to the caller.
        if (impl.getRFFIType() == RFFIFactory.Type.NFI) {
            rffiCtx.registerReferenceUsedInNative(registerRObj);
        }
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("getSummaryDescription", resultRObj);
        }
        return resultRObj;
    }
}

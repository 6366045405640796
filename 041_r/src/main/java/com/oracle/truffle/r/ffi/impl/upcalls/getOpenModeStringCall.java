/*
 * Exposes the getOpenModeString upcall as an executable interop object. Native code calls execute
 * with exactly one argument, which is unwrapped and passed to the UpCallsRFFI implementation. The
 * result is wrapped into a native mirror, which is what gets returned. The call is bracketed by
 * beforeUpcall and afterUpcall on the RFFI context. ControlFlowException, RError and any other
 * Throwable are handed to the exception-handling node, and the result becomes the integer vector
 * -1.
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
final class getOpenModeStringCall extends UpCallBase {
    /**
     * Must be non-null; it supplies both the getOpenModeString implementation and the
     * exception-handling node used in execute.
     */
    protected final UpCallsRFFI upCallsImpl;

    getOpenModeStringCall(UpCallsRFFI upCallsImpl){
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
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
        // Debug
        assert arguments.length == 1 : "wrong number of arguments passed to getOpenModeString";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("getOpenModeString", arguments);
        }

        // Execute Truffle code
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code treat the RFFI state and the implementation as a single
        // known class.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Must run before the argument is unwrapped and the implementation called; the matching
        // afterUpcall is reached on every path that returns normally, because each catch assigns a
        // result instead of rethrowing.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object xUnwrapped = xUnwrap.execute(arguments[0]);
        Object arg0 = xUnwrapped;
        Object resultRObj;
        Object registerRObj;
        try {
            Object resultRObj0 = impl.getOpenModeString(xUnwrapped);
            // Wrapping yields two views: nativeMirror is returned to the native caller, and
            // materialized is what gets registered as used in native code.
            FFIWrap.FFIUpCallWrap.FFIWrapResult result = FFIWrap.FFIUpCallWrap.wrap(resultRObj0, materializeNode, toNativeWrapperNode);
            resultRObj = result.nativeMirror;
            registerRObj = result.materialized;

        } catch (ControlFlowException ex){
            // Pass through to R
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // Each error path returns an integer vector holding -1 and registers that same object.
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;

        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;

        } catch (Throwable ex) {
            // Unexpected throwables leave compiled code, so this handling always runs in the
            // interpreter.
            CompilerDirectives.transferToInterpreter();
            // Placed inside the assert, so the report is produced only when assertions are
            // enabled.
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        }

        rffiCtx.afterUpcall(false, impl.getRFFIType());
        // Only the NFI backend registers the result as a reference used from native code.
        if (impl.getRFFIType() == RFFIFactory.Type.NFI){
            rffiCtx.registerReferenceUsedInNative(registerRObj);
        }
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("getOpenModeString", resultRObj);
        }
        return resultRObj;
    }
}
